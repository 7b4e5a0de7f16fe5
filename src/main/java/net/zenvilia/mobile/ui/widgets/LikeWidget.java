/*
 * A like toggle for one Slideshow whose look is picked in XML by a layout name. It keeps a
 * three-value State and swaps between two icons. On tap it flips the icon at once and tells the
 * listener, then follows like/unlike started and finished events from the default EventBus to
 * track a request in progress. It registers on attach and unregisters on detach. Each event is
 * filtered by slideshow id, and finished events reset the icon from the slideshow's own favorited
 * flag.
 */
package net.zenvilia.mobile.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.events.likes.LikeFinished;
import net.zenvilia.mobile.events.likes.LikeStarted;
import net.zenvilia.mobile.events.likes.UnlikeFinished;
import net.zenvilia.mobile.events.likes.UnlikeStarted;
import net.zenvilia.mobile.models.Slideshow;

import timber.log.Timber;

/**
 * A widget that renders the interactive view for liking and unliking slideshows.
 *
 */
public class LikeWidget extends RelativeLayout {
    enum Layout {
        HORIZONTAL_LIGHT ("horizontal_light", R.layout.horizontal_light_like_widget),
        VERTICAL_DARK    ("vertical_dark", R.layout.vertical_dark_like_widget);

        public final int layoutResId;
        public final String layoutName;

        Layout(String layoutName, int layoutResId) {
            this.layoutResId = layoutResId;
            this.layoutName = layoutName;
        }

        /**
         * Matches ignoring case; an unknown or null name throws, which makes inflation of the
         * widget fail.
         */
        static Layout forName(String layoutName) {
            for (Layout layout : values()) {
                if (layout.layoutName.equalsIgnoreCase(layoutName)) {
                    return layout;
                }
            }

            throw new IllegalArgumentException("Could not find layout for layout name: " + layoutName);
        }

        @Override
        public String toString() {
            return layoutName;
        }
    }

    // Maintains the LikeWidget's state after being associated with a Slideshow.
    enum State {
        /**
         * The value before any slideshow is bound; it shows the same icons as NOT_LIKED, and taps
         * in it are only logged.
         */
        NOT_INITIALIZED,
        NOT_LIKED,
        LIKED
    }

    public static interface OnClickListener {
        public void onLike();
        public void onUnlike();
    }

    private final View clickTarget;
    private final View notLikedIcon;
    private final View likedIcon;

    OnClickListener listener;

    private Slideshow slideshow;
    /**
     * True between a started event and its finished event; while set, taps are ignored so a second
     * request cannot begin.
     */
    boolean actionPending;
    /**
     * Guards the EventBus calls so that attaching twice does not register twice, and detaching
     * unregisters only after a register.
     */
    private boolean attached;

    State state;

    public LikeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);

        RelativeLayout root = null;

        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LikeWidget);

            try {
                for (int i = 0; i < a.getIndexCount(); i++) {
                    int attr = a.getIndex(i);

                    switch (attr) {
                        case R.styleable.LikeWidget_layout:
                            String layoutName = a.getString(attr);
                            Layout layout = Layout.forName(layoutName);
                            root = (RelativeLayout) inflater.inflate(layout.layoutResId, this, true);
                            break;
                        default:
                            break;
                    }
                }
            } finally {
                if (a != null) {
                    a.recycle();
                }
            }

            if (root == null) {
                throw new IllegalArgumentException("Invalid custom:layout specified in XML");
            }
        } else {
            // The layout editor preview skips attribute parsing and always shows the vertical dark
            // layout.
            root = (RelativeLayout) inflater.inflate(R.layout.vertical_dark_like_widget, this, true);
        }

        actionPending = false;
        attached = false;
        state = State.NOT_INITIALIZED;

        clickTarget = root.findViewById(R.id.click_target);
        notLikedIcon = root.findViewById(R.id.not_liked_icon);
        likedIcon = root.findViewById(R.id.liked_icon);

        clickTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon changes before the listener is called, so the tap shows at once. The
                // later started and finished events then set actionPending and correct the icon.
                switch (state) {
                    case NOT_LIKED:
                        if (!actionPending) {
                            setLiked(true);

                            if (listener != null) {
                                listener.onLike();
                            }
                        }
                        break;
                    case LIKED:
                        if (!actionPending) {
                            setLiked(false);

                            if (listener != null) {
                                listener.onUnlike();
                            }
                        }
                        break;
                    default :
                        Timber.d("onItemClicked() ignored, current state is " + state);
                }
            }
        });

        updateIcons();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!attached) {
            EventBus.getDefault().register(this);
            attached = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (attached) {
            EventBus.getDefault().unregister(this);
            attached = false;
        }
    }

    public void setSlideshow(Slideshow slideshow) {
        // The pending flag is cleared only when a different slideshow is bound, so rebinding the
        // same id keeps blocking taps during a request. The slideshow must not be null, because it
        // is dereferenced below.
        if (this.slideshow == null || this.slideshow.getId() != slideshow.getId()) {
            actionPending = false;
        }
        this.slideshow = slideshow;

        setLiked(this.slideshow.isFavorited());
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the displayed state and the selected flag; it fires no listener and sends no
     * event.
     */
    public void setLiked(boolean liked) {
        state = liked ? State.LIKED : State.NOT_LIKED;
        this.setSelected(liked);
        updateIcons();
    }

    private void updateIcons() {
        switch (state) {
            // With the fall-through, the final result here matches NOT_LIKED, with the not-liked
            // icon visible.
            case NOT_INITIALIZED:
                likedIcon.setVisibility(INVISIBLE);
                notLikedIcon.setVisibility(INVISIBLE);
                // falls through
            case NOT_LIKED:
                likedIcon.setVisibility(INVISIBLE);
                notLikedIcon.setVisibility(VISIBLE);
                break;
            case LIKED:
                notLikedIcon.setVisibility(INVISIBLE);
                likedIcon.setVisibility(VISIBLE);
                break;
            default :
                break;
        }
    }

    /**
     * Delivered by EventBus on the main thread because of the onEventMainThread name, so the view
     * can be updated directly.
     */
    public void onEventMainThread(LikeStarted event) {
        if (slideshow != null && event.slideshowId == slideshow.getId()) {
            Timber.d("Slideshow %s like started received", slideshow);
            // Show the liked state while the request is pending
            setLiked(true);
            actionPending = true;
        }
    }

    /**
     * The success flag is only logged; the icon follows slideshow.isFavorited(), so a failed like
     * falls back to whatever the model holds.
     */
    public void onEventMainThread(LikeFinished event) {
        if (slideshow != null && event.slideshowId == slideshow.getId()) {
            Timber.d("Slideshow %s like finished received with success: %s", slideshow, event.success);
            // Sync with the slideshow's actual state
            setLiked(slideshow.isFavorited());
            actionPending = false;
        }
    }

    public void onEventMainThread(UnlikeStarted event) {
        if (slideshow != null && event.slideshowId == slideshow.getId()) {
            Timber.d("Slideshow %s unlike started received", slideshow);
            // Show the not liked state while the request is pending
            setLiked(false);
            actionPending = true;
        }
    }

    public void onEventMainThread(UnlikeFinished event) {
        if (slideshow != null && event.slideshowId == slideshow.getId()) {
            Timber.d("Slideshow %s unlike finished received with success: %s", slideshow, event.success);
            // Sync with the slideshow's actual state
            setLiked(slideshow.isFavorited());
            actionPending = false;
        }
    }
}
