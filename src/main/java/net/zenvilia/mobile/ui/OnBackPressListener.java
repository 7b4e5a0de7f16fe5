package net.zenvilia.mobile.ui;

/**
 * Implemented by fragments that have the ability to prevent a back press
 */
public interface OnBackPressListener {

    /**
     *
     * @return true is the back press was handled, false is the the default behaviour should occur
     */
    public boolean handleBackPress();
}
