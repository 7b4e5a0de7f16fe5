/*
 * Shows one slideshow in a swipeable pager, with download, like, share and per-slide clip
 * controls, and reports views and actions to tracking. The slideshow comes either as a serialized
 * intent extra or as an id resolved by a loader. Either way a single Loom network fetch is
 * started, and its result loads the slideshow or merges fresh values into the one already shown.
 * Clipping is applied locally first. A snackbar then commits it through a ClipTask when it
 * detaches, unless clipAllowed was cleared, and EventBus start/finish events keep clippingSlides
 * in step with tasks in flight. Bus and Loom listeners are registered only between onResume and
 * onPause, and position, impressions, task id and tracking id survive recreation through the saved
 * state.
 */
package net.zenvilia.mobile.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.linkedin.android.litrackinglib.metric.UnifiedActionEvent.UnifiedAction;
import com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClipActionType;
import com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingClickActionType;
import com.nbarraille.loom.Loom;
import com.nbarraille.loom.events.SuccessEvent;
import com.nbarraille.loom.listeners.LoomListener;
import com.nbarraille.loom.listeners.UiThreadListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.IntentsUtil;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.events.clips.ClipFinished;
import net.zenvilia.mobile.events.clips.ClipStarted;
import net.zenvilia.mobile.events.clips.UnclipFinished;
import net.zenvilia.mobile.events.clips.UnclipStarted;
import net.zenvilia.mobile.events.downloads.DownloadFinishedEvent;
import net.zenvilia.mobile.events.downloads.DownloadProgressEvent;
import net.zenvilia.mobile.events.downloads.SlideshowDeletedEvent;
import net.zenvilia.mobile.loaders.LoadResult;
import net.zenvilia.mobile.loaders.SlideshowBySsIdLoader;
import net.zenvilia.mobile.models.Clip;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.models.SlideshowType;
import net.zenvilia.mobile.tasks.ClipTask;
import net.zenvilia.mobile.tasks.FetchSlideshowFromNetwork;
import net.zenvilia.mobile.tasks.FetchSlideshowFromNetwork$Success;
import net.zenvilia.mobile.tasks.UnclipTask;
import net.zenvilia.mobile.tracking.ClippingTrackingClient;
import net.zenvilia.mobile.tracking.LITrackingClient;
import net.zenvilia.mobile.ui.SlideshareActivity.Feature;
import net.zenvilia.mobile.ui.dialogs.ChooseClipboardDialogFragment;
import net.zenvilia.mobile.ui.dialogs.ChooseClipboardDialogFragment$ChooseClipboardDialogListener;
import net.zenvilia.mobile.ui.dialogs.DeleteSlideshowDialogFragment;
import net.zenvilia.mobile.ui.people.PeopleBrowserActivity;
import net.zenvilia.mobile.ui.profile.ProfileFragment$Section;
import net.zenvilia.mobile.ui.widgets.DownloadWidget;
import net.zenvilia.mobile.ui.widgets.DownloadWidget.Listener;
import net.zenvilia.mobile.ui.widgets.LikeWidget;
import net.zenvilia.mobile.ui.widgets.LikeWidget.OnClickListener;
import net.zenvilia.mobile.utils.SharedPrefUtils;
import net.zenvilia.mobile.utils.SnappyDBUtils;

import timber.log.Timber;

/**
 * Also receives the clipboard chooser's callback through onSlideClipped, which is how a clip
 * requested through the dialog is applied once a clipboard is picked.
 */
public class PlayerActivity extends BasePlayerActivity implements ChooseClipboardDialogFragment$ChooseClipboardDialogListener {
    private static final String PREVIEW_OPEN_KEY = "previewOpen";
    private static final String ACTIVITY_FIRST_CREATION = "ACTIVITY_FIRST_CREATION";
    /**
     * Key used both in the saved state and in the extras handed to Util.restartActivity by
     * redirectToLogin, which handleIntentActions reads back after the relaunch.
     */
    private static final String TRACKING_ID = "tracking_id";
    /**
     * Only used for the clip relaunch extras; the saved state and the opening intent use the
     * literal "position" instead.
     */
    private static final String CURRENT_POSITION_KEY = "current_position";
    private static final String PLAYER_TASK_ID_PARAM = "player_task_id";

    /**
     * Marks "no saved position", so onCreate falls back to the intent's "position" extra, or to 0
     * when that is absent.
     */
    private final int emptyPosition = -1;

    /**
     * Null until loadSlideshow runs, and set back to null by onLoaderReset, which is why every
     * click and event handler checks it first.
     */
    Slideshow slideshow;
    /**
     * Indices of slides whose clip or unclip task is in flight, added on the Started events and
     * removed on the Finished events; while an index is present its clip button is hidden and
     * clicks on it are ignored.
     */
    Set clippingSlides;

    /**
     * Zero-based index of the shown slide; everything the user sees, and every impression, uses it
     * plus one.
     */
    int currentPosition;

    private SlideshowPagerAdapter slideshowPagerAdapter;
    private @Nullable
    SlidesPreviewAdapter slidesPreviewAdapter;
    private ViewStub presentationStub;
    private @Nullable View presentationContainer;
    private @Nullable TextView clipCountView;
    private @Nullable Button clipButton;
    private View clippedLabel;

    LikeWidget likeWidget;
    private DownloadWidget downloadWidget;
    /**
     * Most recent clip snackbar; animateSidebar dismisses it, and its detach decides whether the
     * clip is committed.
     */
    private Snackbar clipSnackbar;

    private static final String ADAPTER_IMPRESION_RESULTS = "adapterImpressionResults";
    /**
     * One-based slide numbers as strings, appended on each tracked page change, sent as a single
     * impression when the activity really stops and then cleared; kept across rotation through the
     * saved state.
     */
    private ArrayList adapterImpressionResults;

