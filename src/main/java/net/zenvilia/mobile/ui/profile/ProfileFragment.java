/*
 * Shows a user's profile as a header over a grid with four sections: saves (own profile only),
 * uploads, likes and clipboards. Once the header is laid out, setupTabs builds a TabInfo per
 * section, each holding its adapter and load state, and starts one loader per section plus loader
 * 0 for the user's details. Results come back through onLoadFinished into onTabLoaded or bindUser,
 * which set the load state and data, and updateTabVisibility then picks the loading, empty or
 * error view for the current section. Bus events and Loom listeners restart the matching loader
 * whenever likes, saves, syncs, follows or clipboards change.
 */
package net.zenvilia.mobile.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.linkedin.android.imageloader.LiImageView;
import com.linkedin.android.imageloader.interfaces.ManagedBitmap;
import com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipboardActionType;
import com.nbarraille.loom.Loom;
import com.nbarraille.loom.events.FailureEvent;
import com.nbarraille.loom.events.SuccessEvent;
import com.nbarraille.loom.listeners.LoomListener;
import com.nbarraille.loom.listeners.UiThreadListener;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.Constants;
import net.zenvilia.mobile.IntentsUtil;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.bitmap.BlurTransformer;
import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.events.SyncFinished;
import net.zenvilia.mobile.events.clips.ClipFinished;
import net.zenvilia.mobile.events.downloads.DownloadFinishedEvent;
import net.zenvilia.mobile.events.downloads.SlideshowDeletedEvent;
import net.zenvilia.mobile.events.likes.LikeFinished;
import net.zenvilia.mobile.events.likes.LikeStarted;
import net.zenvilia.mobile.events.likes.UnlikeFinished;
import net.zenvilia.mobile.events.likes.UnlikeStarted;
import net.zenvilia.mobile.events.userfollows.UserFollowFinished;
import net.zenvilia.mobile.events.userfollows.UserUnfollowFinished;
import net.zenvilia.mobile.loaders.AppUserSavesLoader;
import net.zenvilia.mobile.loaders.ClipboardsLoaderFactory;
import net.zenvilia.mobile.loaders.LikesLoaderFactory;
import net.zenvilia.mobile.loaders.UploadsLoaderFactory;
import net.zenvilia.mobile.loaders.UserInfoLoaderFactory;
import net.zenvilia.mobile.models.AppUser;
import net.zenvilia.mobile.models.BaseUser;
import net.zenvilia.mobile.models.Clipboard;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.providers.SyncService$SyncType;
import net.zenvilia.mobile.tasks.CreateClipboardTask$Success;
import net.zenvilia.mobile.tasks.DeleteClipboardTask;
import net.zenvilia.mobile.tasks.EditClipboardTask;
import net.zenvilia.mobile.tasks.FetchClipboardsFromNetwork;
import net.zenvilia.mobile.tasks.InsertClipboardsInDB;
import net.zenvilia.mobile.tasks.UpdateVanityNameTask;
import net.zenvilia.mobile.tasks.UpdateVanityNameTask$Success;
import net.zenvilia.mobile.tracking.ClippingTrackingClient;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.tracking.TrackableRecyclerViewOnScrollListener;
import net.zenvilia.mobile.ui.dialogs.CreateClipboardDialogFragment;
import net.zenvilia.mobile.ui.dialogs.EditClipboardDialogFragment;
import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.ui.main.MainTab;
import net.zenvilia.mobile.ui.main.TrackableFragment;
import net.zenvilia.mobile.ui.player.ClipsPlayerActivity;
import net.zenvilia.mobile.ui.widgets.TooltipWidget;
import net.zenvilia.mobile.ui.widgets.follow.FollowWidget;
import net.zenvilia.mobile.ui.widgets.follow.FollowWidgetController;
import net.zenvilia.mobile.utils.SharedPrefUtils;

import timber.log.Timber;

