package net.zenvilia.mobile.ui.login;

import android.view.View;

/**
 * Slides one focus bar under whichever of its attached fields has the focus.
 */
final class FocusBarAnimator {

    private static final long DURATION_MS = 200;

    private FocusBarAnimator() {
    }

    static void attachFocusBar(final View field, final View focusBar) {
        field.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Posted so that the move uses the laid-out positions.
                    field.post(new Runnable() {
                        @Override
                        public void run() {
                            moveUnder(field, focusBar);
                        }
                    });
                }
            }
        });
    }

    /**
     * Positions are compared in window coordinates, so the bar and the field need not share a
     * parent.
     */
    static void moveUnder(View field, View focusBar) {
        int[] fieldLocation = new int[2];
        int[] barLocation = new int[2];
        field.getLocationInWindow(fieldLocation);
        focusBar.getLocationInWindow(barLocation);
        float dy = fieldLocation[1] + field.getHeight() - focusBar.getHeight() - barLocation[1];
        focusBar.animate().translationYBy(dy).setDuration(DURATION_MS);
    }
}
