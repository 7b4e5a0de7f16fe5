/*
 * Plays the slides clipped to one clipboard. onCreate reads the clipboard id and current-user
 * flag, builds the pager and optional preview list, and starts a loader. When the loader finishes,
 * the slides are shown and, for the current user, a background fetch runs, and its result arrives
 * through loomListener while the activity is resumed. selectSlide syncs the position, pager,
 * preview highlight, page number, clip details and sidebar, and both page swipes and preview
 * clicks go through it.
 */
package net.zenvilia.mobile.ui.player;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.linkedin.gen.avro2pegasus.events.slideshare.clipping.SlideShareClippingClickActionType;
import com.nbarraille.loom.Loom;
import com.nbarraille.loom.events.SuccessEvent;
import com.nbarraille.loom.listeners.LoomListener;
import com.nbarraille.loom.listeners.UiThreadListener;

import java.util.List;

import net.zenvilia.mobile.IntentsUtil;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.loaders.ClippedSlidesLoaderFactory;
import net.zenvilia.mobile.loaders.LoadResult;
import net.zenvilia.mobile.models.Clip;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.tasks.FetchClippedSlidesForClipboard;
import net.zenvilia.mobile.tasks.InsertClipsInDB;
import net.zenvilia.mobile.tracking.ClippingTrackingClient;
import net.zenvilia.mobile.ui.SlideshareActivity.Feature;

import timber.log.Timber;

public class ClipsPlayerActivity extends BasePlayerActivity {

    /**
     * Index into slides. It is restored from saved state and clamped to the list size in
     * showSlides.
     */
    int currentPosition = 0;
    /**
     * Null until the first load and again after the loader resets.
     */
    List slides;
    private ClipsPagerAdapter pagerAdapter;
    @Nullable
    private ClipsPreviewAdapter previewAdapter;

    int clipboardId;
    boolean isCurrentUser;
    /**
     * A new random id is made on each onCreate and sent with every tracking event from this
     * screen.
     */
    String sessionId;

    /**
     * Registered in onResume and unregistered in onPause. Both success callbacks go through
     * onClipsFetched.
     */
    private final LoomListener loomListener = new UiThreadListener() {
        @Override
        @NonNull
        public String taskName() {
            return "fetch_clipped_slides_for_clipboard";
        }

        @Override
        public void onSuccess(SuccessEvent event) {
            onClipsFetched((FetchClippedSlidesForClipboard.Success) event);
        }

        @Override
        public void onSuccessEvent(Object event) {
            onClipsFetched((FetchClippedSlidesForClipboard.Success) event);
        }

        public void onClipsFetched(FetchClippedSlidesForClipboard.Success event) {
            List fetchedSlides = event.clippedSlides;
            int clipboardId = event.clipboardId;

            // Acts only when the fetched list differs from the shown one, element by element.
            // updateVisibleSlides must run first because it compares against the old slides field,
            // which showSlides then replaces.
            if (fetchedSlides != null && !fetchedSlides.equals(slides)) {
                updateVisibleSlides(fetchedSlides);
                showSlides(fetchedSlides);
                // Saves the fetched clips for this clipboard in the background.
                Loom.execute(new InsertClipsInDB(fetchedSlides, clipboardId));
            }
        }
    };
    private final LoaderManager.LoaderCallbacks loaderCallbacks = new LoaderManager.LoaderCallbacks() {

        public Loader onCreateLoader(int id, Bundle args) {
            Context appContext = getApplicationContext();
            return ClippedSlidesLoaderFactory.createLoader(appContext, args);
        }

        public void onLoadFinished(Loader loader, Object data) {
            onClipsLoaded(loader, (LoadResult) data);
        }

        // The fetch runs for the current user whether the load succeeded or failed, so a failed
        // local load can still be filled in later by loomListener.
        public void onClipsLoaded(Loader loader, LoadResult loadResult) {
            if (loadResult.isSuccess()) {
                onSlidesLoaded((List) loadResult.getValue());
            } else {
                showLoadError();
            }

            if (isCurrentUser) {
                Loom.execute(new FetchClippedSlidesForClipboard(clipboardId));
            }

        }

        public void onLoaderReset(Loader loader) {
            slides = null;
        }
    };

    @Override
    protected Feature[] getFeatures() {
        return new Feature[0];
    }

