/*
 * Shows a slideshow's slides in a height-wrapping ViewPager and reports paging to the hosting
 * PlayerActivity and to two trackers. Each page selection posts a swipe event right away and
 * records one impression entry per slide position in mImpressionMap. The map survives
 * configuration changes through the saved-state bundle and is posted in one batch, then cleared,
 * when the fragment stops for any other reason. The activity feeds in data through
 * onSlideshowReady, which needs the view from onCreateView, and onPositionChanged, which may
 * arrive before it.
 */
package net.zenvilia.mobile.ui.player;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.client.EventTrackerClient;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.widgets.HeightWrappingViewPager;

import timber.log.Timber;

/**
 * This is a full-screened view pager with the slides
 */
public class SlidesPagerFragment extends Fragment {

    private PlayerActivity mActivity;
    private SlideshowPagerAdapter mAdapter;
    private HeightWrappingViewPager mViewPager;
    private static final String SIS_KEY_ADAPTER_IMPRESSION_RESULTS = "adapterImpressionResults";
    /**
     * Keyed by the slide position as a string, so each slide is counted once per batch; a HashMap
     * so it can go into the bundle as a Serializable.
     */
    private HashMap<String, Map<String, String>> mImpressionMap;
    /**
     * Last position pushed in by onPositionChanged; used by onCreateView and to pick the swipe
     * direction.
     */
    private int mCurrentPosition;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(SIS_KEY_ADAPTER_IMPRESSION_RESULTS, mImpressionMap);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A configuration change keeps the map through onSaveInstanceState instead, so posting
        // here would count those slides twice.
        if (!getActivity().isChangingConfigurations() && !mImpressionMap.isEmpty()) {
            LITrackingClient.postUnifiedImpressionEvent("slideshow", mImpressionMap);
            mImpressionMap.clear();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        Timber.d("onAttach(" + activity + ")");
        super.onAttach(activity);
        // Ensure this fragment is attached to PlayerActivity
        mActivity = (PlayerActivity) activity;
    }

    @Override
    public void onDetach() {
        Timber.d("onDetach()");
        mActivity = null;
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    
        // onActivityCreated runs after onCreateView, so the restored map replaces the empty one
        // created there.
        if (savedInstanceState != null) {
            //we have a previously saved instance to take care of
            HashMap<String, Map<String, String>> savedImpressions = (HashMap<String, Map<String, String>>) savedInstanceState.getSerializable(SIS_KEY_ADAPTER_IMPRESSION_RESULTS);
            if(savedImpressions != null) {
                //restore the impression map from the saved state
                mImpressionMap = savedImpressions;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView()");
        super.onCreateView(inflater, container, savedInstanceState);
        mImpressionMap = new HashMap<>();
        mViewPager = new HeightWrappingViewPager(mActivity);
        // A fixed id lets the framework save and restore the pager's view state.
        mViewPager.setId(42);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                /* Tell the Activity that a new slide was selected */
                Timber.d("New page selected: " + position);
                int previousPosition = mCurrentPosition;
                mActivity.onSlideSelected(position, true);
                String eventName;
                // Compares against the position stored before the activity call: going from 2 to 3
                // gives "player_swipe_right", and 3 to 2, or an equal position, gives
                // "player_swipe_left".
                if (position > previousPosition) {
                    eventName = "player_swipe_right";
                } else {
                    eventName = "player_swipe_left";
                }
                Map<String, String> params = App.getInstance().getMetadata();
                // Reads mCurrentPosition after onSlideSelected, so this reflects any update that
                // call makes through onPositionChanged.
                params.put("slide_number", String.valueOf(mCurrentPosition));
                EventTrackerClient.postEvent(eventName, params);

                Map<String, String> impressionMetadata = App.getInstance().getMetadata();
                String slidePosition = String.valueOf(mCurrentPosition);
                impressionMetadata.put("slideshowId", String.valueOf(mAdapter.getSlideshow().getSlideshowId()));
                impressionMetadata.put("slide_number",slidePosition);

                // Keeps the first metadata seen for a slide; later visits to the same position in
                // this batch are not added.
                if(!mImpressionMap.containsKey(slidePosition)) {
                    mImpressionMap.put(slidePosition,impressionMetadata);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mViewPager.setCurrentItem(mCurrentPosition);

        return mViewPager;
    }

    public void onSlideshowReady(Slideshow s) {
        if (mActivity != null) {
            Timber.d("Setting list adapter with Slideshow " + s);
            // Only a different slideshow, by equals, resets the pager, so repeated calls with the
            // same one keep the current page.
            if (mAdapter == null || !mAdapter.getSlideshow().equals(s)) {
                mAdapter = new SlideshowPagerAdapter(s);
                mViewPager.setAdapter(mAdapter);
            }
        }
    }

    public void onPositionChanged(int position) {
        Timber.d("Setting selection to: " + position);
        // Stored even before the view exists so onCreateView can apply it.
        mCurrentPosition = position;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        }
    }
}
