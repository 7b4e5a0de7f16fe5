/*
 * Shows a list of users for the user id passed in the arguments and switches between error, empty,
 * loading and list views as load results arrive. onCreate reads the arguments and restores saved
 * follow overrides. onCreateView builds the views. onActivityCreated then starts loader 0, whose
 * results pass through handleLoadResult to updateViewState. For the signed-in user, refresh starts
 * a followers/following sync and the SyncFinished event reloads the loader; for another user,
 * refresh reloads the loader directly and endless scrolling hands offsets to a PaginatedLoader.
 * Subclasses supply the loader, the title and message strings, and the tracking name.
 */
package net.zenvilia.mobile.ui.people;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.HashMap;
import java.util.List;

import net.zenvilia.mobile.Constants;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.events.SyncFinished;
import net.zenvilia.mobile.events.userfollows.UserFollowFinished;
import net.zenvilia.mobile.events.userfollows.UserUnfollowFinished;
import net.zenvilia.mobile.loaders.FollowersLoaderFactory;
import net.zenvilia.mobile.loaders.LoadResult;
import net.zenvilia.mobile.loaders.PaginatedLoader;
import net.zenvilia.mobile.models.User;
import net.zenvilia.mobile.providers.SyncService$SyncType;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.SlideshareActivity;
import net.zenvilia.mobile.ui.main.TrackableFragment;
import net.zenvilia.mobile.ui.profile.UserAdapter;
import net.zenvilia.mobile.ui.widgets.EndlessScrollListener;
import net.zenvilia.mobile.utils.SharedPrefUtils;
import net.zenvilia.mobile.utils.SyncUtils;

import timber.log.Timber;

public abstract class UserListFragment extends TrackableFragment {

    /**
     * Each state value selects exactly one of the error, empty, loading or list views in
     * updateViewState; onCreateView sets STATE_ERROR until the first load result replaces it.
     */
    private static final int STATE_ERROR = 0;
    private static final int STATE_EMPTY = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_CONTENT = 3;

    /**
     * Set in onAttach by casting the activity, so a host that doesn't implement Listener fails
     * there with ClassCastException; it is cleared in onDetach, and item clicks arriving after
     * that are ignored.
     */
    Listener listener;

    AbsListView listView;
    /**
     * Inflated only when the list belongs to another user; for the signed-in user it stays null.
     */
    @Nullable
    View footerView;

    private View emptyView;
    private View loadingView;
    private View errorView;
    private TextView titleView;
    SwipeRefreshLayout refreshLayout;
    EndlessScrollListener scrollListener;

    private int userId;
    private String userName;
    /**
     * Stops refresh from starting a second request while one is running; refresh sets it and
     * stopRefreshing clears it, after every load result and in onPause.
     */
    private boolean loading;

    UserAdapter adapter;

    int state;
    /**
     * The last offset onLoadMore computed, with -1 meaning none yet; it is saved with the instance
     * state so a repeated offset after recreation still hides the footer.
     */
    int previousOffset = -1;
    /**
     * Replaced by the grid's real column count after the first layout; onLoadMore subtracts it
     * from the item count.
     */
    int columnCount = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (Listener) activity;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        Bundle arguments = getArguments();
        // The arguments bundle must be set, since a null bundle throws NullPointerException here;
        // a missing id defaults to -1 and a missing name to an empty string.
        userId = arguments.getInt("user_id", -1);
        userName = arguments.getString("user_name", "");

        adapter = new UserAdapter();

