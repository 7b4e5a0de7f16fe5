/*
 * Empty ModelBuilder; NavigationEvent holds one shared instance as PARSER.
 */
package com.linkedin.gen.avro2pegasus.events;

import com.linkedin.android.datamanager.interfaces.ModelBuilder;

public class NavigationEvent$NavigationEventJsonParser implements ModelBuilder {
}
