package com.linkedin.gen.avro2pegasus.events;

import com.linkedin.android.datamanager.interfaces.ModelBuilder;

/**
 * JSON parser for {@link ControlInteractionEvent}.
 */
public class ControlInteractionEvent$ControlInteractionEventJsonParser
    implements ModelBuilder
{

}
