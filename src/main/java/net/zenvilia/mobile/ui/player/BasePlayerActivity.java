/*
 * Holds the shared player screen logic. It restores whether the preview list was open, looks up
 * the optional top bar, bottom bar and preview list by id, and fades a sidebar made of the top
 * bar, bottom bar and close button in and out. Subclasses must call initViews and then setupViews
 * after setting their layout, because both look views up by id. slideListener is handed to a pager
 * adapter, so taps and zoom changes on slides drive the sidebar. isAnimating and isSidebarShown
 * are the state that every sidebar toggle reads.
 */
package net.zenvilia.mobile.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.linkedin.android.imageloader.LiImageView;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.ui.SlideshareActivity;
import net.zenvilia.mobile.ui.SlideshareActivity.Feature;
import net.zenvilia.mobile.ui.main.MainActivity;
import net.zenvilia.mobile.ui.widgets.HeightWrappingViewPager;

import timber.log.Timber;

public abstract class BasePlayerActivity extends SlideshareActivity {

    protected final String previewOpenKey = "previewOpen";
    /**
     * A tap toggles the sidebar. Only a scale of exactly 1.0 brings it back, and any other zoom
     * level hides it.
     */
    protected final PlayerSlideView$Listener slideListener = new PlayerSlideView$Listener() {
        @Override
        public void onTap() {
            Timber.d("Slide tapped");
            toggleSidebar();
        }

        @Override
        public void onScaleChanged(float scale) {
            Timber.d("Zoom changed: %f", scale);
            if (scale == 1.0f) {
                showSidebar();
            } else {
                hideSidebar();
            }
        }
    };
    /**
     * Restored in onCreate from previewOpenKey and kept in step by showPreview and hidePreview, so
     * subclasses can save it.
     */
    protected boolean isPreviewOpen;
    @Nullable
    protected TextView titleView;
    @Nullable
    protected TextView descriptionView;
    @Nullable
    protected LiImageView thumbnailView;
    protected HeightWrappingViewPager viewPager;
    protected TextView pageNumberView;
    protected TextView slideCountView;
    protected View loadingView;
    protected View closeButton;
    @Nullable
    protected View bottomBar;
    @Nullable
    protected View topBar;
    @Nullable
    protected ListView previewList;
    /**
     * isAnimating is true while a fade runs, and isSidebarShown changes only when a fade ends, so
     * both stay consistent with what the user sees.
     */
    protected boolean isAnimating;
    protected boolean isSidebarShown;
    /**
     * Fade length in milliseconds, as taken by Animation.setDuration.
     */
    private final int animationDuration = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start always begins with the preview closed; only a recreated activity reopens
        // it.
        if (savedInstanceState != null) {
            isPreviewOpen = savedInstanceState.getBoolean(previewOpenKey, false);
        } else {
            isPreviewOpen = false;
        }
    }

    @Override
    protected Feature[] getFeatures() {
        return new Feature[0];
    }

    /**
     * The sidebar starts out marked as shown, so the first toggle hides it. Any view missing from
     * the current layout stays null.
     */
    protected void initViews() {
        isAnimating = false;
        isSidebarShown = true;
        topBar = findViewById(R.id.top_bar);
        descriptionView = (TextView) findViewById(R.id.slide_description);
        thumbnailView = (LiImageView) findViewById(R.id.slide_thumbnail);
        bottomBar = findViewById(R.id.preview_list_container);
        titleView = (TextView) findViewById(R.id.slide_title);
        previewList = (ListView) findViewById(R.id.list_preview);
        loadingView = findViewById(R.id.progress_bar);
        getSupportActionBar().hide();

        // Reapplies the preview state restored in onCreate now that previewList has been looked
        // up.
        if (isPreviewOpen) {
            showPreview();
        }
    }

    /**
     * Only with isClip are the close button, page number and slide count looked up; otherwise
     * those fields stay unset.
     */
    protected void setupViews(boolean isClip) {
        viewPager = (HeightWrappingViewPager) findViewById(R.id.pager);
        ViewGroup viewPagerContainer = (ViewGroup) findViewById(R.id.pager_container);

        if (isClip) {
            closeButton = findViewById(R.id.list_expand);
            pageNumberView = (TextView) findViewById(R.id.slide_number);
            slideCountView = (TextView) findViewById(R.id.slide_count);

            if (closeButton != null) {
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        togglePreview();
                    }
                });
            }
        }

        // Turning off clipping on both the container and the pager lets pages draw outside their
        // own bounds and into the padding instead of being cut off.
        viewPagerContainer.setClipChildren(false);
        viewPagerContainer.setClipToPadding(false);

        viewPager.setClipChildren(false);
        viewPager.setClipToPadding(false);

        viewPagerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSidebar();
            }
        });
    }

    /**
     * Toggles on the list's actual visibility rather than on isPreviewOpen, and does nothing when
     * the layout has no preview list.
     */
    private void togglePreview() {
        if (previewList != null) {
            if (previewList.getVisibility() == View.VISIBLE) {
                hidePreview();
            } else {
                showPreview();
            }
        }
    }

    private void showPreview() {
        if (previewList != null) {
            Timber.d("Showing preview");
            previewList.setVisibility(View.VISIBLE);
            isPreviewOpen = true;
        }
    }

    private void hidePreview() {
        if (previewList != null) {
            Timber.d("Hiding preview");
            previewList.setVisibility(View.GONE);
            isPreviewOpen = false;
        }
    }

    private void toggleSidebar() {
        if (isSidebarShown) {
            hideSidebar();
        } else {
            showSidebar();
        }
    }

    protected void showSidebar() {
        Timber.d("Showing Action Sidebar");
        animateSidebar(true);
    }

    protected void hideSidebar() {
        Timber.d("Hiding Action Sidebar");
        animateSidebar(false);
    }

    /**
     * Ignored while a fade is running or when the sidebar is already in the requested state, so
     * repeated show or hide calls are harmless.
     */
    private void animateSidebar(final boolean show) {
        //We don't want to do multiple concurrent animations
        if (isAnimating || show == isSidebarShown) return;

        float from = show ? 0f : 1f;
        float to = show ? 1f : 0f;

        Animation fade = new AlphaAnimation(from, to);

        fade.setDuration(animationDuration);

        fade.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE keeps the bars' layout space, so the pager does not
                // shift when they fade out.
                int visibility = show ? View.VISIBLE : View.INVISIBLE;
                if (topBar != null) topBar.setVisibility(visibility);
                if (bottomBar != null) bottomBar.setVisibility(visibility);
                if (closeButton != null) closeButton.setVisibility(visibility);
                isAnimating = false;
                // The state changes only here, so a toggle during a fade still sees the old state,
                // and the isAnimating check then turns it away.
                isSidebarShown = show;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Set before the animations start so any call that arrives during the fade is rejected.
        isAnimating = true;

        if (topBar != null) topBar.startAnimation(fade);
        if (bottomBar != null) bottomBar.startAnimation(fade);
        if (closeButton != null) closeButton.startAnimation(fade);
    }

    /**
     * With launchMainWhenMissingCaller, a screen that has no calling activity opens MainActivity
     * with CLEAR_TOP and closes itself instead of doing a plain back. Otherwise the logo behaves
     * like the back button. Without a logo view, nothing is wired.
     */
    protected void setupBackButton(final boolean launchMainWhenMissingCaller) {
        ImageView logo = (ImageView) findViewById(R.id.logo);
        if (logo != null) {
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getCallingActivity() == null && launchMainWhenMissingCaller) {
                        Intent intent = new Intent(BasePlayerActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        onBackPressed();
                    }
                }
            });
        }
    }

    abstract PreviewAdapter getPreviewAdapter();

    /**
     * Requires previewList and the preview adapter. The asserts check this only when assertions
     * are enabled.
     */
    protected void selectPreviewItem(int position) {
        assert previewList != null;
        assert getPreviewAdapter() != null;
        // Once rows exist, the target is scrolled toward the middle, e.g. a list 1000 px high with
        // 200 px rows gives an offset of (1000-200)/2 = 400 px from the top. Before layout there
        // are no rows, so it jumps with setSelection.
        if (previewList.getChildAt(0) != null) {
            previewList.smoothScrollToPositionFromTop(position, (previewList.getHeight() - previewList.getChildAt(0).getHeight()) / 2);
        } else {
            previewList.setSelection(position);
        }
        getPreviewAdapter().setSelectedIndex(position);
    }
}
