/*
 * Feeds a ViewPager with one thumbnail page per slide of the current slideshow, reusing page views
 * through the recycling base adapter. getView inflates or reuses a layout, caches its image and
 * progress views in a ViewHolder stored as the view tag, and starts an asynchronous load of the
 * slide image at the default thumbnail size. The load listener hides the progress view whether the
 * load succeeds or fails. After setSlideshow swaps the data, the pager rebuilds all pages, because
 * getItemPosition reports every page as gone.
 */
package net.zenvilia.mobile.ui.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.linkedin.android.imageloader.LiImageView;
import com.linkedin.android.imageloader.interfaces.ManagedBitmap;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.ui.widgets.SlideImageView;

/**
 * Pager adapter showing the slides of a slideshow as thumbnails.
 */
public class ThumbnailPagerAdapter extends RecyclingPagerAdapter {

    private Slideshow slideshow;

    public ThumbnailPagerAdapter() {
        this(null);
    }

    public ThumbnailPagerAdapter(Slideshow slideshow) {
        this.slideshow = slideshow;
    }

    /**
     * Callers change data through here so that the pager is told to refresh; setting the field
     * alone would leave stale pages on screen.
     */
    public void setSlideshow(Slideshow slideshow) {
        this.slideshow = slideshow;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        SlideImageView image = (SlideImageView) v.findViewById(R.id.slide_image);
        // Clears the image so that the view handed back for reuse no longer holds the previous
        // slide's bitmap.
        image.setImageBitmap(null);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null slideshow yields zero pages, which is the state the no-argument constructor
        // starts in.
        return slideshow == null ? 0 : slideshow.getTotalSlides();
    }

    @Override
    public int getItemPosition(Object object) {
        // Recreate every item when the data changes
        return POSITION_NONE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.view_slide_thumbnail_pager_item, container, false);
            convertView.setTag(holder = new ViewHolder(convertView));
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused view may have had its progress view hidden by an earlier load, so it is
            // shown again before the new load starts.
            holder.progressView.setVisibility(View.VISIBLE);
        }

        ImageLoaderClient.loadSlideImage(slideshow.getSlide(position), holder.image,
                container.getContext().getResources().getInteger(R.integer.default_thumbnail_size),
                new LiImageView.ImageViewLoadListener() {
                    @Override
                    public void onImageLoaded(ManagedBitmap bitmap, String url) {
                        holder.progressView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onImageLoadFailed(String url, Exception e) {
                        holder.progressView.setVisibility(View.GONE);
                    }
                }, null);

        return convertView;
    }

    static class ViewHolder {
        final SlideImageView image;
        final View progressView;

        public ViewHolder(View root) {
            image = (SlideImageView) root.findViewById(R.id.slide_image);
            progressView = root.findViewById(R.id.slide_progress);
        }
    }
}
