/*
 * Shows one profile's slideshow list and switches among list, loading, error and empty views. A
 * cursor loader started in onActivityCreated feeds the adapter. onLoadFinished turns the cursor,
 * and for the app's own user the last sync timestamp, into mState, and refresh shows the matching
 * view. Subclasses supply the loader, empty layout, sync type and page key. The adapter's
 * impression and pager-position maps survive recreation through the saved state bundle and are
 * posted for tracking on stop; with a ListView, scroll offsets are broadcast locally and state
 * views are centered below the profile header.
 */
package net.zenvilia.mobile.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import net.zenvilia.mobile.IntentsUtil;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.EventTrackerClient;
import net.zenvilia.mobile.loaders.LikesLoaderFactory;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.providers.SyncAdapter;
import net.zenvilia.mobile.providers.SyncUtils;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.main.SlideshowAdapter;
import net.zenvilia.mobile.ui.main.TrackableFragment;
import net.zenvilia.mobile.ui.people.PeopleBrowserActivity;
import net.zenvilia.mobile.ui.widgets.SlideshowItemWidget;

import timber.log.Timber;

public abstract class ProfileSlideshowListFragment extends TrackableFragment {

    /**
     * Single loader id, used by both initLoader and restartLoader, so a retry replaces the running
     * loader.
     */
    private static final int LOADER_ID_SLIDSHOW_LIST = 0;

    /**
     * The only request code onActivityResult accepts; any other code makes it throw.
     */
    private static final int ACTIVITY_REQUEST_CODE_PLAYER = 0;

    /**
     * refresh acts only on these four values, and each makes exactly one of the list, error,
     * loading or empty views visible.
     */
    private static final int STATE_EMPTY = 0;

    private static final int STATE_LOADING = 1;

    private static final int STATE_ERROR = 2;

    private static final int STATE_LOADED = 3;

    /**
     * Keys under which the adapter's two maps are written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String SIS_KEY_PAGER_POSITIONS = "pagerPositions";

    private static final String SIS_KEY_ADAPTER_IMPRESSION_RESULTS = "impressionResults";

    /**
     * The subclasses' newInstance stores the profile's user id under this key, and onCreate reads
     * it.
     */
    protected static final String ARG_KEY_USER_ID = "user_id";

    /**
     * True when the shown profile is the app's own user; then an empty result is judged against
     * the sync timestamp, and a retry requests a sync instead of restarting the loader.
     */
    protected boolean mIsAppUser;

    /**
     * Looked up in onCreateView and may be null, in which case alignViewToCenter makes no change.
     */
    private ProfileHeaderFragment mProfileHeaderFragment;

    private SlideshowAdapter mSlideshowAdapter;

    private AbsListView mSlideshowList;

    private View mErrorView;

    private View mLoadingView;

    private View mEmptyView;

    /**
     * Current display state, set by the loader callbacks and the error click, then applied by
     * refresh.
     */
    private int mState;

    private int mUserId;

