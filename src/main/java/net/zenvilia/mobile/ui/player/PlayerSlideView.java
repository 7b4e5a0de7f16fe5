/*
 * Shows one slide image with pinch-zoom through a photo attacher, plus a progress view while the
 * image loads. loadSlide sets LOADING and starts the image load; the load callback later sets
 * LOADED, and updateStateView turns the state into progress visibility and a background colour.
 * The attacher's tap and matrix callbacks are passed on to an optional listener. lastScale is
 * shared with the matrix callback so unchanged scales are not reported.
 */
package net.zenvilia.mobile.ui.player;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.ui.widgets.SlideImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A View that contains a SlideImageView and displays a loading progress if
 * a slide is loading.
 */
public class PlayerSlideView extends FrameLayout {
    private View loadingView;
    private int loadingBackground;
    SlideImageView imageView;

    @Nullable
    PlayerSlideView$Listener listener;

    PhotoViewAttacher photoAttacher;

    PlayerSlideView$State state;

    /**
     * Starts at 1, the unzoomed scale, so a matrix change that leaves the scale at 1 is not
     * reported as a scale change.
     */
    float lastScale;

    /**
     * Size requested for the current load; the failure path replaces it with the slide's fallback
     * size before retrying.
     */
    int imageSize;
    boolean fallbackUsed;

    public PlayerSlideView(Context context) {
        this(context, null);
    }

    public PlayerSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // inflate the view
        inflate(getContext(), R.layout.view_slide_container, this);
        setClipChildren(false);
        setClipToPadding(false);

        lastScale = 1.f;

        // find the views
        imageView = (SlideImageView) findViewById(R.id.image);
        photoAttacher = new PhotoViewAttacher(imageView);
        loadingView = findViewById(R.id.progress);


        // precache values
        loadingBackground = getResources().getColor(R.color.black_87);

        state = PlayerSlideView$State.LOADING;

        // setup the callbacks
        photoAttacher.setOnViewTapListener(new PlayerSlideView$1(this));

        photoAttacher.setOnMatrixChangeListener(new PlayerSlideView$2(this));
        updateStateView();
    }

    @Override
    protected void onDetachedFromWindow() {
        photoAttacher.cleanup();
        super.onDetachedFromWindow();
    }

    /**
     * Goes back to scale 1; the matrix change this causes can reach the listener through the scale
     * callback.
     */
    public void resetZoom() {
        if (photoAttacher != null) {
            photoAttacher.setScale(1f);
            photoAttacher.update();
        }
    }

    public void loadSlide(Slide slide) {

        state = PlayerSlideView$State.LOADING;
        // Cleared so each new slide gets its own single fallback retry.
        fallbackUsed = false;

        // Every load starts again from the configured desired size, even if the previous slide
        // fell back to a smaller one.
        imageSize = getResources().getInteger(R.integer.selected_image_desired_size);

        ImageLoaderClient.loadSlideImage(slide, imageView, imageSize, new PlayerSlideView$3(this, slide), null);

        // Runs after the load starts, so if the loader reports back at once the state is already
        // LOADED and the LOADED look is kept.
        updateStateView();

    }

    public void setListener(PlayerSlideView$Listener listener) {
        this.listener = listener;
    }


    final void updateStateView() {
        switch (state) {
            // LOADING does not hide the image view, so a previously shown image can stay visible
            // under the progress view on the dark background.
            case LOADING:
                loadingView.setVisibility(VISIBLE);
                setBackgroundColor(loadingBackground);
                break;
            case LOADED:
                loadingView.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
                setBackgroundColor(Color.TRANSPARENT);
                break;


        }
    }
}
