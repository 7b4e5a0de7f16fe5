/*
 * An empty ModelBuilder implementation; the event class keeps one shared instance in jsonParser.
 */
package com.linkedin.gen.avro2pegasus.events.mobilesdk;

import com.linkedin.android.datamanager.interfaces.ModelBuilder;

public class ThirdPartyMobileSdkLoginImpressionEvent$ThirdPartyMobileSdkLoginImpressionEventJsonParser
  implements ModelBuilder
{}