    /**
     * Shared by initLoader and restartLoader; onCreateLoader hands whatever bundle that call
     * passed to the subclass.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return getLoader(args);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            Timber.d("onLoadFinished for loader " + loader.getId());
            // A null cursor counts as a failed load.
            if (cursor == null) {
                mState = STATE_ERROR;
            } else if (cursor.getCount() == 0) {
                // For the own user an empty cursor may only mean no sync has finished: a stored
                // timestamp of 0 keeps the loading view, -1 shows the error view, and any other
                // value shows the empty view.
                if (mIsAppUser) {
                    long lastUpdated = Util.getLastTimestamp(getSyncType().getLastUpdateTimestampKey());
                    if (lastUpdated == 0) {
                        mState = STATE_LOADING;
                    } else if (lastUpdated == -1) {
                        mState = STATE_ERROR;
                    } else {
                        mState = STATE_EMPTY;
                    }
                } else {
                    // For other users an empty cursor is shown as empty at once.
                    mState = STATE_EMPTY;
                }
            } else {
                mState = STATE_LOADED;
                // Only this branch hands the cursor to the adapter; in the empty and error
                // branches the adapter keeps its previous cursor.
                mSlideshowAdapter.swapCursor(cursor);
            }
            refresh();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Drops the adapter's cursor because the loader's data is no longer available after a
            // reset.
            mSlideshowAdapter.swapCursor(null);
            mState = STATE_ERROR;
            refresh();
        }
    };

    /**
     * Estimates the scrolled distance in pixels, taking every row to be as tall as the first
     * visible child. Example: first visible position 2, rows 100 px high and a child top of -30
     * give 30 + 200 = 230. Returns 0 when the list has no children.
     */
    private static int calculateOffset(AbsListView absListView) {
        View item = absListView.getChildAt(0);
        return item != null ? -item.getTop() + absListView.getFirstVisiblePosition() * item.getHeight() : 0;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves both adapter maps so a recreated fragment carries on with them; onCreate restores
        // them.
        savedInstanceState.putSerializable(SIS_KEY_ADAPTER_IMPRESSION_RESULTS, mSlideshowAdapter.getImpressionMap());
        savedInstanceState.putSerializable(SIS_KEY_PAGER_POSITIONS, mSlideshowAdapter.getPagerPositions());
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate() - " + this);
        super.onCreate(savedInstanceState);

        // Starts in the loading state, so the first refresh in onCreateView shows the loading view
        // until the loader reports.
        mState = STATE_LOADING;

        mUserId = getArguments().getInt(ARG_KEY_USER_ID);
        // Compares the argument with the stored app user id, which is parsed as an int.
        mIsAppUser = mUserId == Integer.parseInt(Util.getSlideshareUserId());
        // The adapter starts with no cursor; onLoadFinished swaps one in when data arrives.
        mSlideshowAdapter = new SlideshowAdapter(getActivity(), null, 0, getPageKey());
        // The maps are restored only when a saved bundle exists; on a first launch the adapter
        // keeps whatever maps it starts with.
        if (savedInstanceState != null) {
            mSlideshowAdapter.setImpressionMap(
                    (HashMap) savedInstanceState.getSerializable(SIS_KEY_ADAPTER_IMPRESSION_RESULTS));
            mSlideshowAdapter.setPagerPositions(
                    (HashMap) savedInstanceState.getSerializable(SIS_KEY_PAGER_POSITIONS));
        }
        mSlideshowAdapter.setOnSlideshowClickListener(new SlideshowAdapter.OnSlideshowClickListener() {
            @Override
            public void onSlideshowClick(Slideshow slideshow, int listPosition, int slidePosition) {
                // The player is started from the parent fragment with request code 0, the code
                // onActivityResult accepts.
                IntentsUtil.startPlayerForResult(
                        getParentFragment(), slideshow.getRecordId(), slidePosition, ACTIVITY_REQUEST_CODE_PLAYER);
                Map<String, String> params = new HashMap<String, String>();
                // To track presentations opened from current fragment to player
                params.put("slideshow_id", String.valueOf(slideshow.getSlideshowId()));
                EventTrackerClient.postEvent("_presentation_displayed", params);
            }
        });
        mSlideshowAdapter.setOnProfileClickListener(new SlideshowAdapter.OnProfileClickListener() {
            @Override
            public void onProfileClick(int userId) {
                PeopleBrowserActivity.startWithProfile(getActivity(), userId, true);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView() - " + this);
        ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.profile_slideshow_list_fragment, container, false);
        // Kept so alignViewToCenter can measure the header's height.
        mProfileHeaderFragment = (ProfileHeaderFragment) getFragmentManager().
                findFragmentById(R.id.profile_header_container);
        mSlideshowList = (AbsListView)root.findViewById(R.id.list);
        mErrorView = root.findViewById(R.id.error);
        mLoadingView = root.findViewById(R.id.loading);
        // The empty view comes from the subclass's layout and is attached to root further down
        // with explicit params rather than at inflation.
        mEmptyView = inflater.inflate(getEmptyLayout(), root, false);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, mEmptyView.getId());
        // Only a ListView gets the header spacer, the scroll broadcast and header-aware centering;
        // any other AbsListView centers the empty view vertically in root instead.
        if (mSlideshowList instanceof ListView) {

            View[] views = new View[]{mEmptyView, mLoadingView, mErrorView};

            // Each state view gets its own listener, which removes itself after the first layout
            // pass where centering succeeds.
            for (final View v : views) {
                v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        alignViewToCenter(v, this);
                    }
                });
            }

