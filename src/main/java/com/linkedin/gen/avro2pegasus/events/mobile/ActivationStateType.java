package com.linkedin.gen.avro2pegasus.events.mobile;

/**
 * Whether an {@link AndroidAppActivationEvent} reports the first start after an install or a
 * later one.
 */
public enum ActivationStateType {
  $UNKNOWN,
  INSTALL,
  REACTIVATION
}
