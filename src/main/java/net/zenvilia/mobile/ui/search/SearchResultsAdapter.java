/*
 * Feeds search result slideshows to a list or grid, one row per slideshow with its title, author,
 * view count and a thumbnail of the first slide. setItems swaps the backing list and notifies
 * observers. getView reuses recycled rows through a ViewHolder stored as the view's tag. It then
 * starts an asynchronous image load whose listener switches the row's spinner and error icon.
 */
package net.zenvilia.mobile.ui.search;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.linkedin.android.imageloader.LiImageView;
import com.linkedin.android.imageloader.interfaces.ManagedBitmap;

import java.util.List;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.bitmap.StackTransformer;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.models.SlideshowType;

public class SearchResultsAdapter extends BaseAdapter {

    /**
     * A raw list of Slideshow objects. Null means no data, which getCount reports as zero.
     */
    private List items;

    @Override
    public Object getItem(int position) {
        return getSlideshow(position);
    }

    public void setItems(List items) {
        this.items = items;
        // A null list invalidates the data set, telling observers the old data is gone. A non-null
        // list, even an empty one, only signals a change.
        if (this.items == null) {
            // No items
            notifyDataSetInvalidated();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public Slideshow getSlideshow(int position) {
        // This is an unchecked cast, so every element must be a Slideshow or the call throws
        // ClassCastException.
        return (Slideshow)items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable across setItems calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // A null convertView means no recycled row is available, so one is inflated and its holder
        // is cached as the tag. Recycled rows reuse the cached holder and skip the findViewById
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_results_item, parent, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Slideshow slideshow = getSlideshow(position);
        holder.title.setText(slideshow.getTitle());
        holder.subtitle.setText(formatDetails(slideshow));

        // The spinner and error icon are reset on every call, because a recycled row may still
        // show the load state of its previous slideshow.
        holder.loadingIndicator.setVisibility(View.VISIBLE);
        holder.errorIcon.setVisibility(View.GONE);

        Resources resources = App.getInstance().getResources();
        // getDimension returns pixels as a float and the cast truncates it; for example, 120.75
        // becomes 120.
        int width = (int)resources.getDimension(R.dimen.search_results_image_width);
        int height = (int)resources.getDimension(R.dimen.search_results_image_height);

        // Only the width goes to the loader. StackTransformer gets both sizes plus a flag that is
        // true for any type other than PRESENTATION.
        ImageLoaderClient.loadSlideImage(slideshow.getSlide(0), holder.image, width, new LiImageView.ImageViewLoadListener() {
            @Override
            public void onImageLoaded(ManagedBitmap managedBitmap, String imageUrl) {
                holder.loadingIndicator.setVisibility(View.GONE);
            }

            @Override
            public void onImageLoadFailed(String imageUrl, Exception e) {
                holder.loadingIndicator.setVisibility(View.GONE);
                holder.errorIcon.setVisibility(View.VISIBLE);
            }
        }, new StackTransformer(width, height, slideshow.getSlideshowType() != SlideshowType.PRESENTATION));

        return convertView;
    }

    private String formatDetails(Slideshow slideshow) {
        // Produces two lines: the author name, then the string from Util.formatSlideshowViews.
        return String.format("%s\n%s", slideshow.getAuthorName(), Util.formatSlideshowViews(slideshow));
    }

    /**
     * Caches a row's child views so that getView looks them up once per inflated row.
     */
    static class ViewHolder {
        final View rootView;
        final LiImageView image;
        final View loadingIndicator;
        final ImageView errorIcon;
        final TextView title;
        final TextView subtitle;

        public ViewHolder(View view) {
            rootView = view.findViewById(R.id.root_view);
            image = (LiImageView)view.findViewById(R.id.image);
            loadingIndicator = view.findViewById(R.id.loadingIndicator);
            title = (TextView)view.findViewById(R.id.title);
            subtitle = (TextView)view.findViewById(R.id.subtitle);
            errorIcon = (ImageView)view.findViewById(R.id.errorIcon);
        }
    }
}
