/*
 * Declares the ModelBuilder type that SlideShareClipboardActionEvent exposes as its shared PARSER;
 * its class body is empty.
 */
package com.linkedin.gen.avro2pegasus.events.slideshare.clipping;

import com.linkedin.android.datamanager.interfaces.ModelBuilder;

public class SlideShareClipboardActionEvent$SlideShareClipboardActionEventJsonParser implements ModelBuilder {
}
