package net.zenvilia.mobile.ui.player;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.util.Map;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.client.EventTrackerClient;
import net.zenvilia.mobile.models.Slideshow;

import timber.log.Timber;

/**
 * Thumbnail list for a slideshow that follows the selected slide position and highlights it in the
 * adapter.
 */
public class SlidesPreviewFragment extends ListFragment {

    private int mPosition;
    private SlidesAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updatePositionInView();
        getListView().setDivider(null);
    }

    public void onSlideshowReady(Slideshow slideshow) {
        // The adapter is rebuilt only when the slideshow differs from the one shown, so repeat
        // calls keep the list state. Calls made before the fragment has an activity are dropped.
        if (getActivity() != null && (mAdapter == null || !mAdapter.getSlideshow().equals(slideshow))) {
            Timber.d("Setting list adapter with Slideshow " + slideshow);
            mAdapter = new SlidesAdapter(slideshow);
            setListAdapter(mAdapter);
        }
    }

    public void onPositionChanged(int position) {
        if (position != mPosition) {
            Timber.d("Setting selection to: " + position);
            mPosition = position;
            // Before the view exists, only the position is stored. onActivityCreated applies it
            // later.
            if (getView() != null) {
                updatePositionInView();
            }
        }
    }

    private void updatePositionInView() {
        /*
         * To center the selected item in the preview, we use smoothScrollToPositionFromTop instead of setSelection.
         * At the beginning, when the ListView is empty, smooth scrolling doesn't work (can't scroll until
         * ListView renders so it isn't empty, but it doesn't render until it isn't empty), so in that case
         * we use an instant setSelection, which gets the ListView properly started,
         * after which it can scroll normally as needed.
         */
        if (getListView().getChildAt(0) != null) {
            // The offset centers the item, assuming all rows share the first visible row's height.
            // For example, a list height of 800 and a row height of 200 give a top offset of 300.
            getListView().smoothScrollToPositionFromTop(mPosition, (getListView().getHeight() - getListView().getChildAt(0).getHeight()) / 2);
        } else {
            getListView().setSelection(mPosition);
        }
        // The adapter stays null until onSlideshowReady has run, so highlighting is skipped until
        // then.
        if (getListView().getAdapter() != null) {
            ((SlidesAdapter) getListView().getAdapter()).updatePosition(mPosition);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Timber.d("User clicked on thumbnail: " + position);
        ((PlayerActivity) getActivity()).onSlideSelected(position, true);
        Map<String, String> eventParams = App.getInstance().getMetadata();
        eventParams.put("slide_number", String.valueOf(position));
        EventTrackerClient.postEvent("player_preview_click_slide", eventParams);
    }
}
