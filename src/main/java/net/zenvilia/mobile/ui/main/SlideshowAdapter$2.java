package net.zenvilia.mobile.ui.main;

import net.zenvilia.mobile.ui.widgets.SlideshowItemWidget$OnMetadataLeftClickListener;

class SlideshowAdapter$2
        implements SlideshowItemWidget$OnMetadataLeftClickListener {
    final SlideshowAdapter adapter;

    SlideshowAdapter$2(SlideshowAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Forwards the user id the widget reports. Does nothing when no profile listener is set.
     */
    @Override
    public void onMetadataLeftClicked(int userId) {
        if (this.adapter.profileClickListener != null) {
            this.adapter.profileClickListener.onProfileClicked(userId);
        }
    }
}
