/*
 * Declares the ModelBuilder type that SlideShareClipActionEvent exposes as its shared PARSER; its
 * class body is empty.
 */
package com.linkedin.gen.avro2pegasus.events.slideshare.clipping;

import com.linkedin.android.datamanager.interfaces.ModelBuilder;

public class SlideShareClipActionEvent$SlideShareClipActionEventJsonParser implements ModelBuilder {
}
