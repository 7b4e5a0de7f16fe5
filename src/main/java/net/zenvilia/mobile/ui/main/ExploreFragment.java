/*
 * Runs the explore screen, where a followed-categories tab and an all-categories tab share one
 * list view, each with its own row adapter and scroll listener. Loom tasks load the followed
 * categories from the database and featured slides from the database and the network, and every
 * slide result is merged into one shared slide map handed to both adapters and both scroll
 * listeners. As the list scrolls, the active scroll listener asks the sync helper for featured
 * slides of visible and upcoming categories missing from that map. Successful follow or unfollow
 * events and a finished followed-categories sync re-run the categories fetch. onCreate builds the
 * adapters and registers listeners, onCreateView builds the views and scroll listeners, and
 * onActivityCreated starts the fetch and picks the tab.
 */
package net.zenvilia.mobile.ui.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import com.nbarraille.loom.Loom;
import com.nbarraille.loom.events.SuccessEvent;
import com.nbarraille.loom.listeners.LoomListener;
import com.nbarraille.loom.listeners.UiThreadListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenvilia.mobile.IntentsUtil;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.events.SyncFinished;
import net.zenvilia.mobile.events.categories.CategoryFollowFinished;
import net.zenvilia.mobile.events.categories.CategoryUnfollowFinished;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.tasks.FetchCategoriesFromDBTask;
import net.zenvilia.mobile.tasks.FetchFeaturedTaskEvents$FetchSuccess;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.widgets.TooltipWidget;
import net.zenvilia.mobile.ui.widgets.ViewPagerListView;

import timber.log.Timber;

public class ExploreFragment extends TrackableFragment {

    private ProgressBar loadingBar;
    private ViewPagerListView listView;
    private View followedTab;
    private View allTab;
    private View emptyView;
    TooltipWidget tooltip;
    private ExploreSyncHelper syncHelper;
    /**
     * Shared featured-slide cache keyed by category id as a decimal string, the form
     * collectSyncIds looks up; the same instance is given to both scroll listeners in
     * onCreateView.
     */
    private Map slideMap;

    private ExploreScrollListener allScrollListener;
    ExploreScrollListener followedScrollListener;

    private SlideshowRowAdapter allAdapter;
    SlideshowRowAdapter followedAdapter;

    // 0 is the followed tab, 1 is the all tab
    int selectedTab;
    /**
     * True only when the fragment starts without saved state; cleared by the first categories
     * result.
     */
    boolean firstRun;

    private LoomListener categoriesListener = new UiThreadListener() {

        @Override
        public void onSuccess(SuccessEvent event) {
            handleCategoriesSuccess((FetchCategoriesFromDBTask.Success) event);
        }

        @Override
        public void onSuccessEvent(Object event) {
            handleCategoriesSuccess((FetchCategoriesFromDBTask.Success) event);
        }

        // Feeds the fetched followed categories to the followed adapter and scroll listener; the
        // scroll listener sorts this list in place with Category.categoryComparator.
        public void handleCategoriesSuccess(FetchCategoriesFromDBTask.Success event) {
            followedAdapter.setCategories(event.categories);
            followedAdapter.notifyDataSetChanged();
            followedScrollListener.setCategories(event.categories);

            // Re-attaches the followed adapter and its scroll listener to the list view when the
            // followed tab is the one shown.
            if (selectedTab == 0) {
                showFollowedTab();
            }

            // Nothing followed yet on a fresh start: switch to the all tab
            if (firstRun && event.categories.isEmpty()) {
                selectTab(1);
            }
            // Cleared after the first result, so a later empty list, such as after unfollowing
            // everything, keeps the followed tab and updateState shows the empty view instead.
            firstRun = false;

            updateState();
        }

        @NonNull
        @Override
        public String taskName() {
            return "FetchCategoriesFromDBTask";
        }
    };

    /**
     * Network and database featured results both go to mergeSlides; putAll lets whichever arrives
     * later replace the slides for a category id both contain.
     */
    private LoomListener networkFeaturedListener = new UiThreadListener() {

        @Override
        public void onSuccess(SuccessEvent event) {
            handleFeaturedNetworkSuccess((FetchFeaturedTaskEvents$FetchSuccess) event);
        }

        @Override
        public void onSuccessEvent(Object event) {
            handleFeaturedNetworkSuccess((FetchFeaturedTaskEvents$FetchSuccess) event);
        }

        public void handleFeaturedNetworkSuccess(FetchFeaturedTaskEvents$FetchSuccess event) {
            Timber.d("Network partial featured sync finished, merging slides into slide map. %s",
                    event.featuredByCategory.keySet().toString());
            mergeSlides(event.featuredByCategory);
        }

        @NonNull
        @Override
        public String taskName() {
            return "FetchFeaturedFromNetworkTask";
        }
    };

