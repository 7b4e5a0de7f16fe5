/*
 * A download button whose look is picked in XML through a layout name. It switches between three
 * child views (start, progress, done) by an integer state that the owner sets. Clicks go to a
 * Listener only in the start and done states. The owner drives it in this order: setListener, then
 * setState as the download advances, and setDownloadProgress while in state 2. The constructor
 * inflates the layout and looks up child views by fixed ids, so every layout listed in the enum
 * must contain those ids.
 */
package net.zenvilia.mobile.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.zenvilia.mobile.R;

import timber.log.Timber;

public class DownloadWidget extends RelativeLayout {
    public static interface State {
    }

    /**
     * Maps the custom:layout XML value to the layout resource to inflate; each entry's layoutName
     * is what appears in XML.
     */
    enum Layout {
        HORIZONTAL_LIGHT ("horizontal_light", R.layout.horizontal_light_download_widget),
        VERTICAL_DARK    ("vertical_dark", R.layout.vertical_dark_download_widget);

        public final int layoutResId;
        public final String layoutName;

        private Layout(String layoutName, int layoutResId) {
            this.layoutResId = layoutResId;
            this.layoutName = layoutName;
        }

        /**
         * Matches ignoring case, so "Vertical_Dark" selects VERTICAL_DARK. An unknown or null name
         * matches no entry and throws, which makes the widget fail at inflation.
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

    /**
     * Callbacks for user taps; the widget only reports them and does not change its own state.
     */
    public static interface Listener {
        public void onStartRequested();
        public void onCancelRequested();
    }

    private final TextView startView;
    private final View progressView;
    private final TextView progressText;
    private final TextView doneView;

    /**
     * May be null; every click path checks for null before calling it.
     */
    Listener listener;

    // 0: nothing shown, 1: start view, 2: progress view, 3: done view
    int state;

    public DownloadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        RelativeLayout root = null;

        // The layout editor preview skips attribute parsing and always uses the horizontal light
        // layout.
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownloadWidget);

            try {
                for (int i = 0; i < a.getIndexCount(); i++) {
                    int attr = a.getIndex(i);
                    switch (attr) {
                        // Inflating attaches the chosen layout to this widget, and root receives
                        // that result.
                        case R.styleable.DownloadWidget_layout:
                            String layoutName = a.getString(attr);
                            Layout layout = Layout.forName(layoutName);
                            root = (RelativeLayout) inflate(getContext(), layout.layoutResId, this);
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

            // No layout attribute (or no recognised index) leaves root null, so a missing
            // custom:layout fails here instead of at the later findViewById calls.
            if (root == null) {
                throw new IllegalArgumentException("Invalid custom:layout specified in XML");
            }
        } else {
            root = (RelativeLayout) inflate(getContext(), R.layout.horizontal_light_download_widget, this);
        }

        startView = (TextView) root.findViewById(R.id.start_view);
        progressView = root.findViewById(R.id.progress_view);
        progressText = (TextView) root.findViewById(R.id.progress_text);
        doneView = (TextView) root.findViewById(R.id.done_view);

        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are routed by the current state: 1 asks to start and 3 asks to cancel.
                // States 0 and 2 only log, so taps during progress do nothing.
                switch (state) {
                    case 1:
                        if (listener != null) {
                            listener.onStartRequested();
                        }
                        break;
                    case 3:
                        if (listener != null) {
                            listener.onCancelRequested();
                        }
                        break;
                    default :
                        Timber.d("onItemClicked() ignored, current state is " + state);
                        break;
                }
            }
        });

        // Begins with everything hidden; the owner must call setState to show anything.
        state = 0;

        updateViews();
    }

    /**
     * Repeating the current state does nothing. A value outside 0 to 3 is stored, but updateViews
     * leaves visibility unchanged, and later clicks only log.
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            updateViews();
        }
    }

    /**
     * Updates only the label, and only in state 2; in other states the value is dropped rather
     * than saved for later. For example, 42 shows "42%".
     */
    public void setDownloadProgress(int savedPercentage) {
        if (state == 2) {
            // A value of -1 leaves the previous text in place.
            if (savedPercentage != -1) {
                progressText.setText(String.valueOf(savedPercentage) + "%");
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Exactly one child is visible in states 1 to 3, and none in state 0.
     */
    private void updateViews() {
        switch (state) {
            case 0:
                startView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                doneView.setVisibility(View.GONE);
                break;
            case 1:
                startView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                doneView.setVisibility(View.GONE);
                break;
            case 2:
                startView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                doneView.setVisibility(View.GONE);
                break;
            case 3:
                startView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                doneView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