        // On recreation the adapter gets back the follow overrides stored under
        // "following_override", so follow changes made before are not lost while the list reloads.
        if (savedInstanceState != null) {
            //noinspection unchecked
            adapter.setFollowStates((HashMap<Integer, Boolean>) savedInstanceState.getSerializable("following_override"));
            previousOffset = savedInstanceState.getInt("previous_offset", -1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupActionBarView();

        // The column count is only known once the grid has been laid out, so it is read in a
        // layout callback that removes itself after the first run.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (listView instanceof GridViewWithHeaderAndFooter) {
                        GridViewWithHeaderAndFooter gridView = (GridViewWithHeaderAndFooter) listView;
                        columnCount = gridView.getNumColumns();
                    } else {
                        columnCount = 1;
                    }
                    Util.removeLayoutListener(listView, this);
                }
            });

        // Uses the same arguments that reloadLoader builds, so a reload restarts from the same
        // first page.
        Bundle args = FollowersLoaderFactory
            .createArguments(userId, 20, -1, 0);
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
        // initLoader reconnects to an existing loader 0 if there is one (for example after a
        // rotation) instead of creating a new one.
        getLoaderManager().initLoader(0, args, loaderCallbacks);

        // Tapping the empty view shows the spinner by hand before refresh, because the swipe
        // gesture that usually shows it did not happen.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.setRefreshing(true);
                refresh();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("following_override", adapter.getFollowStates());
        // Stored as a serializable Integer; onCreate reads it back with getInt.
        outState.putSerializable("previous_offset", previousOffset);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_list, container, false);
        listView = (AbsListView) view.findViewById(R.id.user_list);
        // Only another user's list gets the footer and endless scrolling; the signed-in user's
        // list is refreshed through sync instead.
        if (!isCurrentUser()) {
            footerView = inflater.inflate(R.layout.empty_view, listView, false);
            if (listView instanceof GridViewWithHeaderAndFooter) {
                ((GridViewWithHeaderAndFooter) listView).addFooterView(footerView, null, false);
            } else {
                ((ListView) listView).addFooterView(footerView, null, false);
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }

                // The footer was added as non-selectable, so clicks reaching this listener are on
                // user rows.
                User user = (User) adapter.getItem(position);
                listener.onUserSelected(user.getId());
            }
        });
        listView.setAdapter(adapter);

        emptyView = view.findViewById(android.R.id.empty);
        loadingView = view.findViewById(R.id.loading_container);
        titleView = (TextView) view.findViewById(R.id.user_name);
        errorView = view.findViewById(R.id.connectivity_error);
        // getTitleText depends on userId and userName, which onCreate has already read.
        titleView.setText(getTitleText());
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.user_list_container);
        refreshLayout.setColorSchemeResources(R.color.sshare_violet_dark,
            R.color.sshare_violet,
            R.color.sshare_violet_dark,
            R.color.sshare_violet);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        LITrackingClient.setCurrentPage(getTrackingName());

        // The error view stays visible until handleLoadResult chooses a real state.
        state = STATE_ERROR;
        if (!isCurrentUser()) {
            scrollListener = createScrollListener();
            listView.setOnScrollListener(scrollListener);
        }

        updateViewState();
        return view;
    }

    private boolean isCurrentUser() {
        // Compares the argument id with the stored signed-in id; an id of -1 from missing
        // arguments is treated as another user unless the stored id is also -1.
        return this.userId == SharedPrefUtils.getUserId();
    }

    private EndlessScrollListener createScrollListener() {
        return new EndlessScrollListener() {
            @Override
            public void onLoadMore(int totalItemCount) {
                // The offset is the item count minus one row of columns; for example, 21 items in
                // one column give 20. If the next call yields 20 again, no new users arrived, so
                // the footer is hidden.
                int newOffset = totalItemCount - columnCount;
                if (previousOffset == newOffset) {
                    footerView.setVisibility(View.GONE);
                } else {
                    previousOffset = newOffset;
                }

                @SuppressWarnings("unchecked")
                Loader<LoadResult<List<User>>> loader = getLoaderManager().getLoader(0);
                // Only a PaginatedLoader takes the new offset; with any other loader, scrolling
                // changes nothing beyond the footer.
                if (loader instanceof PaginatedLoader) {
                    PaginatedLoader paginatedLoader = (PaginatedLoader) getLoaderManager().getLoader(0);
                    if (paginatedLoader != null) {
                        paginatedLoader.setItemsLoaded(newOffset);
                    }
                }
            }
        };
    }

    private String getTitleText() {
        if (isCurrentUser()) {
            return getString(getOwnTitleResId());
        } else {
            return getString(getOtherTitleResId(), userName);
        }
    }

    @Override
    public void onPause() {
        Timber.d("onPause " + getId());
        super.onPause();
        stopRefreshing();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private LoaderManager.LoaderCallbacks<LoadResult<List<User>>> loaderCallbacks =
        new LoaderManager.LoaderCallbacks<LoadResult<List<User>>>() {

            @Override
            public void onLoadFinished(Loader<LoadResult<List<User>>> loader,
                                       LoadResult<List<User>> result) {
                handleLoadResult(loader, result);
            }

            @Override
            public Loader<LoadResult<List<User>>> onCreateLoader(int id, Bundle args) {
                Timber.d("onCreateLoader for loader %d", id);

                return createLoader(args);
            }

            public void handleLoadResult(Loader<LoadResult<List<User>>> loader,
                                         LoadResult<List<User>> result) {
                int loaderId = loader.getId();
                Timber.d("onLoadFinished for loader %d", loaderId);
                // A null or failed result shows the empty view and leaves the adapter's current
                // users unchanged.
                if (result == null || !result.isSuccess()) {
                    state = STATE_EMPTY;
                    resetViews();
                } else {
                    List<User> results = result.getValue();
                    int resultsSize = results.size();
                    Timber.d("Finished loading %d users", resultsSize);
                    adapter.setUsers(results);

                    // The stored followers timestamp decides the state for every list, including
                    // another user's.
                    long lastUpdate = SharedPrefUtils.getLastFollowersUpdate();
                    // The last-update values 0 and -1 are checked before the result size, so they
                    // pick the loading or error view even when users were returned.
                    if (lastUpdate == Constants.TIMESTAMP_NEVER_SYNCED) {
                        state = STATE_LOADING;
                    } else if (lastUpdate == Constants.TIMESTAMP_ERROR) {
                        state = STATE_ERROR;
                    } else if (resultsSize > 0) {
                        state = STATE_CONTENT;
                    } else {
                        state = STATE_EMPTY;
                    }

                    // The scroll listener is told to finish loading only when users came back, so
                    // an empty page does not allow another onLoadMore.
                    if (scrollListener != null && resultsSize > 0) {
                        scrollListener.onLoadingFinished();
                    }
                    resetViews();
                }
            }

            // Every load result ends here, which also clears the loading flag so the next refresh
            // can run.
            void resetViews() {
                updateViewState();
                stopRefreshing();
            }

            @Override
            public void onLoaderReset(Loader<LoadResult<List<User>>> loader) {
                // Drops the adapter's users so it holds no list after the loader's data is gone.
                adapter.setUsers(null);
            }
        };

    /**
     * A state value outside the four cases leaves every view's visibility unchanged.
     */
    final void updateViewState() {
        switch (state) {
            case STATE_ERROR:
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                break;
            case STATE_EMPTY:
                emptyView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                break;
            case STATE_CONTENT:
                emptyView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                break;
        }
    }

    final void refresh() {
        if (!loading) {
            if (isCurrentUser()) {
                SyncUtils.triggerSync(SyncService$SyncType.FOLLOWERS_FOLLOWING);
            } else {
                // Shows the footer again in case an earlier repeated offset hid it.
                footerView.setVisibility(View.VISIBLE);
                reloadLoader();
            }
            // Set after either branch, so a second swipe is ignored until stopRefreshing runs.
            loading = true;
        }
    }

    private void reloadLoader() {
        Bundle args = FollowersLoaderFactory
            .createArguments(userId, 20, -1, 0);
        // FollowingFragment lists destroy loader 0 and create it again, while other subclasses
        // restart it; either way the callbacks receive a fresh load from the first-page arguments.
        if (this instanceof FollowingFragment) {
            getLoaderManager().destroyLoader(0);
            getLoaderManager().initLoader(0, args, loaderCallbacks);
        } else {
            getLoaderManager().restartLoader(0, args, loaderCallbacks);
        }
    }

    final void stopRefreshing() {
        // Runs after every load result and in onPause, so the spinner never stays on while the
        // fragment is paused.
        refreshLayout.setRefreshing(false);
        loading = false;
    }

    /**
     * Called from onCreateLoader with the arguments from FollowersLoaderFactory; the result must
     * deliver LoadResult lists of users.
     */
    protected abstract AsyncTaskLoader createLoader(Bundle args);

    @StringRes
    protected abstract int getOwnTitleResId();

    @StringRes
    protected abstract int getOtherTitleResId();

    @StringRes
    protected abstract int getEmptyMessageResId();

    protected abstract String getTrackingName();

    /**
     * The page view name is fixed and does not use getTrackingName.
     */
    @Override protected void onVisible() {
        LITrackingClient.sendPageView("following_follower");
    }

    private void setupActionBarView() {
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.action_bar_view,
            null,
            false);

        TextView textView = (TextView) customView.findViewById(R.id.action_bar_text);
        // The action bar text shows the subclass's message string, and tapping it acts like the
        // back button.
        textView.setText(getEmptyMessageResId());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The host activity must be a SlideshareActivity, or this cast throws ClassCastException.
        ActionBar actionBar = ((SlideshareActivity) getActivity()).getSupportActionBar();
        assert actionBar != null;
        actionBar.setCustomView(customView);
    }

    /**
     * EventBus calls this on the main thread; only a followers/following sync reloads the list,
     * and only the signed-in user's list.
     */
    public void onEventMainThread(SyncFinished event) {
        if (event.syncType == SyncService$SyncType.FOLLOWERS_FOLLOWING) {
            if (isCurrentUser()) {
                Timber.e("Followers/Following sync has finished, refreshing user list");
                reloadLoader();
            }
        }
    }

    private boolean isNotResumed() {
        return !isResumed();
    }

    public void onEventMainThread(UserFollowFinished event) {
        Timber.d("User is set to follow " + event.userId
                     + (event.succeeded ? " successfully" : " unsuccessfully"));
        // Runs only while the fragment is not resumed. If the override map has no entry or records
        // "not followed", the entry becomes true and the list reloads; if it already records
        // "followed", nothing happens.
        if (isNotResumed()) {
            Boolean followed = (Boolean) adapter.getFollowStates().get(event.userId);
            if (followed == null || !followed) {
                adapter.getFollowStates().put(event.userId, true);
                reloadLoader();
            }
        }
    }

    public void onEventMainThread(UserUnfollowFinished event) {
        Timber.d("User is set to unfollow " + event.userId
                     + (event.succeeded ? " successfully" : " unsuccessfully"));
        if (isNotResumed()) {
            Boolean followed = (Boolean) adapter.getFollowStates().get(event.userId);
            // Mirrors the follow handler: a missing entry or one that records "followed" becomes
            // false and triggers a reload, while an existing false does nothing.
            if (followed == null || followed) {
                adapter.getFollowStates().put(event.userId, false);
                reloadLoader();
            }
        }
    }

    /**
     * The host activity implements this to open a user when a row is tapped; it receives the
     * user's id.
     */
    public interface Listener {
        void onUserSelected(int userId);
    }
}
