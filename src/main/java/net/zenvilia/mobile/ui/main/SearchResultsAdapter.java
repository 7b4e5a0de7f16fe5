/*
 * Binds a list of slideshows to search result rows. Each row shows a thumbnail of the first slide,
 * the title, and a subtitle made of the author name and view count. A row's views are found once
 * when it is inflated, kept in a ViewHolder stored as the view tag, and reused when the row is
 * recycled.
 */
package net.zenvilia.mobile.ui.main;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.bitmap.BitmapLoader;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.ui.widgets.StackImageView;

public class SearchResultsAdapter extends BaseAdapter {
    private static final String TAG = "SearchResultsAdapter";

    /**
     * Chosen by getSubTitle from the view count.
     */
    private static final String VIEW_SINGULAR = "View";
    private static final String VIEWS_PLURAL = "Views";

    /**
     * Held as passed in, so getCount and getItem always read the caller's current list.
     */
    private final List<Slideshow> mSlideshows;

    public SearchResultsAdapter(List<Slideshow> slideshows) {
        mSlideshows = slideshows;
    }

    @Override
    public int getCount() {
        return mSlideshows.size();
    }

    @Override
    public Slideshow getItem(int index) {
        return mSlideshows.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is just the position, so it does not follow an item if the list changes order.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so no layout params from the container are applied to
            // the row root.
            convertView = LayoutInflater.from(container.getContext()).
                    inflate(R.layout.search_result, null);

            holder = new ViewHolder();
            holder.image = (StackImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            if (holder.mImageLoadingTask != null) {
                holder.mImageLoadingTask.cancel();
            }
        }

        Slideshow slideshow = getItem(position);

        holder.title.setText(slideshow.getTitle());
        holder.subtitle.setText(getSubTitle(slideshow));

        // A slideshow with no slides gets an empty address. Its image is then made INVISIBLE,
        // which keeps the row's space, rather than GONE.
        String slideUrl = slideshow.getNumSlides() > 0 ? slideshow.getSlideUrl(0) : "";
        if (!TextUtils.isEmpty(slideUrl)) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.loadImage(slideUrl);
        } else {
            holder.image.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private String getSubTitle(Slideshow slideshow) {
        int viewCount = slideshow.getNumViews();
        // For example, 0 gives "0 Views", 1 gives "1 View" and 5 gives "5 Views". A negative count
        // gets the singular word.
        String viewsPostfix = viewCount == 0 || viewCount > 1
                ? VIEWS_PLURAL
                : VIEW_SINGULAR;

        // The user name goes on the first line and the count with its word on the second.
        return String.format("%s\n%d %s", slideshow.getUserName(), viewCount, viewsPostfix);
    }

    private static class ViewHolder {
        public StackImageView image;
        public TextView title;
        public TextView subtitle;

        public BitmapLoader.LoadBitmapTask mImageLoadingTask;
    }
}