    /**
     * True only on the very first creation, because onSaveInstanceState always stores false;
     * recreations therefore skip the notification tap metric and the display metric in
     * hidePreview.
     */
    private boolean firstCreation;
    private boolean shouldReturnToNewsfeed;
    /**
     * Tracking id carried through a relaunch after a logged-out clip click; trackClipCreate
     * consumes it once and then clears it.
     */
    private String trackingId;
    /**
     * Fresh random id for each onCreate and never saved; it is the default root id for clip
     * tracking and the session id for the dialog and unclip events.
     */
    private String trackingSessionId;

    /**
     * -1 until the network fetch is started; it is saved so that a recreated activity re-registers
     * its listener for the same task instead of starting another fetch.
     */
    int playerTaskId;
    // Cleared when the snackbar is dismissed in a way that must not commit the clip
    volatile boolean clipAllowed = true;

    /**
     * Only the single share-helper feature is requested from the base activity.
     */
    @Override
    protected Feature[] getFeatures() {
        return new Feature[]{Feature.FACEBOOK_SHARE_HELPER};
    }

    /**
     * The back button is set up right after the layout exists, so shouldReturnToNewsfeed must
     * already be read from the intent before setContentView is called, as onCreate does.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupBackButton(shouldReturnToNewsfeed);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate()" + this);
        super.onCreate(savedInstanceState);
        // In-flight clip state is not saved, so a recreated activity starts with an empty set.
        clippingSlides = new HashSet();
        final Intent intent = getIntent();
        currentPosition = emptyPosition;
        firstCreation = true;
        playerTaskId = -1;
        trackingSessionId = Util.generateRandomId();
        trackingId = null;
        // Saved state wins over the intent: a rotated activity keeps its slide, its impressions
        // and its running fetch task.
        if (savedInstanceState != null) {
            firstCreation = savedInstanceState.getBoolean(ACTIVITY_FIRST_CREATION, true);
            currentPosition = savedInstanceState.getInt("position", emptyPosition);
            adapterImpressionResults = (ArrayList) savedInstanceState.getSerializable(ADAPTER_IMPRESION_RESULTS);
            playerTaskId = savedInstanceState.getInt(PLAYER_TASK_ID_PARAM, -1);
            trackingId = savedInstanceState.getString(TRACKING_ID);
        }
        // With no saved position, the intent's "position" extra is used, or 0 when it is missing.
        if (currentPosition == emptyPosition) {
            currentPosition = intent.getIntExtra("position", 0);
        }
        shouldReturnToNewsfeed = intent.getBooleanExtra("should_return_to_newsfeed", true);
        // Page and notification tracking run once per user-visible opening, not again on each
        // rotation.
        if (firstCreation) {
            LITrackingClient.setCurrentPage("player");

            // Track notification_tap clicks
            if ("SOURCE_NOTIFICATION".equals(intent.getStringExtra("INTENT_PARAM_SOURCE"))) {
                final Map<String, String> trackingData = new HashMap<>();
                try {
                    // A missing extra makes putAll throw NullPointerException and a non-map extra
                    // throws ClassCastException; both are RuntimeExceptions, so they are logged
                    // and the event still goes out carrying only the slideshow id.
                    trackingData.putAll((Map) intent.getSerializableExtra("INTENT_PARAM_NOTIFICATION_METADATA"));
                } catch (RuntimeException ex) {
                    Timber.d(ex, "Could not retrieve notification type from the intent: " + ex.getMessage());
                }
                // The id is the last path segment of the intent data, parsed and printed again, so
                // a segment such as "0042" is sent as "42".
                trackingData.put("slideshowId", String.valueOf(Integer.parseInt(intent.getData().getLastPathSegment())));
                LITrackingClient.sendEventMetric("notification_tap", trackingData);
            }
        }
        // Null when there is no saved state or nothing was stored under the key.
        if (adapterImpressionResults == null) {
            adapterImpressionResults = new ArrayList();
        }

        // Order matters: views and widgets must exist before handleIntent, because loadSlideshow
        // immediately uses likeWidget and downloadWidget through updateDownloadState.
        setContentView(R.layout.activity_player);
        initViews();
        initWidgets();
        handleIntent(intent);
    }

    /**
     * Bus events and fetch results are only delivered to this activity while it is resumed; the
     * listener is bound to the stored task id so a recreated activity gets the result of the task
     * it saved.
     */
    @Override
    public void onResume() {
        Timber.d("onResume - " + this.hashCode());
        super.onResume();
        EventBus.getDefault().register(this);
        Loom.registerListener(loomListener, playerTaskId);
    }

