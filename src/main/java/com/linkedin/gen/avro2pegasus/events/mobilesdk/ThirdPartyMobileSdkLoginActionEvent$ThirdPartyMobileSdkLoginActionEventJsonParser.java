/*
 * An empty JSON parser type that implements ModelBuilder and declares no members of its own.
 */
package com.linkedin.gen.avro2pegasus.events.mobilesdk;

import com.linkedin.android.datamanager.interfaces.ModelBuilder;

public class ThirdPartyMobileSdkLoginActionEvent$ThirdPartyMobileSdkLoginActionEventJsonParser implements ModelBuilder
{
}
