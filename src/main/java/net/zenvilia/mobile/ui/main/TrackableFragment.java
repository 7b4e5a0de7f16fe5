package net.zenvilia.mobile.ui.main;

import android.support.v4.app.Fragment;

import net.zenvilia.mobile.App;

/**
 * Fragment that reports its view when it is resumed while visible to the user.
 */
public abstract class TrackableFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        // Skips fragments resumed off-screen (e.g. in a pager) and any resume while tracking is
        // suppressed.
        if (super.getUserVisibleHint() && !App.getInstance().isTrackingSuppressed()) {
            onVisible();
        }
    }

    /**
     * Called from onResume() when the fragment is visible to the user, to report its view.
     */
    protected abstract void onVisible();
}
