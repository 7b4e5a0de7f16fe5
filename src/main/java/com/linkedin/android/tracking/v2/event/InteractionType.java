/*
 * Lists the gestures and keyboard actions that an app control can receive. Each one is paired with
 * the ControlInteractionType constant of the same name. Callers get the generated event type
 * through getControlInteractionType.
 */
package com.linkedin.android.tracking.v2.event;

import com.linkedin.gen.avro2pegasus.events.common.ControlInteractionType;

/**
 * Enum to model interaction types in mobile app.
 */

public enum InteractionType {

    FOCUS(ControlInteractionType.FOCUS),
    KEYBOARD_SUBMIT(ControlInteractionType.KEYBOARD_SUBMIT),
    KEYBOARD_NEXT(ControlInteractionType.KEYBOARD_NEXT),
    DRAG(ControlInteractionType.DRAG),
    PINCH_OPEN(ControlInteractionType.PINCH_OPEN),
    PINCH_CLOSE(ControlInteractionType.PINCH_CLOSE),
    DOUBLE_PRESS(ControlInteractionType.DOUBLE_PRESS),
    LONG_PRESS(ControlInteractionType.LONG_PRESS),
    SHORT_PRESS(ControlInteractionType.SHORT_PRESS),
    SWIPE_UP(ControlInteractionType.SWIPE_UP),
    SWIPE_DOWN(ControlInteractionType.SWIPE_DOWN),
    SWIPE_LEFT(ControlInteractionType.SWIPE_LEFT),
    SWIPE_RIGHT(ControlInteractionType.SWIPE_RIGHT),
    FLICK_UP(ControlInteractionType.FLICK_UP),
    FLICK_DOWN(ControlInteractionType.FLICK_DOWN),
    FLICK_LEFT(ControlInteractionType.FLICK_LEFT),
    FLICK_RIGHT(ControlInteractionType.FLICK_RIGHT),
    SHAKE(ControlInteractionType.SHAKE);

    /**
     * Set once by the constructor and never changed, so the mapping is fixed for the life of the
     * process.
     */
    private final ControlInteractionType controlInteractionType;

    InteractionType(ControlInteractionType controlInteractionType) {
        this.controlInteractionType = controlInteractionType;
    }

    /**
     * Returns the paired generated constant; for example, SWIPE_LEFT returns
     * ControlInteractionType.SWIPE_LEFT.
     */
    public ControlInteractionType getControlInteractionType() {
        return controlInteractionType;
    }
}