public class ProfileFragment extends TrackableFragment implements
        LoaderCallbacks, EditClipboardDialogFragment.BtnClickCallbacks,
        ProfileNavWidget.OnSectionSelectedListener {
    // Grid position to restore once the current tab has loaded; -1 when done
    private int savedScrollPosition;

    /**
     * Reselecting the section already shown does nothing, so the adapter isn't swapped and no page
     * view is sent again.
     */
    @Override
    public void onSectionSelected(ProfileFragment$Section selectedSection) {
        Timber.d("selected section!");
        if (selectedSection != currentSection) {
            showSection(selectedSection);
        }
    }

    // Fields used to track loading for each section
    private static class TabInfo {
        /**
         * Gives the constructor the owner's isOwnProfile flag and click listeners. These are
         * fragment fields set before any TabInfo exists, because tabs are only built in setupTabs.
         */
        final ProfileFragment owner;

        /**
         * Stays the same object for the tab's lifetime; showSection swaps it into the RecyclerView
         * and loaders replace only its data.
         */
        RecyclerView.Adapter adapter;

        // 0 = empty, 1 = loading, 2 = error, 3 = loaded
        int loadState;

        /**
         * Its last-update key lets onTabLoaded tell an empty list apart from a sync that never ran
         * or failed.
         */
        SyncService$SyncType syncType;

        /**
         * Equal to the loader ID of the tab, so a retry from the error view can restart the right
         * loader.
         */
        int tabId;

        /**
         * columnWidth comes from computeColumnWidth and is fixed for the tab's lifetime; a
         * rotation builds new tabs with a new width.
         */
        TabInfo(ProfileFragment owner, SyncService$SyncType type, int
                columnWidth, int tabId) {
            this.owner = owner;
            // Every tab starts out loading, so the spinner shows until its loader first delivers.
            loadState = 1;
            this.syncType = type;
            this.tabId = tabId;

            // Only the clipboards tab holds a clipboard adapter; onTabLoaded and onTabReset rely
            // on this when they cast the adapter by loader ID.
            if (type == SyncService$SyncType.CLIPBOARDS) {
                adapter = new ProfileClipboardListAdapter(columnWidth,
                        owner.isOwnProfile, owner.clipboardClickListener);
            } else {
                adapter = new ProfileSlideshowListAdapter(columnWidth,
                        owner.slideshowClickListener);
            }
        }

    }

    // Taken from the "user_id" argument; defaults to the logged-in user
    private int userId;

    // True if the logged-in user's profile is shown.
    boolean isOwnProfile;

    /**
     * Set from loader 0 and left null when that load returns nothing; the share action and the
     * vanity listener read it.
     */
    BaseUser user;

    /**
     * New random value each time onCreate runs; it is passed with every clipboard share and
     * tracking call so they group into one session.
     */
    String sessionId;

    /**
     * Null until onCreateView runs, which is why onSaveInstanceState checks it before saving the
     * scroll position.
     */
    private CustomGridLayoutManager gridLayoutManager;

    // Header shown above the grid
    View headerView;

    /**
     * Shows the cover image once loadCoverImage gets a non-empty URL.
     */
    LiImageView coverImage;

    /**
     * Gets the hosting activity as its listener and the user as its content.
     */
    ProfileHeaderWidget headerWidget;

    // Loader and tab ID of the saves tab, used only for the logged-in
    // user's profile.
    private static final int TAB_IS_SAVES_ID = 1;

    // Currently-shown section
    ProfileFragment$Section currentSection;

    /**
     * Its measured width and padding drive computeColumnWidth, and its top padding grows by the
     * header height in compact mode.
     */
    RecyclerView recyclerView;

    // Only set for the logged-in user's profile
    @Nullable
    private TabInfo savesTab;

    /**
     * This and the next two tabs exist for every profile once setupTabs has run, and are null
     * before that.
     */
    private TabInfo uploadsTab;

    private TabInfo likesTab;

    /**
     * Read by the clipboard Loom listeners, which check it for null because their results can
     * arrive before setupTabs has built the tab.
     */
    TabInfo clipboardsTab;

    /**
     * Exactly one of this, emptyView and errorView is visible at a time, chosen by
     * updateTabVisibility.
     */
    private View loadingView;

    private View emptyView;

    private View errorView;

    /**
     * Read from an integer resource, so it can differ by device configuration; it sets both the
     * grid span and the column width.
     */
    private int columnCount;

    private TextView emptyTitleText;

    private TextView emptySubtitleText;

    /**
     * Shown only when the stored preference asks for it and the host is MainActivity.
     */
    TooltipWidget tooltipWidget;

    /**
     * Rebuilt by updateTrackingPage each time a section is shown; the scroll listener reports it
     * as its page name.
     */
    String trackingPage;

    private ProfileNavWidget navWidget;

    /**
     * Space between grid cells in pixels, used both by the item decoration and in the column width
     * formula.
     */
    private int gridSpacing;

    // Refreshes the clipboards list after a clipboard has been created
    private LoomListener createClipboardListener = new UiThreadListener() {
        // Each listener returns a fixed string from taskName(); they differ only in that string and
        // in the events they expect.
        @NonNull
        @Override
        public String taskName() {
            return "create_clipboard";
        }

        // Both callbacks route to one handler, which casts the event to
        // CreateClipboardTask$Success; an event of another type would throw ClassCastException.
        @Override
        public void onSuccess(SuccessEvent event) {
            onClipboardCreated((CreateClipboardTask$Success) event);
        }

        @Override
        public void onSuccessEvent(Object event) {
            onClipboardCreated((CreateClipboardTask$Success) event);
        }

        // errorResId of -1 means success; on any other value the list is left as it is, so the
        // user sees no new clipboard.
        public void onClipboardCreated(CreateClipboardTask$Success event) {
            // no error
            if (event.errorResId == -1) {
                // refresh the display
                restartLoader2(TAB_IS_CLIPBOARDS_ID);
            }
        }
    };

    /**
     * Passed to Loom.registerListener in onResume and to Loom.unregisterListener in onPause, like
     * the delete, fetch and vanity listeners, so their calls are tied to the fragment's resumed
     * period.
     */
    private LoomListener editClipboardListener = new UiThreadListener() {

        @NonNull
        @Override
        public String taskName() {
            return "edit_clipboard";
        }

        @Override
        public void onFailure(FailureEvent event) {
            onEditFailed((EditClipboardTask.Failure) event);
        }

        @Override
        public void onSuccess(SuccessEvent event) {
            onEditSucceeded((EditClipboardTask.Success) event);
        }

        @Override
        public void onFailureEvent(Object event) {
            onEditFailed((EditClipboardTask.Failure) event);

        }

        @Override
        public void onSuccessEvent(Object event) {
            onEditSucceeded((EditClipboardTask.Success) event);

        }

        // Redraws the whole clipboard list so a title edited in place goes back to the adapter's
        // data, then shows the failed title in a short toast.
        public void onEditFailed(EditClipboardTask.Failure event) {
            clipboardsTab.adapter.notifyDataSetChanged();

            String error = getString(R.string.error_editing_clipboard, event
                    .title);
            Util.showToastText(error, Toast.LENGTH_SHORT);

        }

        // A clipboard missing on the server is dropped from the adapter directly instead of
        // reloading all clipboards; a found one only sends an EDIT tracking event.
        public void onEditSucceeded(EditClipboardTask.Success event) {
            if (clipboardsTab == null || event.clipboard == null)
                return;

            // If the clipboard was not found, remove it from the list
            if (event.notFound) {
                ((ProfileClipboardListAdapter) clipboardsTab.adapter)
                        .removeClipboard(event.clipboard);
                // Formats the hint with the title of the clipboard that was just removed.
                Util.showToastText(getString(R.string.clipboard_already_deleted_hint,
                        event.clipboard.getTitle()), Toast.LENGTH_SHORT);
            } else {
                ClippingTrackingClient.initTrackers().trackClipboardAction(SlideShareClipboardActionType.EDIT,
                        event.clipboard, sessionId);
            }

        }

    };

    private LoomListener deleteClipboardListener = new UiThreadListener() {
        @NonNull
        @Override
        public String taskName() {
            return "delete_clipboard";
        }

        @Override
        public void onSuccess(SuccessEvent event) {
            onDeleteSucceeded((DeleteClipboardTask.Success) event);
        }

        @Override
        public void onSuccessEvent(Object event) {
            onDeleteSucceeded((DeleteClipboardTask.Success) event);
        }

        // Unlike an edit, a delete restarts the clipboards loader to rebuild the list, then shows
        // a toast and sends a DELETE tracking event.
        public void onDeleteSucceeded(DeleteClipboardTask.Success event) {
            if (clipboardsTab == null || event.clipboard == null)
                return;

            // refresh display
            restartLoader2(TAB_IS_CLIPBOARDS_ID);

            // The title is read from the event rather than the adapter, because the adapter may
            // already be reloading.
            Util.showToastText(getString(R.string.clipboard_deleted_hint, event
                    .clipboard.getTitle()), Toast.LENGTH_SHORT);
            ClippingTrackingClient.initTrackers().trackClipboardAction(SlideShareClipboardActionType.DELETE,
                    event.clipboard, sessionId);


        }
    };

    /**
     * Handles the network refresh that onTabLoaded starts for the own clipboards, replacing the
     * locally loaded list with the fetched one.
     */
    private LoomListener fetchClipboardsListener = new
            UiThreadListener() {

                @NonNull
                @Override
                public String taskName() {
                    return "fetch_clipboards_from_network";
                }

                @Override
                public void onSuccess(SuccessEvent event) {
                    onClipboardsFetched((FetchClipboardsFromNetwork
                            .Success) event);
                }

                @Override
                public void onFailure(FailureEvent failure) {

                    // A failure marks only the clipboards tab as an error; updateTabVisibility
                    // still shows the state of whichever section is current.
                    if (clipboardsTab != null) {
                        clipboardsTab.loadState = 2;

                        updateTabVisibility();
                    }
                }

                @Override
                public void onFailureEvent(Object failureEvent) {
                    // The Object form just casts and forwards to the FailureEvent form above.
                    onFailure((FailureEvent) failureEvent);
                }

                @Override
                public void onSuccessEvent(Object event) {
                    onClipboardsFetched((FetchClipboardsFromNetwork.Success)
                            event);

                }

                // A null list is ignored, which leaves the tab in its earlier state. An empty list
                // gives state 0 and any other gives 3. Example: three clipboards give 3, and if
                // clipboards is the current section the grid is shown.
                public void onClipboardsFetched(FetchClipboardsFromNetwork
                        .Success event) {
                    if (clipboardsTab == null || event.clipboards == null) {
                        return;
                    }

                    if (event.clipboards.size() == 0) {
                        clipboardsTab.loadState = 0;
                    } else {
                        clipboardsTab.loadState = 3;
                    }
                    // Hands the fetched list to Loom.execute inside an InsertClipboardsInDB task.
                    Loom.execute(new InsertClipboardsInDB(event.clipboards));
                    // The views are only switched while clipboards is on screen, so a fetch that
                    // finishes on another section leaves that section's views untouched.
                    if (currentTab() == clipboardsTab) {
                        updateTabVisibility();
                    }
                    ((ProfileClipboardListAdapter) clipboardsTab.adapter)
                            .setClipboards(event.clipboards);

                }


            };

    /**
     * Only gets a result when onLoadFinished has started UpdateVanityNameTask because no vanity
     * name was stored.
     */
    private LoomListener vanityNameListener = new UiThreadListener() {

        @NonNull
        @Override
        public String taskName() {
            return "update_vanity_name";
        }

        @Override
        public void onSuccess(SuccessEvent event) {
            onVanityNameUpdated((UpdateVanityNameTask$Success) event);
        }

        @Override
        public void onSuccessEvent(Object event) {
            onVanityNameUpdated((UpdateVanityNameTask$Success) event);
        }

        // Writes the new vanity name into the user held by this fragment and redraws the header
        // title from it.
        public void onVanityNameUpdated(UpdateVanityNameTask$Success event) {
            user.setVanityName(event.vanityName);
            headerWidget.setTitleText(user);
        }

    };

    /**
     * IDs 1 to 4 are both loader IDs and tab IDs; loader 0 is the user details.
     */
    private static final int TAB_IS_UPLOADS_ID = 2;

    private static final int TAB_IS_LIKES_ID = 3;

    private static final int TAB_IS_CLIPBOARDS_ID = 4;

    /**
     * Passed into the clipboard adapter when the clipboards TabInfo is built, so its callbacks
     * come from that adapter's items.
     */
    ProfileClipboardListAdapter$BtnClickListener clipboardClickListener = new
            ProfileClipboardListAdapter$BtnClickListener() {
        @Override
        public void onDeleteClick(Clipboard clipboard) {
            // Opens the edit dialog for the clipboard.
            showEditClipboardDialog(clipboard);
        }

        @Override
        public void onItemClick(int clipboardId, boolean showMenu) {

            // Starts the player activity for a result with request code 0. The two extras are the
            // clipboard id and the showMenu flag from the adapter.
            Intent intentPlay = new Intent(App.getContext(), ClipsPlayerActivity.class);
            // pass the id of the clipboard to play
            intentPlay.putExtra("intent_clipboard_id", clipboardId);
            // pass whether the clipboards belong to the current user
            intentPlay.putExtra("intent_is_current_user", showMenu);
            startActivityForResult(intentPlay, 0);
        }

        @Override
        public void onShareClick(Clipboard clipboard) {
            // Does nothing until the user has loaded, because the share dialog needs the owner's
            // display and user names.
            if (clipboard == null || user == null)
                return;

            Util.showClipboardShareDialog(getActivity(), clipboard, user.getDisplayName(), user.getUsername(), sessionId);
        }

    };

    ProfileSlideshowListAdapter.SlideshowClickListener
            slideshowClickListener = new ProfileSlideshowListAdapter.
            SlideshowClickListener() {

        @Override
        public void onSlideClick(Slide slide) {
            // Opens the player for the tapped slide with request code 0.
            IntentsUtil.startPlayerForSlideResult(ProfileFragment.this,
                    slide, 0);

        }

    };

    /**
     * Added to the grid only in compact mode, by setupTabs.
     */
    TrackableRecyclerViewOnScrollListener scrollListener = new
            TrackableRecyclerViewOnScrollListener() {
                @Override
                public String getPageName() {
                    return trackingPage;
                }

                // Left empty, so the base class gets no scroll state changes from this listener.
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView,
                                                 int newState) {
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx,
                                       int dy) {
                    // The base class runs first, then the header is moved to follow the grid.
                    super.onScrolled(recyclerView, dx, dy);

                    updateHeaderOffset(recyclerView);
                }
            };

    /**
     * A profile for userId that opens on defaultTab. onCreate falls back to the logged-in user
     * when user_id is absent, and to SAVED or LIKES when default_tab is null.
     */
    public static ProfileFragment newInstance(int userId, ProfileFragment$Section defaultTab) {
        Timber.d("Creating profile fragment with default tab: %s", defaultTab);
        ProfileFragment fragment = new ProfileFragment();

        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        args.putSerializable("default_tab", defaultTab);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Undoes the two calls made in onCreate, so the bus and createClipboardListener cover the
     * whole lifetime from create to destroy, not just the resumed period.
     */
    @Override
    public void onDestroy() {
        // Unregister hook for all broadcast events.
        EventBus.getDefault().unregister(this);

        Loom.unregisterListener(createClipboardListener);

        super.onDestroy();
    }

    public ProfileFragment() {
        super();
    }

    /**
     * Reads the profile ID and starting section before any view exists, so onCreateView can
     * already hide the saves tab for other users.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register a hook for all broadcast events
        EventBus.getDefault().register(this);

        // Passed to Loom.registerListener here and to Loom.unregisterListener in onDestroy, so a
        // clipboard created while this screen is paused, for example from a dialog, still
        // refreshes the list.
        Loom.registerListener(createClipboardListener);

        Bundle args = getArguments();

        // The profile counts as the user's own when user_id is absent or equals the stored active
        // user ID.
        int activeUserId = SharedPrefUtils.getUserId();
        if (args != null) {
            userId = args.getInt("user_id", activeUserId);
        } else {
            userId = activeUserId;
        }

        this.isOwnProfile = userId == activeUserId;

        // A saved section wins over the default_tab argument, so a rotation stays on the section
        // the user picked.
        if (savedInstanceState != null) {
            this.currentSection = (ProfileFragment$Section) savedInstanceState
                    .getSerializable("current_tab");

            // -1 when no position was saved, which happens if the fragment was saved before its
            // view existed.
            savedScrollPosition = savedInstanceState.getInt("current_scroll",
                    -1);

        } else if (getArguments() != null) {
            // Without saved state savedScrollPosition keeps its field default of 0, so the first
            // loaded current tab is scrolled to position 0 and the field then becomes -1.
            this.currentSection = (ProfileFragment$Section) getArguments()
                    .getSerializable("default_tab");
        }

        // Other users have no saves tab, so their fallback section is LIKES.
        if (this.currentSection == null) {
            this.currentSection = isOwnProfile ? ProfileFragment$Section.SAVED : ProfileFragment$Section
                    .LIKES;
        }

        columnCount = getResources().getInteger(R.integer
                .slideshows_grid_column_count);

        // A new session ID for each creation, including after a rotation.
        sessionId = Util.generateRandomId();

        gridSpacing = getResources().getDimensionPixelOffset(R
                .dimen.grid_spacing_large);

        Timber.d("Profile fragment opened with user ID: %d", userId);

    }

    /**
     * Stores the section and the first visible grid position; onCreate reads both back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("current_tab", currentSection);

        if (gridLayoutManager != null) {
            outState.putInt("current_scroll",
                    gridLayoutManager.findFirstVisibleItemPosition());
        }
    }

    /**
     * Splits the inner width, minus the gaps between columns, equally and rounds down. Example:
     * width 1080, padding 16 on each side, 3 columns and spacing 24 give (1080 - 32 - 48) / 3 =
     * 333. The result is 0 or less before layout, which the layout listener in onActivityCreated
     * checks for.
     */
    final int computeColumnWidth() {
        return (recyclerView.getMeasuredWidth() - recyclerView
                .getPaddingLeft() - recyclerView.getPaddingRight() -
                (columnCount - 1) * gridSpacing) / columnCount;
    }

    /**
     * Only finds and wires the views. The tabs and loaders wait for setupTabs, because the column
     * width needs a measured RecyclerView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_profile, container, false);

        headerView = root.findViewById(R.id.profile_layout_headers);
        coverImage = (LiImageView) headerView.findViewById(R.id.profile_header_cover_image);

        headerWidget = (ProfileHeaderWidget) root.findViewById(R.id.profile_header_widget);
        // The hosting activity must implement ProfileHeaderWidget$Listener, or this cast throws.
        headerWidget.setListener((ProfileHeaderWidget$Listener) getActivity());

        navWidget = (ProfileNavWidget) root.findViewById(R.id.profile_nav_widget);
        navWidget.setListener(this);
        // Other users' saves aren't shown, so the nav hides that tab; setupTabs likewise builds no
        // savesTab for them.
        if (!isOwnProfile) {
            navWidget.setSavedTabVisible(false);
        }

        recyclerView = (RecyclerView) root
                .findViewById(R.id.grid_recycler_view);

        // The header floats over the grid and follows its layout, unless
        // both device checks hold and the header stays docked.
        boolean compactMode = !(Util.isTabletDevice() && Util
                .isLandscape(getActivity()));
        // Only in compact mode does each completed grid layout move the header, keeping it in line
        // with the grid after data changes and not just after scrolls.
        CustomGridLayoutManager$LayoutManagerCallbacks callbacks =
                compactMode ? new CustomGridLayoutManager$LayoutManagerCallbacks() {
                    @Override
                    public void onLayoutDone() {
                        updateHeaderOffset(recyclerView);
                    }
                } : null;
        gridLayoutManager = new CustomGridLayoutManager(getActivity(),
                columnCount, callbacks);

        recyclerView.setLayoutManager(gridLayoutManager);

        // Empty adapter for now to get column width in next method.
        recyclerView.setAdapter(new ProfileSlideshowListAdapter(-1));

        // The decoration uses the same column count and spacing that computeColumnWidth subtracts,
        // so each cell matches its computed width.
        recyclerView.addItemDecoration(new ProfileGridItemDecoration(
                columnCount, gridSpacing));

        emptyView = root.findViewById(R.id.profile_empty);
        emptyTitleText = (TextView) root.findViewById(R.id.profile_empty_title_text);
        emptySubtitleText = (TextView) root.findViewById(R.id
                .profile_empty_subtitle_text);


        errorView = root.findViewById(R.id.profile_error);
        // Retry restarts the loader of the section on screen, using its tabId as the loader ID.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.e("Clicked on error view, reloading data");
                restartLoader2(
                        currentTab().tabId);
            }
        });


        // The empty view acts as a create button only for the user's own clipboards; in other
        // cases taps do nothing.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isOwnProfile && currentSection == ProfileFragment$Section
                        .CLIPBOARDS) {
                    CreateClipboardDialogFragment.newInstance(null, sessionId).show(getFragmentManager(),
                            "createClipboards");
                }
            }
        });


        loadingView = root.findViewById(R.id.profile_loading);

        tooltipWidget = (TooltipWidget) root.findViewById(R.id
                .tooltip_widget);

        return root;
    }

    /**
     * Must run only once, after the header has a height, since it adds that height to the grid's
     * top padding and adds the scroll listener; a second run would add both again.
     */
    final void setupTabs() {
        // Make room for the floating header and move it along with the grid
        boolean compactMode = !(Util.isTabletDevice() && Util
                .isLandscape(getActivity()));
        if (compactMode) {
            recyclerView.setPadding(
                    recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop() + headerView
                            .getHeight(),
                    recyclerView.getPaddingRight(),
                    recyclerView.getPaddingBottom()
            );
            recyclerView.addOnScrollListener(scrollListener);
        }

        // Measured once here and shared by every tab's adapter.
        int columnWidth = computeColumnWidth();
        Timber.d("onLayoutFinished() - Grid column width: %d", columnWidth);

        // savesTab stays null for other users, so their loaders and events must never reach the
        // saves tab.
        if (isOwnProfile) {
            savesTab = new TabInfo(this, SyncService$SyncType.SAVES,
                    columnWidth, TAB_IS_SAVES_ID);
        }
        uploadsTab = new TabInfo(this, SyncService$SyncType.UPLOADS,
                columnWidth, TAB_IS_UPLOADS_ID);
        likesTab = new TabInfo(this, SyncService$SyncType.LIKES,
                columnWidth, TAB_IS_LIKES_ID);
        clipboardsTab = new TabInfo(this, SyncService$SyncType.CLIPBOARDS,
                columnWidth, TAB_IS_CLIPBOARDS_ID);

        // Selects the restored or default section in the nav, then shows it before any data
        // arrives, so its loading view appears at once.
        navWidget.setSelectedTab(currentSection);

        showSection(currentSection);

        // Loader 0 fetches the user details for the header and action bar.
        getLoaderManager().initLoader(0,
                UserInfoLoaderFactory.createArguments(userId), this);
        if (isOwnProfile) {
            // AppUserSavesLoader is created without arguments, so the saves tab always loads the
            // logged-in user's saves.
            getLoaderManager().initLoader(TAB_IS_SAVES_ID, null, this);
        }
        // Load uploads, likes and clipboards tabs for all profiles
        Bundle args = LikesLoaderFactory.createArguments(userId);
        // The three tabs share one argument bundle built from userId, and restartLoader2 builds
        // the same bundle when it restarts any of them.
        getLoaderManager().initLoader(TAB_IS_UPLOADS_ID, args, this);
        getLoaderManager().initLoader(TAB_IS_LIKES_ID, args, this);
        getLoaderManager().initLoader(TAB_IS_CLIPBOARDS_ID, args, this);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Check if we need to show tooltip
        if (TooltipWidget.shouldShow(getActivity(),
                "pref_show_tooltip_profile")) {
            // The tooltip is set up before the tabs, since it only needs the host activity's tab
            // view.
            showTooltip();
        }

        // Set up the tabs once the header has been laid out and the
        // column width can be computed.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                           ViewTreeObserver.OnGlobalLayoutListener() {
                                                                               @Override
                                                                               public void onGlobalLayout() {
                                                                                   // Global layout can fire before the header or the
                                                                                   // grid has a size, so the tabs wait for a nonzero
                                                                                   // header height and a positive column width.
                                                                                   if (headerView.getHeight
                                                                                           () != 0 &&
                                                                                           computeColumnWidth() > 0) {
                                                                                       // The listener is removed right after setupTabs, so
                                                                                       // later layouts never run it again.
                                                                                       setupTabs();

                                                                                       Util
                                                                                               .removeLayoutListener
                                                                                                       (headerView,
                                                                                                               this);
                                                                                   }
                                                                               }
                                                                           });


    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        // ID 0 is the user details and 1 to 4 are the tabs, matching TAB_IS_SAVES_ID to
        // TAB_IS_CLIPBOARDS_ID; any other ID is a programming error.
        switch (id) {
            case 0:
                return UserInfoLoaderFactory.createLoader(getActivity(), bundle);
            case TAB_IS_SAVES_ID:
                return AppUserSavesLoader.create(getActivity());
            case TAB_IS_UPLOADS_ID:
                return UploadsLoaderFactory.createLoader(getActivity(), bundle);
            case TAB_IS_LIKES_ID:
                return LikesLoaderFactory.createLoader(getActivity(), bundle);
            case TAB_IS_CLIPBOARDS_ID:
                return ClipboardsLoaderFactory.createLoader(getActivity(), bundle);
            default:
                throw new RuntimeException("Invalid loader ID: " + id);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        int loaderId = loader.getId();
        Timber.d("onLoadFinished for loader %d", loaderId);

        switch (loaderId) {
            case 0:
                // A null user leaves the header empty and stops here, so the vanity check and
                // bindUser are skipped.
                user = (BaseUser) data;
                if (user == null) {
                    Timber.d("Couldn't load user");
                    return;
                }
                // The vanity update only starts when both SharedPrefUtils checks agree: the
                // connect check holds and no vanity name is stored. vanityNameListener writes its
                // result into the header.
                if (SharedPrefUtils.isLinkedInConnectUser()) {
                    String currentVanity = SharedPrefUtils.getVanityName();
                    if (currentVanity == null) {
                        Loom.execute(new UpdateVanityNameTask());
                    }
                }
                bindUser(user);
                break;
            case TAB_IS_SAVES_ID:
            case TAB_IS_UPLOADS_ID:
            case TAB_IS_LIKES_ID:
            case TAB_IS_CLIPBOARDS_ID:
                onTabLoaded(loaderId, data);
                break;
            default:
                throw new IllegalArgumentException("Unknown loader id: " + loader.getId());
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        int loaderId = loader.getId();
        // Only the tabs are cleared on reset; loader 0 is ignored, so the header keeps the last
        // user shown.
        switch (loaderId) {
            case TAB_IS_SAVES_ID:
            case TAB_IS_UPLOADS_ID:
            case TAB_IS_LIKES_ID:
            case TAB_IS_CLIPBOARDS_ID:
                onTabReset(loaderId);
                break;
        }
    }

    /**
     * Runs in this order: store the section, swap in its adapter, set the empty texts, pick the
     * visible state view, reset the header, and send a page view. currentTab() is null for a
     * section whose tab isn't built yet, such as SAVED on another user's profile.
     */
    private void showSection(@NonNull ProfileFragment$Section section) {
        currentSection = section;

        recyclerView.setAdapter(currentTab().adapter);

        updateSectionHeader();

        updateTabVisibility();

        // Moves the floating header back to the top, because the new adapter starts scrolled to
        // the top.
        headerView.scrollTo(0, 0);

        // Each section change counts as a new page view.
        onVisible();
    }

    /**
     * Sets the icon and texts of the empty view for the current section.
     */
    private void updateSectionHeader() {
        // -1 marks no resource; for the subtitle it is turned into an empty string below.
        int iconDrawableId = -1;
        int titleTextId = -1;
        int subtitleTextId = -1;

        // Only own likes and own saves get a subtitle; UPLOADS and both CLIPBOARDS variants leave
        // it blank.
        switch (currentSection) {
            case SAVED:
                iconDrawableId = R.drawable.no_saves;
                titleTextId = R.string.profile_empty_saves_title;
                subtitleTextId = R.string.profile_empty_saves_subtitle;
                break;

            case UPLOADS:
                iconDrawableId = R.drawable.no_uploads;
                titleTextId = R.string.profile_empty_uploads_title;
                subtitleTextId = -1;
                break;

            case LIKES:
                iconDrawableId = R.drawable.no_likes;
                if (isOwnProfile) {
                    titleTextId = R.string.profile_empty_likes_title;
                    subtitleTextId = R.string.profile_empty_likes_subtitle;
                } else {
                    titleTextId = R.string.profile_empty_other_user_likes_title;
                    subtitleTextId = -1;
                }
                break;

            case CLIPBOARDS:
                iconDrawableId = R.drawable.no_slideshow_thumbnail;
                if (isOwnProfile) {
                    titleTextId = R.string.profile_empty_own_clipboards_title;
                    subtitleTextId = -1;
                } else {
                    titleTextId = R.string.profile_empty_other_clipboards_title;
                    subtitleTextId = -1;
                }

                break;

            default:
                throw new RuntimeException("Invalid section " + currentSection);

        }

        // The icon goes in the bottom slot of the title's compound drawables, so it is drawn below
        // the title text.
        emptyTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                0, iconDrawableId);

        emptyTitleText.setText(titleTextId);

        // setText with a resource ID would fail on -1, hence the empty string.
        emptySubtitleText.setText(subtitleTextId == -1 ? "" : getResources()
                .getString(subtitleTextId));

    }

    /**
     * Shows the profile tooltip anchored to the profile tab.
     */
    private void showTooltip() {

        // Without MainActivity there is no profile tab to anchor to, so no tooltip is shown.
        if (getActivity() instanceof MainActivity) {
            final MainActivity activity = (MainActivity) getActivity();

            // Tells the widget which preference to use for this tooltip, the same key
            // onActivityCreated passed to shouldShow.
            tooltipWidget.setPref("pref_show_tooltip_profile");
            tooltipWidget.setText(getResources().
                    getString(R.string.tooltip_message_2));

            tooltipWidget.setVisibility(View.VISIBLE);
            // Anchored to the profile tab view in the main activity's tab bar.
            tooltipWidget.trackAnchor(activity.getTabView(MainTab.PROFILE
                    .getIndex()));

            // Dismissing only hides the widget.
            tooltipWidget.setOnDismissListener(new TooltipWidget
                    .OnDismissListener() {
                @Override
                public void onDismiss() {
                    tooltipWidget.setVisibility(View.GONE);
                }
            });

            // Clickable so that taps land on the tooltip rather than on the views under it.
            tooltipWidget.setClickable(true);
        }
    }

    /**
     * Called by showSection on every section change and by TrackableFragment.
     */
    @Override
    protected void onVisible() {

        // Computes the page name first, so the current page and the scroll listener both use the
        // section now shown.
        updateTrackingPage();
        // set the page name of this fragment before sending the page view
        LITrackingClient.setCurrentPage(trackingPage);

        // Page views go out only while the fragment is visible to the user and resumed, so a
        // section switch while hidden only sets the current page.
        if (getUserVisibleHint() && isResumed()) {
            // Clipboard pages are sent to the clipping tracker with -1 and the profile flag
            // instead of a plain page view.
            if (trackingPage.contains("myclipboards")) {
                ClippingTrackingClient.initTrackers().trackClippingView(-1,
                        isOwnProfile,
                        sessionId);
            } else {
                LITrackingClient.sendPageView(trackingPage);
            }
        }
    }

    /**
     * Page in which a pageview is sent should always match the displayed
     * tab (section)
     */
    private void updateTrackingPage() {
        // Example: the own profile on LIKES gives "myliked"; another user's profile on CLIPBOARDS
        // gives "profile_myclipboards", which still contains "myclipboards" and so takes the
        // clipping branch in onVisible.
        trackingPage = isOwnProfile ? "" : "profile_";
        switch (currentSection) {
            case SAVED:
                trackingPage += "mysaved";
                break;
            case UPLOADS:
                trackingPage += "myuploaded";
                break;
            case LIKES:
                trackingPage += "myliked";
                break;
            case CLIPBOARDS:
                trackingPage += "myclipboards";
                break;
            default:
                throw new IllegalStateException("Unsupported state: " +
                        currentSection);
        }
    }

    /**
     * Loads and displays the given user's cover image.
     */
    private void loadCoverImage(BaseUser user) {
        String coverImgUrl = user.getCoverImageUrl();
        // Null or empty URLs are skipped, so the cover keeps whatever it showed before.
        if (!TextUtils.isEmpty(coverImgUrl)) {
            // Passes the URL, the shared image loader, a listener and a BlurTransformer to the
            // image view's a method.
            coverImage.setImageUrl(coverImgUrl,
                    ImageLoaderClient.getImageLoader(), new
                    LiImageView
                            .ImageViewLoadListener() {
                        @Override
                        public void onImageLoaded(ManagedBitmap bitmap, String url) {
                            // The overlay color filter is applied only when a bitmap arrives, so a
                            // cover that failed to load keeps no tint.
                            coverImage.setColorFilter(getResources()
                                            .getColor(R.color
                                                    .profile_cover_filter_overlay)
                            );
                        }

                        // Failures are ignored here; the cover is simply left without an image.
                        @Override
                        public void onImageLoadFailed(String url, Exception exception) {
                        }
                    }, new BlurTransformer());
        }
    }

    /**
     * Sets up a custom action bar with the user's name and a follow button
     * when the fragment is not hosted by the main activity.
     */
    private void setupActionBar(BaseUser user) {
        // Hosts other than MainActivity get a custom action bar with the user's name and a follow
        // button; MainActivity keeps its own bar.
        if (!(getActivity() instanceof MainActivity)) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            View actionView = inflater.inflate(
                    R.layout.actionbar_profile,
                    null,
                    false
            );

            TextView textView = (TextView) actionView
                    .findViewById(R.id.nav_title_text);
            // Tapping the title works as back.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            textView.setText(user.getDisplayName());

            final FollowWidget followBtn = (FollowWidget) actionView
                    .findViewById(R.id.nav_follow_btn);

            // An AppUser always hides the follow button; a User hides it on the own profile and is
            // still bound to a controller.
            if (user instanceof AppUser) {
                // Hide the follow button for the AppUser
                followBtn.setVisibility(View.GONE);
            } else if (user instanceof net.zenvilia.mobile.models.User) {

                if (isOwnProfile) {
                    followBtn.setVisibility(View.GONE);
                }

                final net.zenvilia.mobile.models.User tempUser =
                        (net.zenvilia.mobile.models.User) user;

                // A new controller is made on every bind, and each follow or unfollow below binds
                // again, building a fresh action bar view.
                FollowWidgetController followBtnController =
                        new FollowWidgetController();

                followBtnController.setListener(new FollowWidgetController
                        .Listener() {
                    @Override
                    public void onFollow(FollowWidget followWidget) {
                        // The follower count is changed here at once, then bindUser redraws the
                        // header and the bar with it.
                        tempUser.setFollowersCount(tempUser.getFollowersCount() + 1);
                        bindUser(tempUser);
                        Util.trackFollowUser();
                    }

                    @Override
                    public void onUnfollow(FollowWidget followWidget) {
                        tempUser.setFollowersCount(tempUser.getFollowersCount() - 1);
                        bindUser(tempUser);
                        Util.trackUnfollowUser();
                    }
                });

                // The button starts from the user's current following state.
                followBtnController.bindWithState(followBtn, user, tempUser
                        .isFollowing());

            }

            // Other hosts are cast to SlideshareActivity to reach the support action bar.
            ActionBar actionBar = ((net.zenvilia.mobile.ui.SlideshareActivity)
                    getActivity()).getSupportActionBar();

            // Without an action bar the custom view is dropped and only an error is logged.
            if (actionBar == null)
                Timber.e("setupActionBar: actionBar is null");
            else
                actionBar.setCustomView(actionView);
        }

    }

    /**
     * Returns 0 when the grid has no children.
     */
    private static int computeScrollOffset(RecyclerView recyclerView) {
        int offset = 0;

        View firstItem = recyclerView.getChildAt(0);
        if (firstItem != null) {
            GridLayoutManager glm = (GridLayoutManager) recyclerView
                    .getLayoutManager();
            int cursor = glm.findFirstVisibleItemPosition();
            int numColumns = glm.getSpanCount();

            // part of the first visible item scrolled above the padding
            offset = recyclerView.getPaddingTop()
                    - firstItem.getTop();

            // The rest of the offset is added from the first visible position and the span count.
            offset += firstItem.getHeight() *
                    (cursor / numColumns);
        }

        return offset;
    }

    /**
     * Unknown states fall through and change nothing. Only state 3 sets the grid visible, and no
     * other state hides it.
     */
    final void updateTabVisibility() {
        switch (currentTab().loadState) {
            case 0:
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                break;
            case 1:
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            case 2:
                errorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
            case 3:
                recyclerView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns null for SAVED on another user's profile and for every section before setupTabs, so
     * callers must only use it once the tabs exist.
     */
    final TabInfo currentTab() {
        switch (currentSection) {
            case SAVED:
                return savesTab;
            case UPLOADS:
                return uploadsTab;
            case LIKES:
                return likesTab;
            case CLIPBOARDS:
                return clipboardsTab;
            default:
                throw new RuntimeException("Invalid section " + currentSection);
        }
    }

    /**
     * Same null cases as currentTab; onTabLoaded and onTabReset check the result for null before
     * using it.
     */
    private TabInfo getTabInfo(int loaderId) {
        switch (loaderId) {
            case TAB_IS_SAVES_ID: {
                return savesTab;
            }
            case TAB_IS_UPLOADS_ID: {
                return uploadsTab;
            }
            case TAB_IS_LIKES_ID: {
                return likesTab;
            }
            case TAB_IS_CLIPBOARDS_ID: {
                return clipboardsTab;
            }
            default:
                throw new RuntimeException("Invalid loader ID: " + loaderId);
        }
    }

    /**
     * Every tab is restarted with the bundle from LikesLoaderFactory.createArguments(userId), the
     * same one setupTabs gives all tabs but saves.
     */
    private void restartLoader2(int loaderId) {
        getLoaderManager().restartLoader(loaderId,
                LikesLoaderFactory.createArguments(userId), this);
    }

    /**
     * Unlike initUserInfoLoader, this always starts a new load for the given loader ID.
     */
    private void restartUserInfoLoader(int loaderId) {
        getLoaderManager().restartLoader(loaderId,
                UserInfoLoaderFactory.createArguments(userId), this);
    }

    /**
     * Reuses the loader if it already exists, so no new request starts.
     */
    private void initUserInfoLoader(int loaderId) {
        getLoaderManager().initLoader(loaderId,
                UserInfoLoaderFactory.createArguments(userId), this);
    }

    /**
     * This and the three handlers below reload the likes tab both when a like or unlike starts and
     * when it finishes, and only on the user's own profile.
     */
    public void onEventMainThread(LikeStarted likeStarted) {
        // Refresh the liked slideshows list
        if (isOwnProfile) {
            Timber.e("Slideshow like started event received, refreshing " +
                    "likes");
            restartLoader2(TAB_IS_LIKES_ID);
        }
    }

    public void onEventMainThread(LikeFinished likeFinished) {
        // Refresh the liked slideshows list
        if (isOwnProfile) {
            Timber.e("Slideshow like finished event received, refreshing " +
                    "likes");
            restartLoader2(TAB_IS_LIKES_ID);
        }
    }

    public void onEventMainThread(UnlikeStarted unlikeStarted) {
        // Refresh the liked slideshows list
        if (isOwnProfile) {
            Timber.e("Slideshow unlike started event received");
            restartLoader2(TAB_IS_LIKES_ID);
        }
    }

    public void onEventMainThread(UnlikeFinished unlikeFinished) {
        // Refresh the liked slideshows list
        if (isOwnProfile) {
            Timber.e("Slideshow unlike finished event received");
            restartLoader2(TAB_IS_LIKES_ID);
        }
    }

    /**
     * Another user's tabs aren't backed by the local sync, so their syncs are ignored.
     */
    public void onEventMainThread(SyncFinished syncFinished) {
        if (!isOwnProfile) {
            return;
        }
        int loaderId;

        // Maps each sync type to its tab's loader; other types restart nothing.
        switch (syncFinished.syncType) {
            case LIKES:
                loaderId = TAB_IS_LIKES_ID;
                break;
            case UPLOADS:
                loaderId = TAB_IS_UPLOADS_ID;
                break;
            case SAVES:
                loaderId = TAB_IS_SAVES_ID;
                break;
            case CLIPBOARDS:
                loaderId = TAB_IS_CLIPBOARDS_ID;
                break;

            default:
                return;

        }

        restartLoader2(loaderId);
    }

    /**
     * Only a successful download changes the saved list, so failures don't reload it.
     */
    public void onEventMainThread(DownloadFinishedEvent downloadFinished) {
        // Update the saved slideshows list after a slideshow has been saved
        if (isOwnProfile && downloadFinished.success) {
            Timber.e("Slideshow has been downloaded, refreshing saves");
            restartLoader2(TAB_IS_SAVES_ID);
        }
    }

    /**
     * Only a successful delete changes the saved list.
     */
    public void onEventMainThread(SlideshowDeletedEvent
                                          downloadDeleted) {
        // Update the saved slideshows list after a slideshow has been removed
        if (isOwnProfile && downloadDeleted.success) {
            Timber.e("Slideshow has been deleted, refreshing saves");
            restartLoader2(TAB_IS_SAVES_ID);
        }
    }

    /**
     * A finished clip can change clipboard contents, so the own clipboards are reloaded on
     * success.
     */
    public void onEventMainThread(ClipFinished clipFinished) {
        Timber.d("Clipcount has been updated");
        if (isOwnProfile && clipFinished.success)
            restartLoader2(TAB_IS_CLIPBOARDS_ID);
    }

    /**
     * Both follow handlers refresh the header through refreshUserInfo, which reloads only after
     * success.
     */
    public void onEventMainThread(UserFollowFinished
                                          userFollowFinished) {
        Timber.d("User is set to follow " +
                "" + userFollowFinished.userId + (userFollowFinished
                .succeeded ? " " +
                "successfully" :
                " unsuccessfully"));
        refreshUserInfo(userFollowFinished.succeeded);
    }

    public void onEventMainThread(UserUnfollowFinished userUnfollowFinished) {
        Timber.d("User is set to unfollow " +
                "" + userUnfollowFinished.userId + (userUnfollowFinished
                .succeeded ? " successfully" : " unsuccessfully"));
        refreshUserInfo(userUnfollowFinished.succeeded);
    }

    /**
     * Passes the result of user.copy() to the header, the cover and the action bar.
     */
    private void bindUser(BaseUser user) {
        final BaseUser copy = user.copy();
        headerWidget.setUser(copy);
        loadCoverImage(copy);
        setupActionBar(copy);
    }

    /**
     * After a successful follow change the details are loaded again for the new counts; otherwise
     * the existing loader is kept as it is.
     */
    private void refreshUserInfo(boolean followSucceeded) {
        if (followSucceeded) {
            restartUserInfoLoader(0);
        } else {
            initUserInfoLoader(0);
        }
    }

    /**
     * Example for the own likes tab: a null result gives state 2. An empty list with no sync time
     * stored (0) stays 1 until SyncFinished restarts the loader. A stored -1 gives 2, and any
     * other time gives 0. A non-empty list gives 3.
     */
    private void onTabLoaded(int loaderId, Object data) {
        Timber.d("onLoadFinished for loader %d", loaderId);
        final TabInfo tab = getTabInfo(loaderId);

        // A null tab means a loader delivered before setupTabs built the tabs, or for saves on
        // another user's profile.
        if (tab == null) {
            Timber.e("onLoadFinished: Tab Info is null for id: " + loaderId);
            return;
        }

        // Show the error only when load was unsuccessful
        if (data == null) {
            tab.loadState = 2;
        } else if (isEmptyData(data)) {
            // Other users' tabs have no sync record, so for them an empty result is shown as empty
            // right away.
            if (isOwnProfile) {
                // Judge empty data by the time of the last sync:
                // never synced yet, failed, or really empty
                long lastUpdateTime = SharedPrefUtils.getUpdateTime(tab
                        .syncType
                        .getLastUpdateKey());
                if (lastUpdateTime == Constants.TIMESTAMP_NEVER_SYNCED) {
                    tab.loadState = 1;
                } else if (lastUpdateTime == Constants.TIMESTAMP_ERROR) {
                    // Last update must have failed
                    tab.loadState = 2;
                } else {
                    tab.loadState = 0;
                }
            } else {
                tab.loadState = 0;
            }
        } else {
            tab.loadState = 3;
        }
        // The data is handed to the adapter even when null, as the adapter type expects: a Map for
        // clipboards and a List for the others.
        if (loaderId == TAB_IS_CLIPBOARDS_ID) {
            ((ProfileClipboardListAdapter) tab.adapter)
                    .setClipboards((Map) data);
        } else {
            ((ProfileSlideshowListAdapter) tab.adapter).setSlides((List)
                    data);
        }

        updateTabVisibility();

        // refresh the own clipboards from the network
        if (isOwnProfile && loaderId == TAB_IS_CLIPBOARDS_ID) {
            // Each time the own clipboards load from the local store, a network refresh follows,
            // and fetchClipboardsListener writes its result back to the tab.
            Loom.execute(new FetchClipboardsFromNetwork(userId));
        }


        // The saved position is applied once, and only to the section shown and only when it has
        // data; the field is then set to -1 so later loads keep the user's scroll.
        if (savedScrollPosition >= 0 && tab == currentTab() && tab
                .loadState == 3) {
            Timber.d("Restoring scroll position to %s", savedScrollPosition);

            gridLayoutManager.scrollToPosition(savedScrollPosition);

            savedScrollPosition = -1;
        }
    }

    /**
     * A reset loader clears its adapter and marks the tab as failed, so the section offers a
     * retry.
     */
    private void onTabReset(int loaderId) {
        Timber.d("onLoaderReset for loader %d", loaderId);
        final TabInfo tab = getTabInfo(loaderId);
        if (tab == null) {
            Timber.e("onLoaderReset: Tabinfo is null for id: " + loaderId);
            return;
        }

        if (loaderId == TAB_IS_CLIPBOARDS_ID) {
            ((ProfileClipboardListAdapter) tab.adapter).setClipboards(null);
        } else {
            ((ProfileSlideshowListAdapter) tab.adapter).setSlides(null);
        }
        // State 2 shows the error view, and tapping it restarts the loader.
        tab.loadState = 2;
        updateTabVisibility();
    }

    /**
     * Shows the dialog through the activity's support fragment manager.
     */
    public void showEditClipboardDialog(Clipboard clipboard) {
        FragmentManager fm = getActivity().getSupportFragmentManager();

        EditClipboardDialogFragment clipboardDialog = EditClipboardDialogFragment.newInstance(clipboard);

        // This fragment implements the dialog's BtnClickCallbacks and is set as its target with
        // request code 0.
        clipboardDialog.setTargetFragment(this, 0);

        clipboardDialog.show(fm, "editClipboardDialog");
    }

    @Override
    public void onClipboardChanged(Clipboard clipboard) {
        // Redraws only when clipboards are shown; other sections have no clipboard items to
        // redraw.
        if (currentSection == ProfileFragment$Section.CLIPBOARDS) {
            currentTab().adapter
                    .notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Matched by Loom.unregisterListener calls in onPause for the same four listeners.
        Loom.registerListener(editClipboardListener);
        Loom.registerListener(deleteClipboardListener);
        Loom.registerListener(fetchClipboardsListener);
        Loom.registerListener(vanityNameListener);
    }

    @Override
    public void onPause() {
        Loom.unregisterListener(editClipboardListener);
        Loom.unregisterListener(deleteClipboardListener);
        Loom.unregisterListener(fetchClipboardsListener);
        Loom.unregisterListener(vanityNameListener);
        super.onPause();
    }

    /**
     * Returns true for anything other than a List or a Map. Example: an empty ArrayList or HashMap
     * is empty, a Map with two entries is not, and any other object is treated as empty.
     */
    private boolean isEmptyData(Object data) {
        if (data instanceof List) {
            return ((List) data).size() == 0;
        } else if (data instanceof Map) {
            return ((Map) data).size() == 0;
        }

        return true;
    }

    /**
     * Moves the floating header along with the scroll position of the
     * recycler view.
     */
    private void updateHeaderOffset(RecyclerView recyclerView) {
        // Called from scroll and layout callbacks, which can fire before or after the views are
        // set up.
        if (recyclerView == null || headerView == null)
            return;

        int offset = computeScrollOffset(recyclerView);
        // Scrolling the header's content by the grid's offset keeps it moving with the first row.
        headerView.scrollTo(0, offset);
    }
}
