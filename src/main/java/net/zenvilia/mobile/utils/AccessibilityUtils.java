package net.zenvilia.mobile.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;

import net.zenvilia.mobile.R;

/**
 * Helpers that make views report a role, a checked state or a list position to accessibility
 * services.
 */
public class AccessibilityUtils {

    public enum Role {
        NONE,
        BUTTON
    }

    /**
     * Sets the accessibility role for a given view.
     * @param view  The view for which we want to set a role
     * @param role  An enum representing the role we want to assign.
     */
    public static void setAccessibilityRole(@NonNull View view, @NonNull final Role role) {
        // This replaces any delegate already on the view, so it and setAccessibilityChecked undo
        // each other; the last call wins.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                // The role is set after super so that it wins over the class name the view itself
                // reports.
                event.setClassName(getRoleClassName(role));
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(getRoleClassName(role));
            }

        });
    }

    /**
     * Set a View to be accessibility checked. This functions like setAccessibilityRole, except that
     * the view is reported as a checkable button by manually setting the className.
     * @param view    The view to be accessibility checked.
     * @param checked Whether the view should be set to checked.
     */
    public static void setAccessibilityChecked(@NonNull View view, final boolean checked) {
        // The checked value is captured now, so a later change of state needs another call.
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                event.setClassName(Button.class.getName());
                event.setChecked(checked);
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                info.setClassName(Button.class.getName());
                info.setChecked(checked);
            }
        });
    }

    /**
     * Append a given string with localized information regarding its position and total within
     * a data set of similar views.
     * @param context  Context used for resources service
     * @param label    The label to which we're appending the position and total information
     * @param position The position we're expanding upon
     * @param total    The total we're expanding upon
     * @return A sequence representing the original label, appended with (n of N) language.
     */
    public static CharSequence formatAccessibilityLabel(Context context, CharSequence label,
                                                        int position, int total) {

        // Position and total are passed through unchanged, so the caller decides between one-based
        // and zero-based numbering.
        CharSequence posText = String.format(
                context.getResources().getText(R.string.accessibility_pos_and_total).toString(),
                position, total);

        return String.format(context.getResources().getText(R.string.accessibility_label_append)
                        .toString(), label.toString(), posText.toString());
    }

    /**
     * Roles other than BUTTON, including NONE, yield an empty class name.
     */
    static CharSequence getRoleClassName(@NonNull Role role) {
        CharSequence className = "";
        switch(role) {
            case BUTTON:
                className = Button.class.getName();
        }
        return className;
    }
}
