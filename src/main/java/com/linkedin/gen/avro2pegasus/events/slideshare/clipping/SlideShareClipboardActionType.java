package com.linkedin.gen.avro2pegasus.events.slideshare.clipping;

/**
 * Constants are emitted by name(), and the event builder rejects $UNKNOWN.
 */
public enum SlideShareClipboardActionType {

  /**
   * Catch-all for unrecognized symbols
   */
  $UNKNOWN,

  CREATE,

  DELETE,

  EDIT,

}
