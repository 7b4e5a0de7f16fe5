package com.linkedin.gen.avro2pegasus.events.common;

/**
 * How a user interacted with a control; written to JSON by name.
 */
public enum ControlInteractionType {
    FOCUS,
    KEYBOARD_SUBMIT,
    KEYBOARD_NEXT,
    DRAG,
    PINCH_OPEN,
    PINCH_CLOSE,
    DOUBLE_PRESS,
    LONG_PRESS,
    SHORT_PRESS,
    SWIPE_UP,
    SWIPE_DOWN,
    SWIPE_LEFT,
    SWIPE_RIGHT,
    FLICK_UP,
    FLICK_DOWN,
    FLICK_LEFT,
    FLICK_RIGHT,
    SHAKE,
    $UNKNOWN
}
