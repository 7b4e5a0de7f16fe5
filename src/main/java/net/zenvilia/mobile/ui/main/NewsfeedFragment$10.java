/*
 * Invite dismiss handler: smooth-scrolls over 350 ms to list position 1, the first row below the
 * single invite header.
 */
package net.zenvilia.mobile.ui.main;

import net.zenvilia.mobile.ui.widgets.InviteWidget;

class NewsfeedFragment$10 implements InviteWidget.OnDismissListener {
    NewsfeedFragment fragment;

    @Override
    public void onDismiss() {
        fragment.listView.smoothScrollToPositionFromTop(1, 0, 350);
    }
}
