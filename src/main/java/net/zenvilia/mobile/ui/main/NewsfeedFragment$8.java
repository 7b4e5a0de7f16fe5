/*
 * Tooltip dismiss handler: smooth-scrolls over 150 ms to position 1, the first row below the
 * tooltip header. When the list comes to rest, the tooltip's scroll listener checks whether to
 * remove the header.
 */
package net.zenvilia.mobile.ui.main;

import net.zenvilia.mobile.ui.widgets.TooltipWidget;

class NewsfeedFragment$8 implements TooltipWidget.OnDismissListener {
    final NewsfeedFragment fragment;

    NewsfeedFragment$8(NewsfeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        this.fragment.listView.smoothScrollToPositionFromTop(1, 0, 150);
    }
}
