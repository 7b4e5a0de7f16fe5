package com.linkedin.android.tracking.v2.event;

/**
 * Enum to model controls types in mobile app.
 */

public enum ControlType {
    /**
     * Plain names only; these constants carry no mapped generated value.
     */
    BUTTON,
    CAROUSEL,
    CHECKBOX,
    GESTURE_AREA,
    LINK,
    RADIO,
    SLIDER,
    TAB,
    TEXTFIELD,
    TOGGLE,
    TYPEAHEAD,
    PAGE_CAROUSEL,
    PICKER,
    SPINNER
}
