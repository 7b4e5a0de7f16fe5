/*
 * A newsfeed row that holds a SlideshowItemWidget plus an optional title line. bindEvent picks
 * header text for the event and decides whether the title sits in the separate title view or goes
 * into the slideshow item next to the header. The bound event and the inner item are exposed so
 * callers can read them back after binding.
 */
package net.zenvilia.mobile.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.models.NewsfeedEvent;

/**
 * Widget to display one newsfeed item.
 *
 */
public class NewsfeedEventWidget extends RelativeLayout {
    private NewsfeedEvent event;
    private SlideshowItemWidget slideshowItem;
    private TextView titleView;

    public NewsfeedEventWidget(Context context) {
        this(context, null);
    }

    public NewsfeedEventWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the row layout into this view, so the slideshow_item and title_view ids must exist
     * in it.
     */
    public NewsfeedEventWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.newsfeed_event_widget, this, true);
        slideshowItem = (SlideshowItemWidget) layout.findViewById(R.id.slideshow_item);
        titleView = (TextView) layout.findViewById(R.id.title_view);

        // A fixed content description that lets tools find each row by the same label.
        this.setContentDescription("NewsfeedEventWidget");
    }

    /**
     * Must be called before getEvent returns anything other than null. The header falls back from
     * header text to fallback header text; when both are empty, the event title goes into the
     * title view instead.
     */
    public void bindEvent(final NewsfeedEvent event, final int position, boolean hideStatistics, boolean preserveTitleSpace) {
        this.event = event;

        String titleText = event.getHeaderText();

        if (TextUtils.isEmpty(titleText)) {
            titleText = event.getFallbackHeaderText();
        }

        // With no header, the slideshow item is bound with its short form and the title view
        // carries the event title.
        if (TextUtils.isEmpty(titleText)) {
            // No header text: show the title in the title view instead
            titleView.setVisibility(VISIBLE);
            titleView.setText(event.getTitle());

            slideshowItem.bind(event.getSlideshow(), position, hideStatistics);
        } else {
            // INVISIBLE keeps the title's height so rows with and without a header line up; GONE
            // collapses it.
            if (preserveTitleSpace) {
                titleView.setVisibility(INVISIBLE);
            } else {
                titleView.setVisibility(GONE);
            }

            slideshowItem.bind(
                    event.getSlideshow(),
                    position,
                    titleText,
                    event.getHeaderDetail(),
                    event.getTitle(),
                    hideStatistics
            );
        }
    }

    public SlideshowItemWidget getSlideshowItem() {
        return slideshowItem;
    }

    public NewsfeedEvent getEvent() {
        return event;
    }
}