            // An invisible copy of the profile header layout, added as the list's first row,
            // reserves the header's height at the top of the list.
            View falseHeader = inflater.inflate(R.layout.profile_top, mSlideshowList, false);
            falseHeader.setVisibility(View.INVISIBLE);
            ((ListView) mSlideshowList).addHeaderView(falseHeader);

            mSlideshowList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scroll) {
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                    // Recomputed on every scroll callback and sent through LocalBroadcastManager,
                    // so the broadcast stays inside the app process.
                    int y = calculateOffset(absListView);
                    Intent intent = new Intent("BROADCAST_SCROLLED_PROFILE_SECTION");
                    intent.putExtra("BROADCAST_PARAM_Y_OFFSET", y);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            });

        } else {
            params.addRule(RelativeLayout.CENTER_VERTICAL, mEmptyView.getId());
        }

        // Added last, so it is drawn above root's other children.
        root.addView(mEmptyView, params);
        // The header view is added before setAdapter, which ListView requires on older platform
        // versions.
        mSlideshowList.setAdapter(mSlideshowAdapter);

        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the loading view at once, before the reload starts.
                mState = STATE_LOADING;
                refresh();
                if (mIsAppUser) {
                    // For the own user, a sync of this tab's type is requested rather than
                    // reloading the local data.
                    SyncUtils.triggerRefresh(EnumSet.of(getSyncType()));
                } else {
                    // For other users the loader is restarted with the fragment's arguments, which
                    // hold ARG_KEY_USER_ID.
                    getLoaderManager().restartLoader(
                            LOADER_ID_SLIDSHOW_LIST, getArguments(), mLoaderCallbacks);
                }
            }
        });

        // Applies the current state, so a recreated view shows the state the fragment already
        // held.
        refresh();
        return root;
    }

    /**
     * Centers the view vertically in the space below the profile header, then stops listening for layouts.
     */
    private void alignViewToCenter(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {

        // Until the header and the view have a measured height, nothing changes and the listener
        // stays registered, so the next layout pass tries again.
        if (mProfileHeaderFragment != null
                && mProfileHeaderFragment.getView() != null
                && v != null
                && v.getHeight() > 0) {

            // Example: parent 1000 px, header 300 px, view 100 px. The space below the header is
            // 700 and the spare 600 halves to 300, so the top margin is 300 + 300 = 600, placing
            // the view's center at 650, the middle of the 300 to 1000 band.
            int profileHeaderHeight = mProfileHeaderFragment.getView().getHeight();
            int profileFragmentHeight = ((View) v.getParent()).getHeight();
            int profileSlideshowListHeight = profileFragmentHeight - profileHeaderHeight;
            int initStatic = profileSlideshowListHeight - v.getHeight();
            int marginTop = initStatic / 2 + profileHeaderHeight;

            // The cast needs layout params that extend MarginLayoutParams, as the RelativeLayout
            // params given to the empty view do.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.setMargins(0, marginTop, 0, 0);
            v.setLayoutParams(mlp);

            // The listener-removal method was renamed in API 16, so older devices need the old
            // name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
            } else {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Timber.d("onActivityCreated() - " + this);
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with this id, so after a configuration change the
        // callbacks get the loaded cursor without a reload; the bundle reaches getLoader through
        // onCreateLoader.
        getLoaderManager().initLoader(LOADER_ID_SLIDSHOW_LIST, LikesLoaderFactory.createArguments(mUserId), mLoaderCallbacks);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult(): request code: " + requestCode + " - result code: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_REQUEST_CODE_PLAYER:
                // A result other than OK is only logged, and the list is left unchanged.
                if (resultCode != Activity.RESULT_OK) {
                    Timber.w("The player did not return an OK result code");
                } else {
                    Slideshow slideshow = (Slideshow) data.getSerializableExtra("slideshow");
                    // -1 marks a missing position and skips the update.
                    int slidePosition = data.getIntExtra("slide_position", -1);
                    Timber.d("Back from player with position " + slidePosition);
                    if (slideshow != null && slidePosition != -1) {
                        // Only attached child views are checked, so rows scrolled off screen keep
                        // their previous pager position; the type check skips the header spacer.
                        for (int i = 0; i < mSlideshowList.getChildCount(); i++) {
                            View view = mSlideshowList.getChildAt(i);
                            if (view instanceof SlideshowItemWidget) {
                                SlideshowItemWidget slideshowItem = (SlideshowItemWidget)view;
                                Timber.d("Comparing slideshows " + slideshow.getRecordId() + " and " +
                                        slideshowItem.getSlideshow().getRecordId());
                                // Slideshow equality, not the logged record ids, decides the
                                // match.
                                if (slideshow.equals(slideshowItem.getSlideshow())) {
                                    Timber.d("Setting pager position to " + slidePosition + " for child at " + i);
                                    slideshowItem.setPagerPosition(slidePosition);
                                }
                            }
                        }
                    } else {
                        Timber.e("The player activity did not return the slideshow and/or slide position");
                    }
                }
                break;
            default:
                // Any request code other than the player's makes this fragment throw.
                throw new IllegalArgumentException("Unsupported request code: " + requestCode);
        }
    }

    private void refresh() {

        // A state not listed here leaves visibility as it was.
        switch (mState) {
            case STATE_EMPTY:
                // The non-loaded states scroll the list to the top before hiding it.
                mSlideshowList.smoothScrollToPosition(0);
                mSlideshowList.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                break;
            case STATE_LOADING:
                mSlideshowList.smoothScrollToPosition(0);
                mSlideshowList.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                mSlideshowList.smoothScrollToPosition(0);
                mSlideshowList.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                break;
            case STATE_LOADED:
                // The loaded state does not scroll, so the user's position is kept across
                // refreshes.
                mSlideshowList.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    protected void trackPageView() {
        // Page views are not tracked for this embedded fragment.
    }

    @Override
    public void onStop() {
        Timber.d("onStop() - " + this);
        super.onStop();
        // Impressions are not posted while the activity is changing configurations.
        if (!getActivity().isChangingConfigurations() && !mSlideshowAdapter.getImpressionMap().isEmpty()) {
            // Posted only when there is something to report; clearing afterwards stops the same
            // impressions from being sent at the next stop.
            LITrackingClient.postUnifiedImpressionEvent(getPageKey(), mSlideshowAdapter.getImpressionMap());
            mSlideshowAdapter.emptyImpressionMap();
        }
    }

    /**
     * Receives the bundle passed to initLoader or restartLoader.
     */
    protected abstract Loader<Cursor> getLoader(Bundle args);

    /**
     * Inflated in onCreateView as the empty view.
     */
    protected abstract int getEmptyLayout();

    /**
     * Supplies the timestamp key read in onLoadFinished and the sync requested from the error
     * view.
     */
    protected abstract SyncAdapter.SyncType getSyncType();

    /**
     * Passed to the adapter and used as the page for impression events.
     */
    protected abstract String getPageKey();
}
