package com.linkedin.gen.avro2pegasus.events.mobile;

/**
 * Type of failure reported by {@link InboundExternalLinkFailureEvent}.
 */
public enum LinkFailureType {

  // Placeholder value; rejected when building an InboundExternalLinkFailureEvent
  $UNKNOWN,
  /**
   * Every constant from here on passes the builder's failureType check.
   */
  INVALID_INBOUND_DATA,
  URL_ROUTE_VERIFICATION_FAILURE,
  FAILED_TO_BUILD_LINK,
  OTHER
}
