/*
 * Parser type held in the event's static parser field; its body declares no members.
 */
package com.linkedin.gen.avro2pegasus.events.slideshare.clipping;

import com.linkedin.android.datamanager.interfaces.ModelBuilder;

public class SlideShareClippingViewEvent$SlideShareClippingViewEventJsonParser implements ModelBuilder {

}
