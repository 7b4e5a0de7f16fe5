/*
 * Declares the parser type held in SlideShareClippingClickEvent.PARSER; it implements ModelBuilder
 * and declares no members.
 */
package com.linkedin.gen.avro2pegasus.events.slideshare.clipping;

import com.linkedin.android.datamanager.interfaces.ModelBuilder;

public class SlideShareClippingClickEvent$SlideShareClippingClickEventJsonParser implements ModelBuilder
{
}