    /**
     * Unregisters in reverse order of onResume so no handler runs after the activity is paused.
     */
    @Override
    public void onPause() {
        Timber.d("onPause - " + this.hashCode());
        Loom.unregisterListener(loomListener);
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Pending Volley requests tagged with this activity are cancelled whenever it stops.
     */
    @Override
    public void onStop() {
        VolleyClient.getInstance().getRequestQueue().cancelAll(this);
        // Skipped during a configuration change, because the list then travels in the saved state
        // and is sent by the new instance; an empty list sends nothing.
        if (!isChangingConfigurations() && !adapterImpressionResults.isEmpty()) {
            final Map trackingData = App.getInstance().getMetadata();
            // Without a loaded adapter slideshow the impressions are dropped, since the list is
            // still cleared below.
            if (slideshowPagerAdapter != null && slideshowPagerAdapter.getSlideshow() != null) {
                trackingData.put("slideshowId", String.valueOf(slideshowPagerAdapter.getSlideshow().getId()));
                LITrackingClient.sendImpressionEvent("slideshow", "slideshow_viewed", trackingData, adapterImpressionResults);
            }
            adapterImpressionResults.clear();
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always false, so any instance rebuilt from this bundle counts as a recreation.
        outState.putBoolean(ACTIVITY_FIRST_CREATION, false);
        outState.putInt("position", currentPosition);
        outState.putSerializable(ADAPTER_IMPRESION_RESULTS, adapterImpressionResults);
        outState.putBoolean(PREVIEW_OPEN_KEY, isPreviewOpen);
        outState.putInt(PLAYER_TASK_ID_PARAM, playerTaskId);
        outState.putString(TRACKING_ID, trackingId);
    }

    /**
     * Back does not use the default behaviour; togglePreview returns the current slide to the
     * caller and finishes.
     */
    @Override
    public void onBackPressed() {
        togglePreview();
    }

    /**
     * Only sends the display metric when this is the first creation and the slideshow opens on its
     * first slide; for example, opening at position 3 sends nothing.
     */
    private void hidePreview() {
        if (firstCreation && currentPosition == 0) {
            final Map trackingData = new HashMap();
            trackingData.put("slideshowId", String.valueOf(slideshow.getId()));
            LITrackingClient.sendDisplayMetric("slideshow", trackingData);
        }
    }

    /**
     * Shown when a load or fetch result has no slideshow; it only logs and shows a long error
     * toast, and the player stays open.
     */
    final void toggleSidebar() {
        Timber.d("Couldn't load the slideshow");
        Toast.makeText(this, R.string.error_loading_slideshow, Toast.LENGTH_LONG).show();
    }

    /**
     * Builds the whole player for a slideshow: it inflates the controls matching the type, fills
     * the header, sets the pager and preview adapters, reveals the bars and selects
     * currentPosition. Intent and loader data pass false; the fetch listener passes true on its
     * first load.
     */
    protected void loadSlideshow(final Slideshow slideshow, boolean isFetchedFromNetwork) {
        if (slideshow != null) {
            // Stored before the type check, so handlers see the slideshow even if it has no type
            // and the player stays on the loading view.
            this.slideshow = slideshow;
            if (slideshow.getSlideshowType() == null) {
                Timber.d("No media type.");
            } else {
                // Stays true when the stub is gone, which happens on a second call, because an
                // inflated ViewStub is removed from the view tree and findViewById then returns
                // null.
                boolean usePresentation = true;
                presentationStub = (ViewStub) findViewById(R.id.presentation_controls_stub);
                if (presentationStub != null) {
                    if (slideshow.getSlideshowType() == SlideshowType.PRESENTATION) {
                        presentationStub.setLayoutResource(R.layout.player_controls_presentation);
                        usePresentation = true;
                    } else if (slideshow.getSlideshowType() == SlideshowType.DOCUMENT) {
                        presentationStub.setLayoutResource(R.layout.player_controls_doc);
                        usePresentation = false;
                    } else {
                        Timber.d("Invalid media type.");
                        // Any type other than presentation or document stops here, before adapters
                        // are set or the loading view is hidden.
                        return;
                    }
                    presentationStub.inflate();
                }

                setupViews(usePresentation);
                if (slideCountView != null) {
                    slideCountView.setText(String.valueOf(slideshow.getTotalSlides()));
                }
                if (titleView != null) {
                    titleView.setText(slideshow.getTitle());
                    // The description line shows the author name, and the thumbnail shows the
                    // author photo.
                    descriptionView.setText(slideshow.getAuthorName());
                    thumbnailView.setImageUrl(this.slideshow.getAuthorPhotoUrl(), ImageLoaderClient.getImageLoader());
                }
                // Sets the like widget and the download state for this slideshow.
                updateDownloadState();

                // A new adapter is made on each load, replacing any adapter set by an earlier
                // call.
                slideshowPagerAdapter = new SlideshowPagerAdapter(this.slideshow, slideListener);
                viewPager.setAdapter(slideshowPagerAdapter);
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Any scroll dismisses the clip snackbar with commit allowed, so a pending
                        // clip is committed as soon as the user swipes.
                        animateSidebar(true);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        Timber.d("New page selected: %d", position);
                        // User page changes count as tracked changes: they reset zoom on the old
                        // page and add an impression.
                        selectSlide(position, true);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {}
                });

                // The preview list exists only in some layouts, so both its adapter and its click
                // handling are optional.
                if (previewList != null) {
                    slidesPreviewAdapter = new SlidesPreviewAdapter(this.slideshow);
                    previewList.setAdapter(slidesPreviewAdapter);
                    previewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Timber.d("Clicked on preview item at index %d", position);
                            selectSlide(position, true);
                        }
                    });
                }

                // The loading view is swapped for the player controls only once the adapters are
                // in place.
                loadingView.setVisibility(View.GONE);
                if (topBar != null) {
                    topBar.setVisibility(View.VISIBLE);
                }
                bottomBar.setVisibility(View.VISIBLE);
                if (closeButton != null) {
                    closeButton.setVisibility(View.VISIBLE);
                }

                // Clip views are bound only for presentations; for documents clipButton,
                // clipCountView and presentationContainer stay null.
                if (slideshow.getSlideshowType() == SlideshowType.PRESENTATION) {
                    initPresentationViews();
                }