    private LoomListener dbFeaturedListener = new UiThreadListener() {
        @Override
        public void onSuccess(SuccessEvent event) {
            handleFeaturedDbSuccess((FetchFeaturedTaskEvents$FetchSuccess) event);
        }

        @Override
        public void onSuccessEvent(Object event) {
            handleFeaturedDbSuccess((FetchFeaturedTaskEvents$FetchSuccess) event);
        }

        public void handleFeaturedDbSuccess(FetchFeaturedTaskEvents$FetchSuccess event) {
            Timber.d("Database partial featured sync finished, merging slides into slide map.");
            mergeSlides(event.featuredByCategory);
        }

        @NonNull
        @Override
        public String taskName() {
            return "FetchFeaturedFromDBTask";
        }
    };

    /**
     * Shared by both adapters; a slide click starts the player for a result with request code 0, a
     * category click opens that category.
     */
    private SlideshowRowAdapter$Listener rowListener = new SlideshowRowAdapter$Listener() {
        @Override
        public void onSlideClicked(Slide slide, Category category) {
            Timber.d("Slide clicked: %s", slide);
            IntentsUtil.startPlayerForSlideResult(ExploreFragment.this, slide, 0);
        }

        @Override
        public void onCategoryClicked(Category category) {
            Timber.d("On category clicked: %s", category);
            IntentsUtil.openCategory(getActivity(), category);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Delivers the follow, unfollow and sync events to the onEventMainThread methods below;
        // paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        // One view pool shared by both adapters, so row views can be reused when the tab switches.
        RecyclerView.RecycledViewPool recyclerPool = new RecyclerView.RecycledViewPool();

        allAdapter = new SlideshowRowAdapter(recyclerPool);
        allAdapter.setListener(rowListener);
        // The all tab always lists every category
        allAdapter.setCategories(Arrays.asList(Category.values()));

        followedAdapter = new SlideshowRowAdapter(recyclerPool);
        followedAdapter.setListener(rowListener);

        syncHelper = new ExploreSyncHelper();
        // Paired with unregisterListeners in onDestroy.
        syncHelper.registerListeners();

        slideMap = new HashMap();

        registerLoomListeners();

        // Keys match those written in onSaveInstanceState, so each tab gets back its own scroll
        // state.
        if (savedInstanceState != null) {
            allAdapter.restoreScrollStates(savedInstanceState.getSerializable("all_adapter_state"));
            followedAdapter.restoreScrollStates(savedInstanceState.getSerializable("followed_adapter_state"));
        }

        // With saved state the tab was already chosen, so the empty-result switch to the all tab
        // must not run again.
        firstRun = savedInstanceState == null;
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy " + getId());
        EventBus.getDefault().unregister(this);
        syncHelper.unregisterListeners();
        unregisterLoomListeners();
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView()");

        View view = inflater.inflate(R.layout.fragment_explore, container, false);

        loadingBar = (ProgressBar) view.findViewById(R.id.loading);
        listView = (ViewPagerListView) view.findViewById(R.id.list);
        tooltip = (TooltipWidget) view.findViewById(R.id.tooltip);
        followedTab = view.findViewById(R.id.explore_tab_followed);
        allTab = view.findViewById(R.id.explore_tab_all);
        emptyView = view.findViewById(R.id.empty_followed);

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
                updateState();
            }
        });
        followedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
                updateState();
            }
        });
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
                updateState();
            }
        });

        // Both listeners share the sync helper and slide map; the followed listener gets its
        // categories later from the categories task, the all listener gets every category here.
        followedScrollListener = new ExploreScrollListener(syncHelper, slideMap);
        allScrollListener = new ExploreScrollListener(syncHelper, slideMap);
        allScrollListener.setCategories(new ArrayList(Arrays.asList(Category.values())));

        // Attaches the all tab first; onActivityCreated then selects the saved or requested tab.
        showAllTab();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Timber.d("onActivityCreated()");

        super.onActivityCreated(savedInstanceState);

        if (TooltipWidget.shouldShow(getActivity(), "pref_show_tooltip_explore")) {
            showTooltip();
        }

        // Started here, after onCreateView has built the views and scroll listeners that the
        // result handler touches.
        Loom.execute(new FetchCategoriesFromDBTask());

        // Tab precedence is saved state, then arguments, then 0; for example a fresh start with
        // argument 1 opens the all tab, while a restore ignores the arguments.
        int tab = savedInstanceState != null
                ? savedInstanceState.getInt("selected_explore_tab", 0) : 0;

        // Arguments are only used when there is no saved state
        if (savedInstanceState == null && getArguments() != null) {
            tab = getArguments().getInt("selected_explore_tab", 0);
        }

        // selectTab throws for any value other than 0 or 1, so an argument such as 2 fails here.
        selectTab(tab);
        updateState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Timber.d("onSaveInstanceState()");

        super.onSaveInstanceState(outState);
        outState.putInt("selected_explore_tab", selectedTab);

        if (allAdapter != null) {
            outState.putSerializable("all_adapter_state", allAdapter.getScrollStates());
        }

        if (followedAdapter != null) {
            outState.putSerializable("followed_adapter_state", followedAdapter.getScrollStates());
        }
    }

    /**
     * Sends a page view named for the current tab; selectTab calls this whenever the user-visible
     * hint is set, so each tab switch is tracked.
     */
    @Override
    protected void onVisible() {
        Timber.d("Tracking page view for %s", "explore");

        LITrackingClient.setCurrentPage("explore");

        switch (selectedTab) {
            case 0:
                LITrackingClient.sendPageView("explore_followed_categories");
                break;
            case 1:
                LITrackingClient.sendPageView("explore_all_categories");
                break;
            default:
                // selectTab() rejects unknown tabs, so this should not be reached
                Timber.e("Unsupported tab: %s", selectedTab);
        }
    }

    private void registerLoomListeners() {
        Loom.registerListener(networkFeaturedListener);
        Loom.registerListener(dbFeaturedListener);
        Loom.registerListener(categoriesListener);
    }

    private void unregisterLoomListeners() {
        Loom.unregisterListener(networkFeaturedListener);
        Loom.unregisterListener(dbFeaturedListener);
        Loom.unregisterListener(categoriesListener);
    }

    /**
     * Updates the shared map, then hands it to the scroll listeners, so already cached ids are
     * skipped on the next scroll, and to the adapters, so rows can show the slides.
     */
    @SuppressWarnings("unchecked")
    private void mergeSlides(Map featuredByCategory) {
        slideMap.putAll(featuredByCategory);

        followedScrollListener.setSlideMap(slideMap);
        allScrollListener.setSlideMap(slideMap);

        allAdapter.setCategorySlides(slideMap);
        followedAdapter.setCategorySlides(slideMap);
    }

    /**
     * Expects the host activity to be MainActivity and anchors the tooltip to its explore tab
     * view; dismissing only hides the widget.
     */
    private void showTooltip() {
        tooltip.setPref("pref_show_tooltip_explore");
        tooltip.setText(getResources().getString(R.string.tooltip_explore));
        tooltip.setVisibility(View.VISIBLE);
        MainActivity activity = ((MainActivity) getActivity());
        tooltip.trackAnchor(activity.getTabView(MainTab.EXPLORE.getIndex()));
        tooltip.setOnDismissListener(new TooltipWidget.OnDismissListener() {
            @Override
            public void onDismiss() {
                tooltip.setVisibility(View.GONE);
            }
        });
        tooltip.setClickable(true);
    }

    /**
     * Marks the shown tab selected and non-clickable, then picks which of the list, empty view or
     * loading bar is visible.
     */
    final void updateState() {
        // The adapter may be null here, which is handled by the loading state below.
        SlideshowRowAdapter adapter = selectedTab == 0
                ? followedAdapter : allAdapter;

        // Only the tab that is not shown is clickable; the shown tab is marked selected
        if (selectedTab == 0) {
            allTab.setClickable(true);
            allTab.setSelected(false);

            followedTab.setClickable(false);
            followedTab.setSelected(true);
        } else {
            allTab.setClickable(false);
            allTab.setSelected(true);

            followedTab.setClickable(true);
            followedTab.setSelected(false);
        }

        // Without an adapter only the loading state can be shown
        ExploreFragment.State desiredState = adapter != null ? ExploreFragment.State.EXPLORE :
                ExploreFragment.State.LOADING;

        // State logic
        switch (desiredState) {
            case EXPLORE:
                // Only the followed tab shows the empty view when it has no rows; the all tab
                // always shows the list.
                if (this.selectedTab == 0 && adapter.getCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
                loadingBar.setVisibility(View.GONE);
                break;
            case LOADING:
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Swaps adapter and scroll listener first, then records the tab so onVisible reports the newly
     * shown tab.
     */
    private void selectTab(int tabId) {
        switch (tabId) {
            case 0:
                showFollowedTab();
                break;
            case 1:
                showAllTab();
                break;
            default:
                throw new IllegalArgumentException("Unsupported tab: " + tabId);
        }

        this.selectedTab = tabId;

        if (super.getUserVisibleHint()) {
            onVisible();
        }
    }

    final void showFollowedTab() {
        listView.setAdapter(followedAdapter);
        listView.setOnScrollListener(followedScrollListener);
    }

    private void showAllTab() {
        listView.setAdapter(allAdapter);
        listView.setOnScrollListener(allScrollListener);
    }

    /**
     * Any successful follow changes the followed set, so the categories are fetched again from the
     * database.
     */
    public void onEventMainThread(CategoryFollowFinished event) {
        if (event.success) {
            Timber.e("New category followed, refreshing explore");
            Loom.execute(new FetchCategoriesFromDBTask());
        }
    }

    public void onEventMainThread(CategoryUnfollowFinished event) {
        if (event.success) {
            Timber.e("New category unfollowed, refreshing explore");
            Loom.execute(new FetchCategoriesFromDBTask());
        }
    }

    /**
     * Only a followed-categories sync triggers a refetch; other sync types are ignored.
     */
    public void onEventMainThread(SyncFinished event) {
        switch (event.syncType) {
            case FOLLOWED_CATEGORIES:
                Timber.e("Followed categories sync has finished, refreshing explore");
                Loom.execute(new FetchCategoriesFromDBTask());
                break;
        }
    }

    enum State {
        LOADING,
        EXPLORE
    }

    /**
     * Turns list scroll positions into featured-slide sync requests for categories whose slides
     * are not yet in the slide map.
     */
    public static class ExploreScrollListener implements AbsListView.OnScrollListener {
        /**
         * Start at -1 so the first real scroll window is never taken for a repeat.
         */
        private int lastFirstVisible = -1;
        private int lastVisibleCount = -1;

        @NonNull
        private final ExploreSyncHelper syncHelper;
        @NonNull
        private Map slideMap;

        private List categories;

        public ExploreScrollListener(@NonNull ExploreSyncHelper syncHelper, @NonNull Map slideMap) {
            this.syncHelper = syncHelper;
            this.slideMap = slideMap;
        }

        /**
         * Sorts the given list in place, because onScroll positions are used as indices into it.
         */
        public void setCategories(List categories) {
            this.categories = categories;
            Collections.sort(this.categories, Category.categoryComparator);
        }

        public void setSlideMap(@NonNull Map slideMap) {
            this.slideMap = slideMap;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // Nothing to sync before categories arrive, for an empty category list, or when no
            // rows are visible.
            if (categories == null || visibleItemCount <= 0 || categories.size() <= 0) {
                return;
            }

            Timber.v("First visible item: %d, Visible item count: %d", firstVisibleItem, visibleItemCount);

            // onScroll fires repeatedly for the same window; only a changed first position or
            // visible count triggers a new sync.
            if (firstVisibleItem == lastFirstVisible && visibleItemCount == lastVisibleCount) {
                Timber.v("Skipping duplicate call to sync featured slideshows.");
                return;
            }

            ArrayList visibleIds = new ArrayList();
            ArrayList preloadIds = new ArrayList();

            // Collect visible ids and preload ids
            collectSyncIds(visibleIds, preloadIds, firstVisibleItem, visibleItemCount);

            syncHelper.syncFeatured(visibleIds, preloadIds);

            // Recorded only after a sync request is made, so skipped early-returns do not update
            // the window.
            lastFirstVisible = firstVisibleItem;
            lastVisibleCount = visibleItemCount;
        }

        /**
         * Fills visibleIds with the uncached ids of the visible rows and preloadIds with uncached
         * ids of the next three rows, both clamped to the category count. For example, first 2 and
         * count 3 gives visible indices 2 to 4 and preload 5 to 7; with six categories only index
         * 5 is preloaded.
         */
        private void collectSyncIds(List visibleIds, List preloadIds, int firstVisibleItem, int visibleItemCount) {
            int lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

            for (int i = firstVisibleItem; i <= lastVisibleIndex && i < categories.size(); i++) {
                // List positions from onScroll are used directly as indices into the sorted
                // categories, so rows must be shown in Category.categoryComparator order.
                String categoryId = Integer.toString(((Category) categories.get(i)).mId);

                if (!slideMap.containsKey(categoryId)) {
                    visibleIds.add(categoryId);
                }
            }

            // Preload the next three categories below the visible ones
            int lastPreloadIndex = lastVisibleIndex + 3;

            for (int i = lastVisibleIndex + 1; i <= lastPreloadIndex && i < categories.size(); i++) {
                String categoryId = Integer.toString(((Category) categories.get(i)).mId);

                if (!slideMap.containsKey(categoryId)) {
                    preloadIds.add(Integer.toString(((Category) categories.get(i)).mId));
                }
            }

        }
    }
}
