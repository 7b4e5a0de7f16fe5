/*
 * Shows a searchable list of the users who follow, or are followed by, one user. The arguments
 * pick a loader, and its cursor reaches the UserAdapter wrapped in a FilterCursorWrapper. Each
 * finished load, together with the stored last-sync timestamp, sets one of four display states,
 * and refresh() turns that state into view visibility. Search text filters the wrapped cursor in
 * place by its name column. Pull-to-refresh or a tap on the empty view starts a
 * followers/following sync, and the spinner is cleared when the next load finishes or the fragment
 * pauses.
 */
package net.zenvilia.mobile.ui.profile;

import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.EnumSet;
import java.util.HashMap;

import net.zenvilia.mobile.Constants;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.EventTrackerClient;
import net.zenvilia.mobile.loaders.FollowersLoaderFactory;
import net.zenvilia.mobile.loaders.FollowingLoaderFactory;
import net.zenvilia.mobile.providers.FilterCursorWrapper;
import net.zenvilia.mobile.providers.SyncAdapter;
import net.zenvilia.mobile.providers.SyncUtils;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.main.TrackableFragment;

import timber.log.Timber;

public class FollowersFollowingFragment extends TrackableFragment {

    /**
     * Saved-state key under which the adapter's following overrides are kept, so they survive the
     * fragment being recreated.
     */
    private static final String SIS_KEY_FOLLOWING_OVERRIDE = "following_override";

    private AbsListView mList;

    /**
     * These ids choose the loader factory in onCreateLoader and the log label in onLoadFinished;
     * any other id throws IllegalArgumentException in both places.
     */
    private static final int LOADER_ID_FOLLOWERS = 0;
    private static final int LOADER_ID_FOLLOWING = 1;

    private static final String ARG_KEY_SHOW_FOLLOWERS = "show_followers";
    private static final String ARG_KEY_USER_ID = "user_id";
    private static final String ARG_KEY_USER_NAME = "user_name";

    /**
     * Display states read by refresh(); each one shows exactly one of the empty, error, loading or
     * list views.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_EMPTY = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_LOADED = 3;

    private int mState;

    private View mEmpty;
    private View mError;
    private View mLoading;

    private TextView mEmptyTitle;

    private TextView mSearchText;
    private ImageButton mClearSearchBtn;

    private UserAdapter mUserAdapter;

    private Listener mListener;

    private boolean mShowFollowers;
    private int mUserId;
    private String mUserName;
    /**
     * Set by startRefresh so repeated pulls or taps do not queue more syncs; cleared by
     * stopRefresh after a load finishes or on pause.
     */
    private boolean mIsRefreshing;