                // Clip controls and pending intent actions (download, like, clip after a relaunch)
                // only run here for network data; for intent or loader data the fetch listener
                // runs them later.
                if (isFetchedFromNetwork) {
                    showPresentationControls(slideshow);
                    handleIntentActions();
                }
                // Untracked selection: no impression, no zoom reset, and the sidebar is shown.
                selectSlide(currentPosition, false);
                hidePreview();
            }
        }
    }

    final void showDeleteDialog() {
        final DeleteSlideshowDialogFragment dialog = DeleteSlideshowDialogFragment.newInstance(slideshow);
        dialog.show(getFragmentManager(), "deleteSlideshowDialog");
    }

    final void downloadSlideshow() {
        // State 2 with progress 0 is shown at once, the same state updateDownloadState uses while
        // a download has progress.
        downloadWidget.setState(2);
        downloadWidget.setDownloadProgress(0);
        Util.showRatingsDialog(this);
        Util.downloadSlideshow(this, slideshow, true, true);
    }

    private void redirectToLogin(final String key, final String trackingId) {
        final Intent intent = getIntent();
        Bundle arguments = intent.getExtras();
        if (arguments == null) {
            arguments = new Bundle();
        }
        // Only a clip relaunch needs the slide position and the tracking id of the logged-out
        // click.
        if (key.equals("clip")) {
            arguments.putInt(CURRENT_POSITION_KEY, currentPosition);
            arguments.putString(TRACKING_ID, trackingId);
        }
        // The action key ("like", "download" or "clip") becomes a boolean flag that
        // handleIntentActions reads and removes once the relaunched player has its fetched
        // slideshow.
        arguments.putBoolean(key, true);
        arguments.putBoolean("INTENT_PARAM_DEEPLINKING", true);
        // The relaunch keeps this activity's class and intent data, so the same slideshow is
        // opened again with the added flags.
        Util.restartActivity(this, getClass(), intent.getData(), arguments, false);
    }

    public void selectSlide(final int position, final boolean tracksImpression) {
        // A tracked selection of a different slide is a page change; re-selecting the same index,
        // or any untracked selection, is not.
        final boolean isPageChange = position != currentPosition && tracksImpression;
        if (isPageChange) {
            final String tagPrefix = slideshowPagerAdapter.getTagPrefix();
            // Pager pages are tagged with the adapter's prefix plus their index, so the page being
            // left is found by the old currentPosition and has its zoom reset before the index
            // moves.
            final PlayerSlideView currentView = (PlayerSlideView) viewPager.findViewWithTag(tagPrefix + Integer.toString(currentPosition));
            if (currentView != null) {
                currentView.resetZoom();
            }
        }

        // Updated before the preview, pager and clip state are refreshed, since updateClipState
        // reads currentPosition.
        currentPosition = position;
        Timber.d("onSlideSelected: %d -- Page Change: %s", position, isPageChange);
        if (previewList != null) {
            selectPreviewItem(position);
        }
        viewPager.setCurrentItem(position);
        if (pageNumberView != null) {
            pageNumberView.setText(String.valueOf(position + 1));
        }
        updateClipState();
        if (isPageChange) {
            // Impressions are one-based: moving to index 4 records "5".
            adapterImpressionResults.add(String.valueOf(currentPosition + 1));
            // On the last slide the sidebar is shown and a last-slide metric is sent; for example,
            // with 12 slides this happens at index 11.
            if (showPreview()) {
                showSidebar();
                final Map<String, String> trackingData = new HashMap<>();
                trackingData.put("slideshowId", String.valueOf(slideshow.getId()));
                LITrackingClient.sendEventMetric("player_lastslide", trackingData);
            } else if (Util.isLandscape(this)) {
                hideSidebar();
            }
        } else {
            // Untracked selections, such as the one loadSlideshow makes, always show the sidebar.
            showSidebar();
        }
    }

    private void updateDownloadState() {
        likeWidget.setSlideshow(this.slideshow);
        // Widget states follow one scheme throughout: 3 when offline, 2 while downloading with
        // progress, 1 when not downloaded.
        if (this.slideshow.isAvailableOffline()) {
            downloadWidget.setState(3);
        } else {
            final int progress = App.getInstance().getDownloadManager().getProgress(this.slideshow.getId());
            Timber.d("Current download progress for slideshow: %d", progress);
            // A progress of -1 from the download manager means no download is known for this
            // slideshow.
            if (progress == -1) {
                this.downloadWidget.setState(1);
            } else {
                this.downloadWidget.setState(2);
                downloadWidget.setDownloadProgress(progress);
            }
        }
    }

    private void initWidgets() {
        likeWidget = (LikeWidget) findViewById(R.id.like);
        downloadWidget = (DownloadWidget) findViewById(R.id.download);
        final View widgetButton = findViewById(R.id.widget_btn);
        // Widgets exist before any slideshow is loaded, so every listener first checks for null.
        likeWidget.setListener(new OnClickListener() {
            @Override
            public void onLike() {
                if (slideshow == null) {
                    Timber.d("Trying to like slideshow not loaded yet");
                } else if (!SharedPrefUtils.isLoggedIn()) {
                    Timber.d("User is not logged in, redirecting to login activity");
                    // The optimistic like is undone in the widget before the relaunch; the like is
                    // applied later by handleIntentActions.
                    likeWidget.setLiked(false);
                    redirectToLogin("like", null);
                } else {
                    trackAction(UnifiedAction.LIKE);
                    Util.likeSlideshow(PlayerActivity.this, slideshow);
                }
            }

            @Override
            public void onUnlike() {
                if (slideshow == null) {
                    Timber.d("Trying to unlike slideshow not loaded yet");
                } else if (SharedPrefUtils.isLoggedIn()) {
                    trackAction(UnifiedAction.UNLIKE);
                    Util.unlikeSlideshow(PlayerActivity.this, slideshow);
                }
            }
        });
        downloadWidget.setListener(new Listener() {
            @Override
            public void onStartRequested() {
                if (slideshow == null) {
                    Timber.d("Trying to download slideshow not loaded yet");
                } else if (!SharedPrefUtils.isLoggedIn()) {
                    Timber.d("User is not logged in, redirecting to login activity");
                    redirectToLogin("download", null);
                } else {
                    trackAction(UnifiedAction.SAVE);
                    downloadSlideshow();
                }
            }

            @Override
            public void onCancelRequested() {
                if (slideshow == null) {
                    Timber.d("Trying to delete slideshow not loaded yet");
                } else if (!SharedPrefUtils.isLoggedIn()) {
                    // Cancelling while logged out only logs; no relaunch happens.
                    Timber.e("User is not logged in, redirecting to login activity");
                } else {
                    trackAction(UnifiedAction.UNSAVE);
                    showDeleteDialog();
                }
            }
        });
        widgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing is ignored before load and while the activity is finishing.
                if (slideshow == null || isFinishing()) {
                    return;
                }
                Util.showShareDialog(PlayerActivity.this, slideshow);
                trackAction(UnifiedAction.SHARE);
            }
        });
        if (topBar != null) {
            topBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slideshow == null) {
                        Timber.d("Top bar clicked before the slideshow was loaded");
                    } else if (SharedPrefUtils.isLoggedIn()) {
                        Intent intent = IntentsUtil.createUserProfileSectionIntent(slideshow.getUserId(), ProfileFragment$Section.UPLOADS);
                        startActivity(intent);
                    } else {
                        Timber.e("Redirecting from Player to Login to PeopleBrowser");
                        Util.restartActivity(PlayerActivity.this, PeopleBrowserActivity.class, null,
                                PeopleBrowserActivity.createArguments(slideshow.getUserId(), ProfileFragment$Section.UPLOADS), false);
                    }
                }
            });
        }
    }

    private void initPresentationViews() {
        presentationContainer = findViewById(R.id.presentation_controls);
        clipCountView = (TextView) findViewById(R.id.clip_count);
        clipButton = (Button) findViewById(R.id.clip_btn);
        clippedLabel = findViewById(R.id.clipped_label);
        if (clipButton != null) {
            clipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slideshow == null) {
                        Timber.d("Trying to clip/unclip slide not loaded yet");
                    } else if (!SharedPrefUtils.isLoggedIn()) {
                        // A fresh id ties this logged-out click event to the clip create event
                        // sent after the relaunch, through the extras and trackClipCreate.
                        final String localTrackingId = Util.generateRandomId();
                        ClippingTrackingClient.initTrackers().trackClippingClick(SlideShareClippingClickActionType.CLIP, -1, -1, localTrackingId, true);
                        redirectToLogin("clip", localTrackingId);
                    } else if (clippingSlides.contains(currentPosition)) {
                        Timber.d("A clip action is already in progress for that slide");
                    } else {
                        final Slide slide = slideshow.getSlide(currentPosition);
                        // The button toggles: a clipped slide is unclipped, any other slide goes
                        // through the clip request flow.
                        if (slide.isClipped()) {
                            unclipSlide(slide);
                        } else {
                            // The button itself anchors the snackbar; no note is created from a
                            // plain click.
                            handleClipRequest(slide, v, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Requires a loaded slideshow; every caller checks for null first.
     */
    private void trackAction(UnifiedAction action) {
        final Map<String, String> trackingData = App.getInstance().getMetadata();
        trackingData.put("slideshowId", String.valueOf(slideshow.getId()));
        LITrackingClient.sendUnifiedAction(action, trackingData);
    }

    /**
     * Sends the current position and the slideshow back as an OK result, then closes the player.
     */
    protected void togglePreview() {
        Timber.d("Returning to list with position %d", currentPosition);
        Intent data = new Intent();
        data.putExtra("slide_position", currentPosition);
        data.putExtra("slideshow", slideshow);
        setResult(RESULT_OK, data);
        finish();
    }

    public boolean showPreview() {
        // True only on the last slide: with 12 slides, index 11.
        return currentPosition == (slideshow.getTotalSlides() - 1);
    }

    final void updateClipState() {
        // Only clippable presentations have clip views; for any other slideshow this does nothing.
        // It relies on initPresentationViews having bound clippedLabel and clipButton.
        if (slideshow.isClippable() && slideshow.getSlideshowType() == SlideshowType.PRESENTATION) {
            final Slide slide = slideshow.getSlide(currentPosition);
            final Clip clip = slide.getClip();
            if (clipCountView != null) {
                // A slide without a clip shows 0.
                clipCountView.setText(String.valueOf((clip != null) ? clip.getClipCount() : 0));
            }
            int drawableId;
            // While a task runs for this slide, the clipped label replaces the button so it cannot
            // be pressed twice.
            if (clippingSlides.contains(currentPosition)) {
                clippedLabel.setVisibility(View.VISIBLE);
                clipButton.setVisibility(View.GONE);
            } else {
                clippedLabel.setVisibility(View.GONE);
                clipButton.setVisibility(View.VISIBLE);
                final int stringId;
                if (slide.isClipped()) {
                    drawableId = R.drawable.ic_scissors;
                    clipButton.setTextColor(getResources().getColor(R.color.slidecliper_highlight));
                    clipButton.setText(R.string.clipped_in);
                } else {
                    drawableId = R.drawable.ic_scissors_outline;
                    clipButton.setTextColor(getResources().getColor(R.color.white));
                    // The unclipped text includes the one-based slide number: index 2 reads as
                    // slide 3.
                    if (Util.isLandscape(this)) {
                        stringId = R.string.clip_landscape;
                    } else {
                        stringId = R.string.clip_portrait;
                    }
                    clipButton.setText(getResources().getString(stringId, currentPosition + 1));
                }
                // In landscape the scissors icon is placed above the text, in portrait to its
                // left.
                if (Util.isLandscape(this)) {
                    clipButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(drawableId), null, null);
                } else {
                    clipButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(drawableId), null, null, null);
                }
            }
        }
    }

    private void handleIntent(Intent intent) {
        Slideshow slideshow = (Slideshow) intent.getSerializableExtra("slideshow");
        if (slideshow != null) {
            // The extra is swapped for the shared cached instance, so later changes made through
            // the slideshow manager reach what this player shows.
            slideshow = App.getInstance().getSlideshowManager().cacheSlideshow(slideshow);
            loadSlideshow(slideshow, false);
            // After recreation the saved task id is non-negative, so no second fetch is started.
            if (playerTaskId == -1) {
                playerTaskId = Loom.execute(new FetchSlideshowFromNetwork(slideshow.getId()));
            }
        } else {
            final int ssid = intent.getIntExtra("slideshow_id", -1);
            if (ssid != -1) {
                Bundle args = new Bundle();
                args.putInt("ss_id", ssid);
                // Loader id 0 with the id in "ss_id"; the result reaches handleLoadResult below.
                getSupportLoaderManager().initLoader(0, args, loaderCallbacks);
            } else {
                Timber.d("The player was open without any presentation to display, shutting down");
                finish();
            }
        }
    }

    private LoomListener loomListener = new UiThreadListener() {
        @NonNull
        @Override
        public String taskName() {
            // Name under which Loom matches this listener to the fetch task.
            return "fetch_slideshow_from_network";
        }

        @Override
        public void onSuccess(SuccessEvent successEvent) {
            // Both success callbacks cast to the fetch result and share one handler.
            handleFetchedSlideshow((FetchSlideshowFromNetwork$Success) successEvent);
        }

        @Override
        public void onSuccessEvent(Object event) {
            handleFetchedSlideshow((FetchSlideshowFromNetwork$Success) event);
        }

        // Three cases: no data shows an error toast, no slideshow yet loads one, and a slideshow
        // already shown is refreshed in place.
        public void handleFetchedSlideshow(final FetchSlideshowFromNetwork$Success success) {
            final Slideshow slideshow = success.slideshow;
            // A fetch that returns no slideshow keeps whatever is already shown and only shows the
            // error toast.
            if (slideshow == null) {
                toggleSidebar();
            } else if (PlayerActivity.this.slideshow == null) {
                // The shared instance, as for an intent's slideshow, so the services change what is shown
                loadSlideshow(App.getInstance().getSlideshowManager().cacheSlideshow(slideshow), true);
            } else {
                // The clip controls can become visible now that the network copy gives the
                // clippable flag.
                showPresentationControls(slideshow);
                // Any difference in the fields compared by isSlideshowChanged leads to an in-place
                // merge, which also runs intent actions and refreshes clip state.
                if (isSlideshowChanged(slideshow)) {
                    updateSlideshow(slideshow);
                } else {
                    // When nothing changed, only the pending relaunch actions and the clip view
                    // are refreshed.
                    PlayerActivity.this.handleIntentActions();
                    PlayerActivity.this.updateClipState();
                }
            }
        }
    };

    private final LoaderManager.LoaderCallbacks loaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // The loader reads the id from args under "ss_id", as put by handleIntent.
            return SlideshowBySsIdLoader.newInstance(PlayerActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleLoadResult(loader, (LoadResult) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
            // Handlers all check slideshow for null, so a reset loader turns them into no-ops.
            slideshow = null;
        }

        // Loader results never get the network flag, so controls and intent actions wait for the
        // fetch listener.
        public void handleLoadResult(Loader loader, LoadResult data) {
            if (data.isSuccess()) {
                loadSlideshow((Slideshow) data.getValue(), false);
            } else {
                toggleSidebar();
            }
            // The fetch is started from the loader's id whether or not the local load succeeded,
            // but only if no task exists yet.
            final int ssid = ((SlideshowBySsIdLoader) loader).getSsId();
            if (playerTaskId == -1) {
                playerTaskId = Loom.execute(new FetchSlideshowFromNetwork(ssid));
            }
        }
    };

    /**
     * The id is read before the clip is reset to 0.
     * Dismissing the snackbar with false first keeps a pending clip from being committed.
     */
    private void unclipSlide(Slide slide) {
        animateSidebar(false);
        final Clip clip = slide.getClip();
        final int clipId = clip.getClipId();
        // The count is lowered locally at once so the button and count update before any task
        // runs.
        clip.setClipCount(clip.getClipCount() - 1);
        clip.setClipId(0);
        slide.setIsClipped(false);
        updateClipState();

        // Only a positive id reaches the server task; an id of -1 set by clipSlide and not yet
        // refreshed, or 0, is only reverted locally.
        if (clipId > 0) {
            Timber.e("Unclipping slide %s", slide);
            new UnclipTask(slide, clipId).execute();
        }
    }

    /**
     * The clip count goes up by one and the id -1 marks the slide clipped locally before any task
     * runs; the id stays -1 until the slideshow is fetched again.
     */
    private void clipSlide(Slide slide) {
        Clip clip = slide.getClip();
        // A slide with no clip gets a new one, which setClip attaches below.
        if (clip == null) {
            clip = new Clip();
        }
        clip.setClipCount(clip.getClipCount() + 1);
        clip.setClipId(-1);
        slide.setClip(clip);
        updateClipState();
    }

    private void showClipSnackbar(View rootView, final Slide slide, String clipboardName) {
        // The message uses the one-based slide number and the clipboard's name.
        clipSnackbar = Snackbar.make(rootView, getString(R.string.added_slide, currentPosition + 1, clipboardName), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.update), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Update dismisses without committing, then reopens the clipboard chooser
                        // for this slide.
                        animateSidebar(false);
                        showClipboardDialog(slide, false);
                    }
                }).setActionTextColor(getResources().getColor(R.color.update_slidepad_highlight));
        View snackbarView = clipSnackbar.getView();
        FrameLayout.LayoutParams snackbarLayout = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        // Centred at the bottom; in portrait the snackbar is at least as tall as the bottom bar.
        snackbarLayout.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        if (!Util.isLandscape(this)) {
            snackbarView.setMinimumHeight(bottomBar.getHeight());
        }
        snackbarView.setLayoutParams(snackbarLayout);
        snackbarView.setBackgroundColor(getResources().getColor(R.color.slidepad_highlight));
        // Detaching covers every way the snackbar can go away: timeout, swipe or dismiss.
        snackbarView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {}

            // The clip is only committed once the snackbar goes away
            @Override
            public void onViewDetachedFromWindow(View view) {
                 // The task is skipped when commit was disallowed, when the slideshow is gone, or
                 // when a task is already running for the slide now at currentPosition.
                 if (clipAllowed && slideshow != null && !clippingSlides.contains(currentPosition)) {
                     Timber.e("Clipping slide %s", slide);
                     new ClipTask(slide, slideshow.getTitle()).execute();
                 }
            }
        });
        clipSnackbar.show();
        // Each new snackbar starts with commit allowed.
        clipAllowed = true;
    }

    private void animateSidebar(boolean allow) {
        // Does nothing until a snackbar was shown; true lets the pending clip commit on detach,
        // false cancels it.
        if (clipSnackbar != null) {
            // Set before dismiss, so the detach listener reads the new value.
            clipAllowed = allow;
            clipSnackbar.dismiss();
        }
    }

    public void onEventMainThread(DownloadFinishedEvent event) {
        if (slideshow != null && event.slideshowId == slideshow.getId()) {
            Timber.d("Slideshow download finished for slideshow %d: with status %s", event.slideshowId, event.success);
            // A finished download shows offline (3) on success and not downloaded (1) on failure.
            final int state = event.success ? 3 : 1;
            downloadWidget.setState(state);
        }
    }

    public void onEventMainThread(DownloadProgressEvent event) {
        if (slideshow != null && event.slideshowId == slideshow.getId()) {
            Timber.d("Slideshow download progress broadcast received for slideshow %d: %d", event.slideshowId, event.progress);
            downloadWidget.setDownloadProgress(event.progress);
        }
    }

    public void onEventMainThread(SlideshowDeletedEvent event) {
        if (slideshow != null && event.slideshowId == slideshow.getId()) {
            Timber.d("Slideshow deleted broadcast received for slideshow %d with status %s", event.slideshowId, event.success);
            // Mirror of the download mapping: a successful delete shows not downloaded (1), a
            // failed one keeps offline (3).
            final int state = event.success ? 1 : 3;
            downloadWidget.setState(state);
        }
    }

    public void onEventMainThread(ClipStarted event) {
        if (slideshow != null && slideshow.getId() == event.slide.getSlideshowId()) {
            // Events for other slideshows are ignored; the index stays blocked until the Finished
            // event.
            clippingSlides.add(event.slide.getIndex());
            updateClipState();
        }
    }

    public void onEventMainThread(UnclipStarted event) {
        if (slideshow != null && slideshow.getId() == event.slide.getSlideshowId()) {
            clippingSlides.add(event.slide.getIndex());
            updateClipState();
        }
    }

    public void onEventMainThread(ClipFinished event) {
        if (slideshow != null && slideshow.getId() == event.slide.getSlideshowId()) {
            clippingSlides.remove(event.slide.getIndex());
            // The set is always updated, but the view and tracking only follow when the user is
            // still on that slide.
            if (currentPosition == event.slide.getIndex()) {
                updateClipState();
                if (event.success) {
                    // The event's position is passed to trackClipCreate as the clipboard id.
                    trackClipCreate(event.slide, event.position);
                }
            }
        }
    }

    public void onEventMainThread(UnclipFinished event) {
        if (slideshow != null && slideshow.getId() == event.slide.getSlideshowId()) {
            clippingSlides.remove(event.slide.getIndex());
            if (currentPosition == event.slide.getIndex()) {
                updateClipState();
                if (event.success) {
                    // Unclip deletions are tracked under the session id, with -1 in the clipboard
                    // argument.
                    ClippingTrackingClient.initTrackers().trackClipAction(SlideShareClipActionType.DELETE, -1, event.clipId,
                            event.slide.getSlideshowId(), event.slide.getIndex(), trackingSessionId);
                }
            }
        }
    }

    private void showClipboardDialog(Slide slide, boolean createNote) {
        final ChooseClipboardDialogFragment dialog = ChooseClipboardDialogFragment.newInstance(slide, createNote, trackingSessionId);
        dialog.show(getSupportFragmentManager(), "clipboardsDialog");
    }

    public void onSlideClipped(Slide slide, String clipboardName) {
        // A result for a slide the user has left is ignored, so no clip and no snackbar appear.
        if (currentPosition == slide.getIndex()) {
            // A slide already clipped locally keeps its count; only the snackbar is shown.
            if (!slide.isClipped()) {
                clipSlide(slide);
            }
            // The clip button anchors the snackbar.
            showClipSnackbar(clipButton, slide, clipboardName);
        }
    }

    @Override
    PreviewAdapter getPreviewAdapter() {
        // Null when the layout has no preview list.
        return slidesPreviewAdapter;
    }

    private void updateSlideshow(Slideshow slideshow) {
        if (slideshow != null) {
            // Fetched values are copied into the existing instance, so the object shared with the
            // adapters and the slideshow manager stays the same one.
            if (this.slideshow.getTotalSlides() != slideshow.getTotalSlides()) {
                this.slideshow.setTotalSlides(slideshow.getTotalSlides());
                if (slideCountView != null) {
                    slideCountView.setText(String.valueOf(this.slideshow.getTotalSlides()));
                }
            }

            if (titleView != null) {
                // Each header view is rewritten only when its value differs; the title itself is
                // copied later by copySlideshowFields.
                if (!this.slideshow.getTitle().equals(slideshow.getTitle())) {
                    titleView.setText(slideshow.getTitle());
                }
                if (!this.slideshow.getAuthorName().equals(slideshow.getAuthorName())) {
                    descriptionView.setText(slideshow.getAuthorName());
                }
                if (!this.slideshow.getAuthorPhotoUrl().equals(slideshow.getAuthorPhotoUrl())) {
                    thumbnailView.setImageUrl(slideshow.getAuthorPhotoUrl(), ImageLoaderClient.getImageLoader());
                }
            }
            // Slides are replaced and both adapters refreshed only when the slide lists differ.
            if (!this.slideshow.getSlides().equals(slideshow.getSlides())) {
                this.slideshow.setSlides(slideshow.getSlides());
                slideshowPagerAdapter.setSlideshow(this.slideshow);
                if (previewList != null) {
                    slidesPreviewAdapter.setSlideshow(this.slideshow);
                }
            }
            // Runs before the fields are copied, so the like check there still sees the favorited
            // value from before this merge.
            handleIntentActions();
            copySlideshowFields(slideshow);
            updateClipState();
        }
    }

    private void handleIntentActions() {
        // Each flag is removed once read, so an action runs at most once per intent even when
        // fetch results arrive again.
        if (getIntent().getBooleanExtra("download", false)) {
            Timber.e("Intent contained Download action key");
            getIntent().removeExtra("download");
            if (!slideshow.isAvailableOffline()) {
                Timber.e("Slideshow was not previously available offline, downloading");
                downloadSlideshow();
            }
        }
        if (getIntent().getBooleanExtra("like", false)) {
            Timber.e("Intent contained Like action key");
            getIntent().removeExtra("like");
            // An already favorited slideshow is not liked a second time; otherwise the widget is
            // set to match.
            if (!slideshow.isFavorited()) {
                Timber.e("Slideshow was not previously liked, liking");
                Util.likeSlideshow(this, slideshow);
                likeWidget.setLiked(true);
            }
        }
        if (getIntent().getBooleanExtra("clip", false)) {
            Timber.e("Intent contained clip action key");
            // For example, a relaunch with position 4 selects slide 5 with tracking, then clips it
            // if it is not clipped yet.
            final int position = getIntent().getIntExtra(CURRENT_POSITION_KEY, 0);
            trackingId = getIntent().getStringExtra(TRACKING_ID);
            // The position and tracking id are removed with the flag, while trackingId keeps the
            // id for trackClipCreate.
            getIntent().removeExtra("clip");
            getIntent().removeExtra(CURRENT_POSITION_KEY);
            getIntent().removeExtra(TRACKING_ID);
            selectSlide(position, true);
            final Slide slide = slideshow.getSlide(position);
            // The clip button anchors the snackbar, and createNote is true for this flow.
            if (!slide.isClipped()) {
                Timber.e("Slide was not previously clipped, clipping");
                handleClipRequest(slide, clipButton, true);
            }
        }
    }

    private boolean isSlideshowChanged(Slideshow slideshow) {
        // Any single differing field counts as a change; the string fields are compared with
        // equals, so the fetched values must not be null.
        return slideshow.getId() != this.slideshow.getId() ||
                !slideshow.getSlides().equals(this.slideshow.getSlides()) ||
                slideshow.getTotalSlides() != this.slideshow.getTotalSlides() ||
                slideshow.isClippable() != this.slideshow.isClippable() ||
                slideshow.isFavorited() != this.slideshow.isFavorited() ||
                slideshow.getNumLikes() != this.slideshow.getNumLikes() ||
                slideshow.getNumViews() != this.slideshow.getNumViews() ||
                slideshow.getUserId() != this.slideshow.getUserId() ||
                !slideshow.getTitle().equals(this.slideshow.getTitle()) ||
                !slideshow.getUrl().equals(this.slideshow.getUrl()) ||
                !slideshow.getAuthorLogin().equals(this.slideshow.getAuthorLogin()) ||
                !slideshow.getAuthorName().equals(this.slideshow.getAuthorName()) ||
                !slideshow.getAuthorPhotoUrl().equals(this.slideshow.getAuthorPhotoUrl());
    }

    private void copySlideshowFields(Slideshow slideshow) {
        // Total slides and slides are not copied here, since updateSlideshow merges them itself;
        // the author photo is copied with its own getter.
        this.slideshow.setTitle(slideshow.getTitle());
        this.slideshow.setClippable(slideshow.isClippable());
        this.slideshow.setUrl(slideshow.getUrl());
        this.slideshow.setNumLikes(slideshow.getNumLikes());
        this.slideshow.setNumViews(slideshow.getNumViews());
        this.slideshow.setFavorited(slideshow.isFavorited(), slideshow.getFavoritedAt());
        this.slideshow.setUserId(slideshow.getUserId());
        this.slideshow.setAuthorLogin(slideshow.getAuthorLogin());
        this.slideshow.setAuthorName(slideshow.getAuthorName());
        this.slideshow.setAuthorPhoto(slideshow.getAuthorPhoto());
    }

    private void handleClipRequest(Slide slide, View rootView, boolean createNote) {
        // The default clipboard title comes from the local SnappyDB store.
        final String clipboardName = SnappyDBUtils.getDefaultClipboardTitle();
        // With no default, nothing is clipped yet; the chooser's onSlideClipped applies the clip
        // after a clipboard is picked.
        if (clipboardName == null) {
            showClipboardDialog(slide, createNote);
        } else {
            clipSlide(slide);
            showClipSnackbar(rootView, slide, clipboardName);
        }
    }

    private void trackClipCreate(Slide slide, int clipboardId) {
        final String rootTrackingId;
        // A tracking id from a logged-out relaunch is used once, for the first clip create, and
        // then cleared; every later create uses the session id.
        if (TextUtils.isEmpty(trackingId)) {
            rootTrackingId = trackingSessionId;
        } else {
            rootTrackingId = trackingId;
            trackingId = null;
        }
        final Clip clip = slide.getClip();
        // A clip with no clip object reports id 0; otherwise its current id is sent, which is -1
        // if it was only set by clipSlide.
        ClippingTrackingClient.initTrackers().trackClipAction(SlideShareClipActionType.CREATE, clipboardId,
                (clip == null) ? 0 : clip.getClipId(), slide.getSlideshowId(), slide.getIndex(), rootTrackingId);
    }

    final void showPresentationControls(Slideshow slideshow) {
        // Only shows controls, and only for clippable slideshows whose presentation layout was
        // bound; it never hides them.
        if (slideshow.isClippable() && presentationContainer != null) {
            presentationContainer.setVisibility(View.VISIBLE);
            if (clipCountView != null) {
                clipCountView.setVisibility(View.VISIBLE);
            }
        }
    }
}
