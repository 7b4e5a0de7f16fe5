package com.linkedin.gen.avro2pegasus.events.mobilesdk;

/**
 * Outcome reported by {@link ThirdPartyMobileSdkLoginActionEvent}.
 */
public enum VoyagerLoginResult {
  $UNKNOWN,
  SUCCESS,
  FAILURE,
  CANCEL
}
