package com.linkedin.gen.avro2pegasus.events.mobile;

import com.linkedin.android.datamanager.interfaces.ModelBuilder;

/**
 * JSON parser for {@link InboundExternalLinkFailureEvent}.
 */
public class InboundExternalLinkFailureEvent$InboundExternalLinkFailureEventJsonParser implements ModelBuilder {
}