    /**
     * Wires the logo after each layout is set, so the logo view exists.
     * launchMainWhenMissingCaller is true, so a screen with no caller goes back to MainActivity.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        setupBackButton(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clip);

        // The clipboard id is -1 when the intent does not carry it.
        clipboardId = getIntent().getIntExtra("intent_clipboard_id", -1);
        isCurrentUser = getIntent().getBooleanExtra("intent_is_current_user", false);

        sessionId = Util.generateRandomId();

        // A clipping view is tracked only on a fresh start, not when the activity is recreated.
        if (savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("clip_position", 0);
        } else {
            ClippingTrackingClient.initTrackers().trackClippingView(clipboardId, isCurrentUser, sessionId);
        }

        initViews();
        // The clip layout is required here: selectSlide, showSlides and onSlidesLoaded use
        // pageNumberView, slideCountView and closeButton without null checks.
        setupViews(true);

        pagerAdapter = new ClipsPagerAdapter(slideListener);
        viewPager.setAdapter(pagerAdapter);

        if (previewList != null) {
            previewAdapter = new ClipsPreviewAdapter();
            previewList.setAdapter(previewAdapter);
        }

        Bundle loaderArgs = ClippedSlidesLoaderFactory.createBundle(clipboardId, isCurrentUser);
        // initLoader with id 0 reuses an existing loader on recreation instead of loading again.
        getSupportLoaderManager().initLoader(0, loaderArgs, loaderCallbacks);

        if (topBar != null) {
            topBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (slides == null || slides.isEmpty()) {
                        Timber.d("Top bar clicked before the clips were loaded");
                        return;
                    }

                    Slide currentSlide = (Slide) slides.get(currentPosition);
                    Clip clip = currentSlide.getClip();
                    // A slide without a clip is reported with clip id -1.
                    ClippingTrackingClient.initTrackers().trackClippingClick(SlideShareClippingClickActionType.CLIP_THUMBNAIL,
                            clipboardId,
                            clip == null ? -1 : clip.getId(),
                            sessionId, isCurrentUser);
                    IntentsUtil.startPlayerForSlide(ClipsPlayerActivity.this, currentSlide, false);
                }
            });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("clip_position", currentPosition);
        outState.putBoolean(previewOpenKey, isPreviewOpen);
    }

    /**
     * isNewPage is true only for a real move that came from paging. It resets zoom on the page
     * being left, which is found before currentPosition changes. For a new page, the sidebar is
     * shown on the last slide (e.g. moving from 2 to 3 with 4 slides) and hidden in landscape,
     * otherwise left as is. Other calls always show it.
     */
    void selectSlide(int position, boolean isFromPageChange) {
        boolean isNewPage = (position != currentPosition && isFromPageChange);

        if (isNewPage) {
            PlayerSlideView slide = findSlideView(currentPosition);
            if (slide != null) {
                slide.resetZoom();
            }
        }

        currentPosition = position;

        Timber.d("onSlideSelected: %d -- Page Change: %s", position, isNewPage);

        if (previewList != null) selectPreviewItem(position);

        viewPager.setCurrentItem(currentPosition);
        pageNumberView.setText(String.valueOf(position + 1));

        // Assumes position is within slides, and that descriptionView and thumbnailView exist
        // whenever titleView does.
        if (slides != null && titleView != null) {
            Slide slide = (Slide) slides.get(position);
            if (slide != null) {
                Clip clip = slide.getClip();
                if (clip != null) {
                    titleView.setText(clip.getTitle());
                    descriptionView.setText(clip.getDescription());
                    thumbnailView.setImageUrl(clip.getThumbnailUrl(), ImageLoaderClient.getImageLoader());
                }
            }
        }

        if (isNewPage) {
            if (isLastSlide()) {
                showSidebar();
            } else if (Util.isLandscape(this)) {
                hideSidebar();
            }
        } else {
            showSidebar();
        }
    }

    /**
     * Requires slides to be non-null.
     */
    public boolean isLastSlide() {
        return currentPosition == slides.size() - 1;
    }

    /**
     * The page-change and preview-click listeners are attached only after a successful load, so
     * selectSlide never runs on swipes or clicks before slides exist.
     */
    private void onSlidesLoaded(List loadResult) {
        showSlides(loadResult);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Timber.d("New page selected: %d", position);
                selectSlide(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        if (previewList != null) {
            previewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    Timber.d("Clicked on preview item at index %d", position);
                    selectSlide(position, true);
                }
            });
        }

        loadingView.setVisibility(View.GONE);

        if (topBar != null) topBar.setVisibility(View.VISIBLE);
        if (bottomBar != null) bottomBar.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * The field is replaced even with a null or empty list, but then the adapters keep their
     * previous data and nothing is selected.
     */
    private void showSlides(List slides) {
        this.slides = slides;

        if (this.slides == null || this.slides.size() <= 0) return;

        slideCountView.setText(String.valueOf(this.slides.size()));

        pagerAdapter.setSlides(this.slides);
        if (previewList != null) {
            // previewAdapter is created in onCreate whenever previewList exists, so it is non-null
            // here.
            previewAdapter.setSlides(this.slides);
        }

        // Keeps a restored position in range, e.g. a saved position of 7 with 5 slides becomes 4.
        if (currentPosition >= this.slides.size()) currentPosition = this.slides.size() - 1;
        selectSlide(currentPosition, false);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    final void showLoadError() {
        Timber.d("Couldn't load the clips");
        Toast.makeText(this, R.string.generic_error_message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Loom.registerListener(loomListener);
    }

    @Override
    protected void onPause() {
        Loom.unregisterListener(loomListener);
        super.onPause();
    }

    @Override
    PreviewAdapter getPreviewAdapter() {
        return previewAdapter;
    }

    /**
     * Reloads only pages the pager is likely to keep alive around the current one, e.g. at
     * position 3 with an offscreen limit of 1 and 10 slides it checks indices 2 to 4. Only indices
     * present in the old list are compared, and a page is reloaded only when its slide changed and
     * its view is found.
     */
    final void updateVisibleSlides(List freshSlides) {
        int offset = viewPager.getOffscreenPageLimit();
        int low = (currentPosition > 0) ? currentPosition - offset : 0;
        int high = (currentPosition < freshSlides.size() - 1) ? currentPosition + offset : freshSlides.size() - 1;

        for (int i = low; i <= high; i++) {
            if (slides != null && i < slides.size()) {
                Slide oldSlide = (Slide) slides.get(i);
                Slide freshSlide = (Slide) freshSlides.get(i);

                if (!oldSlide.equals(freshSlide)) {
                    PlayerSlideView slideView = findSlideView(i);

                    if (slideView != null) {
                        slideView.loadSlide((Slide) freshSlides.get(i));
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the tag set in BasePagerAdapter.instantiateItem. It returns null when that page is
     * not currently instantiated.
     */
    private PlayerSlideView findSlideView(int i) {
        String tag = pagerAdapter.getTagPrefix() + Integer.toString(i);
        return (PlayerSlideView) viewPager.findViewWithTag(tag);
    }
}
