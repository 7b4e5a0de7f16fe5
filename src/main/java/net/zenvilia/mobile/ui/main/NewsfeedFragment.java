/*
 * Newsfeed screen: a swipe-refresh list of feed events fed by loader 0 through NewsfeedAdapter.
 * onCreateView starts in LOADING. onActivityCreated adds at most one header (the tooltip, else the
 * invite), builds the adapter, restores its saved collections, wires listeners and starts the
 * loader. Sync events from the event bus show the spinner or restart the loader. requestSync,
 * stopRefresh and the loader callback keep syncing in step with the spinner. The adapter's
 * impressions are saved across configuration changes and sent in onStop otherwise.
 */
package net.zenvilia.mobile.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.linkedin.android.perftimer.PerfTimer;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.events.SyncFinished;
import net.zenvilia.mobile.events.SyncStarted;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.providers.SyncService$SyncType;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.widgets.InviteWidget;
import net.zenvilia.mobile.ui.widgets.NewsfeedEventWidget;
import net.zenvilia.mobile.ui.widgets.TooltipWidget;
import net.zenvilia.mobile.utils.SyncUtils;

import timber.log.Timber;

public class NewsfeedFragment
        extends TrackableFragment
{
    NewsfeedAdapter adapter;
    AbsListView listView;
    private View emptyView;
    SwipeRefreshLayout swipeRefresh;

    /**
     * Set by onCreateView and by each finished load, then applied through updateViewState.
     */
    NewsfeedFragment$State state;
    /**
     * True while a newsfeed sync is taken to be running; requestSync triggers nothing while it is
     * set.
     */
    boolean syncing;
    AbsListView.OnScrollListener scrollListener;

    /**
     * Created along with the fragment, so initLoader and restartLoader pass the same callbacks.
     */
    private LoaderManager.LoaderCallbacks<List> loaderCallbacks = new NewsfeedFragment$1(this);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // adapter is still null if state is saved before onActivityCreated ran, and then nothing
        // is saved.
        if (adapter != null) {
            // These four keys must match the ones read back in onActivityCreated.
            outState.putStringArrayList("slideshowsImpression", adapter.getSlideshowImpressions());
            outState.putSerializable("slidesImpression", adapter.getSlideImpressions());
            outState.putSerializable("EventPagerPositions", adapter.getPagerPositions());
            outState.putSerializable("PagerSwipedSeate", adapter.getSwipedStates());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Timber.d("onCreateView " + this.getId());
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_newsfeed, container, false);
        listView = (AbsListView) rootView.findViewById(R.id.events);
        emptyView = rootView.findViewById(android.R.id.empty);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.action_blue, R.color.action_green,
                                             R.color.action_blue, R.color.action_green);
        swipeRefresh.setOnRefreshListener(new NewsfeedFragment$2(this));

        // Starting in LOADING hides both the list and the empty view until the first load
        // finishes.
        state = NewsfeedFragment$State.LOADING;
        updateViewState();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs until the first feed load is shown; the loader callback stops it.
        PerfTimer.startTimer("slideshare_android_newsfeed_display");
        // Registration lasts until onDestroy; the onEventMainThread methods below receive sync
        // events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        Timber.d("onActivityCreated " + this.getId());
        super.onActivityCreated(savedInstanceState);

        // The tooltip takes precedence, so at most one header is added, which is what lets the
        // dismiss handlers scroll to position 1. Headers are added before setAdapter below, which
        // ListView requires on releases before KitKat.
        if (TooltipWidget.shouldShow(getActivity(), "pref_show_tooltip_newsfeed"))
        {
            showTooltip();
        }
        else if (InviteWidget.shouldShowInvite(getActivity()))
        {
            showInvite();
        }
        // A tablet activity sets the large-screen flag passed to every row bind.
        adapter = new NewsfeedAdapter(Util.isTabletActivity(getActivity()));

        // After a configuration change, the adapter's fresh collections are replaced by the saved
        // ones; any that are missing keep their defaults.
        if (savedInstanceState != null)
        {
            ArrayList<String> slideshowsImpression = savedInstanceState.getStringArrayList("slideshowsImpression");
            HashMap<String, ArrayList<String>> slidesImpression = (HashMap<String, ArrayList<String>>) savedInstanceState.getSerializable("slidesImpression");

            if (slideshowsImpression != null) {
                adapter.setSlideshowImpressions(slideshowsImpression);
            }
            if (slidesImpression != null) {
                adapter.setSlideImpressions(slidesImpression);
            }

            HashMap<String, Integer> pagerPositions = (HashMap<String, Integer>) savedInstanceState.getSerializable("EventPagerPositions");
            if (pagerPositions != null) {
                adapter.setPagerPositions(pagerPositions);
            }

            HashMap<String, Boolean> swipedStates = (HashMap<String, Boolean>) savedInstanceState.getSerializable("PagerSwipedSeate");
            if (swipedStates != null) {
                adapter.setSwipedStates(swipedStates);
            }
        }

        // The adapter's row listeners read these fields at click time, so they take effect for
        // rows already bound.
        adapter.setOnSlideshowClickListener(new NewsfeedFragment$3(this));

        adapter.setOnProfileClickListener(new NewsfeedFragment$4(this));
        listView.setAdapter(adapter);
        // Scroll events are forwarded to scrollListener, which showTooltip or showInvite sets.
        listView.setOnScrollListener(new NewsfeedFragment$5(this));
        // Tapping the empty view retries the sync.
        emptyView.setOnClickListener(new NewsfeedFragment$6(this));
        // Id 0 is the only id the callbacks accept; initLoader reuses an existing loader across
        // configuration changes and redelivers its last data.
        getLoaderManager().initLoader(0, null, loaderCallbacks);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the spinner and syncing on pause; if a sync is still running when the feed next
        // loads, the loader callback turns both back on.
        stopRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // On a configuration change, the impressions are left in place for onSaveInstanceState
        // instead of being sent, so each batch is sent once, when the screen really stops.
        if (!getActivity().isChangingConfigurations()) {
            // The same props map is reused: before each slideshow_viewed event is sent, that
            // entry's slideshow id is put into it.
            Map props = App.getInstance().getMetadata();
            if (!adapter.getSlideshowImpressions().isEmpty()) {
                LITrackingClient.sendImpressionEvent("newsfeed", "slideshow_impression", props, adapter.getSlideshowImpressions());
                // Clearing after sending keeps the next stop from resending the same ids.
                adapter.clearSlideshowImpressions();
            }
            if (!adapter.getSlideImpressions().isEmpty()) {
                for (Map.Entry<String, ArrayList<String>> stringArrayListEntry : ((HashMap<String, ArrayList<String>>) adapter.getSlideImpressions()).entrySet()) {
                    props.put("slideshowId", stringArrayListEntry.getKey());
                    LITrackingClient.sendImpressionEvent("newsfeed", "slideshow_viewed", props, (ArrayList) stringArrayListEntry.getValue());
                }
                adapter.clearSlideImpressions();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Timber.d("onActivityResult(): request code: " + requestCode + " - result code: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            // Only request code 0 is handled; any other code throws.
            case 0:
                if (resultCode != Activity.RESULT_OK)
                {
                    Timber.d("The player did not return an OK result code");
                }
                else
                {
                    Slideshow slideshow = (Slideshow) data.getSerializableExtra("slideshow");
                    // -1 marks a missing slide position.
                    int slide = data.getIntExtra("slide_position", -1);

                    Timber.d("Back from player with position " + slide);

                    if (slideshow == null ||
                            slide == -1)
                    {
                        Timber.e("The player activity did not return the slideshow and/or slide position");
                    }
                    else
                    {
                        // update the pager of every visible item showing the returned slideshow
                        for (int i = 0; i < listView.getChildCount(); i++)
                        {
                            View child = listView.getChildAt(i);
                            // The instanceof check skips header rows. Only attached children are
                            // touched here.
                            if (child instanceof NewsfeedEventWidget)
                            {
                                NewsfeedEventWidget eventWidget = (NewsfeedEventWidget) child;
                                Slideshow childSlideshow = eventWidget.getEvent().getSlideshow();
                                // Matching uses Slideshow.equals, so every visible row showing the
                                // returned slideshow moves to the returned slide.
                                if (slideshow.equals(childSlideshow)) {
                                    Timber.d("Setting pager position to " + slide + " for child at " + i);
                                    eventWidget.getSlideshowItem().setPagerPosition(slide);
                                }
                            }
                        }
                    }
                }
                break;

            default:
                throw new IllegalArgumentException("Unsupported request code: " + requestCode);
        }
    }

    @Override
    protected void onVisible()
    {
        String pageId = "newsfeed";
        Timber.d("Tracking page view for %s", pageId);
        // The current page is set before the page view for it is sent.
        LITrackingClient.setCurrentPage(pageId);
        LITrackingClient.sendPageView(pageId);
    }

    private void showTooltip()
    {
        // Headers need a ListView; with any other AbsListView no tooltip is added.
        if (listView instanceof ListView)
        {
            ListView view = (ListView) listView;
            final TooltipWidget tooltip = new TooltipWidget(getActivity());
            tooltip.setPref("pref_show_tooltip_newsfeed");
            tooltip.setText(getResources().getString(R.string.tooltip_newsfeed_text));
            view.addHeaderView(tooltip);
            // Becoming the forwarding target lets the tooltip fade as the list scrolls and be
            // removed once it should no longer show.
            scrollListener = new NewsfeedFragment$7(this, view, tooltip);
            // Expects the host to be MainActivity, or the cast throws; the tooltip anchors to the
            // newsfeed tab.
            tooltip.trackAnchor(((MainActivity) getActivity()).getTabView(MainTab.NEWSFEED.getIndex()));
            tooltip.setOnDismissListener(new NewsfeedFragment$8(this));
            tooltip.setClickable(true);
        }
    }

    /**
     * Adds the invite as a list header; it is removed once the list comes to rest while it should
     * no longer show (dismissed, or friends invited).
     */
    private void showInvite()
    {
        // As with the tooltip, the invite header needs a ListView.
        if (listView instanceof ListView)
        {
            ListView view = (ListView) listView;
            InviteWidget invite = new InviteWidget(getActivity());
            // Both helpers get their fields assigned right after construction, before either can
            // be called.
            NewsfeedFragment$10 onDismiss = new NewsfeedFragment$10();
            onDismiss.fragment = this;
            invite.setOnDismissListener(onDismiss);
            view.addHeaderView(invite);
            NewsfeedFragment$9 removeWhenIdle = new NewsfeedFragment$9();
            removeWhenIdle.fragment = this;
            removeWhenIdle.inviteWidget = invite;
            removeWhenIdle.listView = view;
            scrollListener = removeWhenIdle;
        }
    }

    /**
     * Each state shows at most one of the list and the empty view; LOADING shows neither.
     */
    final void updateViewState()
    {
        switch (state)
        {
            case LOADING:
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;

            case LOADED:
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;

            case EMPTY:
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
        }
    }

    final void requestSync() {
        // The flag stops repeated pulls or taps from triggering overlapping syncs until
        // stopRefresh clears it.
        if (!syncing) {
            SyncUtils.triggerSync(SyncService$SyncType.NEWSFEED);
            syncing = true;
        }
    }

    final void stopRefresh() {
        // Hides the spinner and lets the next requestSync trigger a sync again.
        swipeRefresh.setRefreshing(false);
        syncing = false;
    }

    public void onEventMainThread(SyncFinished event) {
        // Finish events for other sync types are ignored.
        if (event.syncType == SyncService$SyncType.NEWSFEED) {
            Timber.e("Newsfeed sync has finished, refreshing newsfeed");
            getLoaderManager().restartLoader(0, null, loaderCallbacks); //restart causes load finished callback to be invoked
        }
    }

    public void onEventMainThread(SyncStarted event) {
        if (event.syncType == SyncService$SyncType.NEWSFEED) {
            Timber.e("Newsfeed sync has started, showing pull to refresh loader");
            // A sync started elsewhere also shows the spinner and blocks requestSync until
            // stopRefresh runs.
            swipeRefresh.setRefreshing(true);
            syncing = true;
        }
    }
}
