/*
 * Handler for a row's left metadata area: it passes the id the widget supplies to onUploadsClick,
 * and does nothing while no profile listener is set.
 */
package net.zenvilia.mobile.ui.main;

import net.zenvilia.mobile.ui.widgets.SlideshowItemWidget$OnMetadataLeftClickListener;

class NewsfeedAdapter$3 implements SlideshowItemWidget$OnMetadataLeftClickListener {
    final NewsfeedAdapter adapter;

    NewsfeedAdapter$3(NewsfeedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onMetadataLeftClicked(int id) {
        if (this.adapter.profileClickListener != null) {
            this.adapter.profileClickListener.onUploadsClick(id);
        }
    }
}