    private SwipeRefreshLayout mPullToRefreshLayout;

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {

            AsyncTaskLoader<Cursor> loader;
            switch (id) {
                case LOADER_ID_FOLLOWERS:
                    loader = FollowersLoaderFactory.create(getActivity(), args);
                    break;
                case LOADER_ID_FOLLOWING:
                    loader = FollowingLoaderFactory.create(getActivity(), args);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown loader id: " + id);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            Timber.d("onLoadFinished for loader " + loader.getId());
            // A null cursor is ignored, so the state, the spinner and the refreshing flag stay as
            // they were.
            if (cursor != null) {
                int numResults = cursor.getCount();
                String resultType;
                switch (loader.getId()) {
                    case LOADER_ID_FOLLOWERS:
                        resultType = "followers";
                        break;
                    case LOADER_ID_FOLLOWING:
                        resultType = "following";
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown loader id: " + loader.getId());
                }
                Timber.d("Finished loading " + resultType + ": " + numResults + " users");
                // Wrapping the cursor lets the search box filter rows in place without querying
                // again; swapCursor replaces the adapter's previous cursor.
                mUserAdapter.swapCursor(new FilterCursorWrapper(cursor));
                // The sync timestamp outranks the row count: with no finished sync the spinner
                // stays even if rows exist, and a failed sync shows the error view even if cached
                // rows exist. The row count only chooses between list and empty after a successful
                // sync.
                long lastUpdate = Util.getLastFollowersFollowingUpdate();
                if (lastUpdate == Constants.TIMESTAMP_NEVER_SYNCED) {
                    mState = STATE_LOADING;
                } else if (lastUpdate == Constants.TIMESTAMP_ERROR) {
                    mState = STATE_ERROR;
                } else {
                    if (numResults > 0) {
                        mState = STATE_LOADED;
                    } else {
                        mState = STATE_EMPTY;
                    }
                }
                // Reapplies the current search text to the new cursor so a reload keeps the user's
                // filter.
                filterResultsList(mSearchText.getText().toString());
                refresh();
                // Any finished load ends the pull-to-refresh spinner and allows the next refresh
                // to start a sync.
                stopRefresh();
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Drops the cursor reference so the adapter no longer reads from a reset loader.
            mUserAdapter.swapCursor(null);
        }
    };

    /**
     * Builds the fragment from arguments only, so the same values are read back in onCreate after
     * recreation.
     */
    public static FollowersFollowingFragment newInstance(int userId, boolean showFollowers, String userName) {
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_USER_ID, userId);
        args.putBoolean(ARG_KEY_SHOW_FOLLOWERS, showFollowers);
        args.putString(ARG_KEY_USER_NAME, userName);

        FollowersFollowingFragment instance = new FollowersFollowingFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Listener or this cast throws ClassCastException.
        mListener = (Listener) activity;
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mShowFollowers = args.getBoolean(ARG_KEY_SHOW_FOLLOWERS, false);
        // -1 marks no specific user, and getEmptyTitleText then uses the wording for the app's own
        // user.
        mUserId = args.getInt(ARG_KEY_USER_ID, -1);
        mUserName = args.getString(ARG_KEY_USER_NAME, "");

        mUserAdapter = new UserAdapter(getActivity(), null, 0);
        if (savedInstanceState != null) {
            // Restores the overrides saved in onSaveInstanceState before any cursor is bound.
            mUserAdapter.setFollowingOverrides((HashMap) savedInstanceState.getSerializable(SIS_KEY_FOLLOWING_OVERRIDE));
        }
        // The provider filters the adapter's current wrapper in place and returns that same
        // object, or null before the first load.
        mUserAdapter.setFilterQueryProvider(new FilterQueryProvider() {
            @Override
            public Cursor runQuery(CharSequence constraint) {
                return filterResultsList(constraint.toString());
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBar();

        // initLoader reuses an existing loader with the same id, for example after a configuration
        // change, and delivers its last result again instead of starting a new load.
        int loaderId = mShowFollowers ? LOADER_ID_FOLLOWERS : LOADER_ID_FOLLOWING;
        Bundle loaderArgs = mShowFollowers ? FollowersLoaderFactory.createArguments(mUserId) : FollowingLoaderFactory.createArguments(mUserId);
        getLoaderManager().initLoader(loaderId, loaderArgs, mLoaderCallbacks);

        // setRefreshing(true) alone does not call the OnRefreshListener, so the sync is started
        // here directly as well as showing the spinner.
        mEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPullToRefreshLayout.setRefreshing(true);
                startRefresh();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(SIS_KEY_FOLLOWING_OVERRIDE, mUserAdapter.getFollowingOverrides());
    }

    private void setSearchHint() {
        if (mShowFollowers) {
            mSearchText.setHint(R.string.followers_hint);
        } else {
            mSearchText.setHint(R.string.following_hint);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.followers_following_fragment, container, false);
        mList = (AbsListView) view.findViewById(R.id.list);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (mListener != null) {
                    // Expects the row's tag to hold the user id as an Integer.
                    mListener.onPersonClicked((Integer) view.getTag());
                }
            }
        });
        mList.setAdapter(mUserAdapter);
        mEmpty = view.findViewById(android.R.id.empty);
        mError = view.findViewById(R.id.error);
        mEmptyTitle = (TextView) view.findViewById(R.id.follows_no_data_title);
        mLoading = view.findViewById(R.id.loading);
        mSearchText = (TextView) view.findViewById(R.id.search_text);
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // no-op
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs the filter provider on this call's thread, so the wrapper is filtered
                // before notifyDataSetChanged redraws the rows.
                mUserAdapter.runQueryOnBackgroundThread(charSequence);
                mUserAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Done after the text is updated so the clear button matches the new length.
                refreshClearSearchButtonVisibility();
            }
        });
        setSearchHint();
        mClearSearchBtn = (ImageButton) view.findViewById(R.id.clear_search);
        mClearSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchText.setText("");
            }
        });

        mEmptyTitle.setText(getEmptyTitleText());

        mPullToRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.ptr_layout);
        mPullToRefreshLayout.setColorSchemeResources(R.color.pull_to_refresh_1, R.color.pull_to_refresh_2,
                    R.color.pull_to_refresh_1, R.color.pull_to_refresh_2);
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });

        EventTrackerClient.moveToPage(mShowFollowers ? "followers" : "following");
        // Until the first load result arrives the fragment shows only the loading view.
        mState = STATE_LOADING;
        refresh();
        return view;
    }

    private String getEmptyTitleText() {
        String emptyHeading;

        // Own profile: the app user's id or no id gets the fixed title. For any other user the
        // name is formatted into the title.
        if (mUserId == -1 || mUserId == Integer.parseInt(Util.getSlideshareUserId())) {
            emptyHeading = getString(mShowFollowers ? R.string.followers_no_data_title : R.string.following_no_data_title);
        } else {
            emptyHeading = String.format(getString(mShowFollowers ? R.string.any_user_followers_no_data_title : R.string.any_user_following_no_data_title), mUserName);
        }
        return emptyHeading;
    }

    @Override
    public void onPause() {
        Timber.d("onPause " + getId());
        super.onPause();
        // Ends the spinner and clears the flag, so a sync still running is no longer tracked and
        // the next pull can trigger another.
        stopRefresh();
    }

    private FilterCursorWrapper filterResultsList(String filterBy) {
        Timber.d("Filtering on " + filterBy);
        FilterCursorWrapper cursor;
        // Before the first load there is no cursor to filter, so null is returned.
        if (mUserAdapter.getCursor() == null) {
            cursor = null;
        } else {
            cursor = (FilterCursorWrapper) mUserAdapter.getCursor();
            // Filters on the name column of the current cursor, replacing any earlier filter.
            cursor.filter(filterBy, cursor.getColumnIndex("name"));
        }
        return cursor;
    }

    private void refresh() {
        // The search box and clear button are visible only in the loaded state; every other state
        // hides them along with the list.
        switch (mState) {
            case STATE_EMPTY:
                mEmpty.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mList.setVisibility(View.GONE);
                mError.setVisibility(View.GONE);
                mSearchText.setVisibility(View.GONE);
                mClearSearchBtn.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                mEmpty.setVisibility(View.GONE);
                mLoading.setVisibility(View.GONE);
                mList.setVisibility(View.GONE);
                mError.setVisibility(View.VISIBLE);
                mSearchText.setVisibility(View.GONE);
                mClearSearchBtn.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                mEmpty.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);
                mList.setVisibility(View.GONE);
                mError.setVisibility(View.GONE);
                mSearchText.setVisibility(View.GONE);
                mClearSearchBtn.setVisibility(View.GONE);
                break;
            case STATE_LOADED:
                mEmpty.setVisibility(View.GONE);
                mLoading.setVisibility(View.GONE);
                mList.setVisibility(View.VISIBLE);
                mError.setVisibility(View.GONE);
                mSearchText.setVisibility(View.VISIBLE);
                // In the loaded state the clear button depends on whether search text exists.
                refreshClearSearchButtonVisibility();
                break;
        }
    }

    private void refreshClearSearchButtonVisibility() {
        if (mSearchText.getText().length() > 0) {
            mClearSearchBtn.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the search field does not
            // change width as text is typed or cleared.
            mClearSearchBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void startRefresh() {
        if (!mIsRefreshing) {
            // Only the followers/following sync type is requested; the loader's next result ends
            // the refresh.
            SyncUtils.triggerRefresh(EnumSet.of(SyncAdapter.SyncType.FOLLOWERS_FOLLOWING));
            mIsRefreshing = true;
        }
    }

    private void stopRefresh() {
        mPullToRefreshLayout.setRefreshing(false);
        mIsRefreshing = false;
    }

    @Override
    protected void trackPageView() {
        LITrackingClient.postDisplayMetric("following_follower");
    }

    private void setActionBar() {
        // The custom action bar view is inflated without a parent because the action bar attaches
        // it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_follows_bar, null, false);
        TextView title = (TextView) view.findViewById(R.id.user_name);
        title.setText(getString(mShowFollowers ? R.string.followers_title : R.string.following_title));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title acts as the back button.
                getActivity().onBackPressed();
            }
        });

        ActionBar actionBar = getActivity().getActionBar();
        assert actionBar != null;
        actionBar.setCustomView(view);
    }

    /**
     * Host activities implement this to open a user's profile when a row is tapped.
     */
    public interface Listener {
        void onPersonClicked(int userId);
    }
}
