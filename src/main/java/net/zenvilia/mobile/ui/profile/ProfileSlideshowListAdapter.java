/*
 * Binds a list of slides into fixed-size image cells of a RecyclerView, with the cell height
 * derived once from the given width and the slide aspect ratio. Each bind resets the cell to its
 * loading state. It then starts an image load whose callbacks hide the progress view and, on
 * failure, show the error image. A tap on a cell goes to the optional click listener together with
 * the bound slide.
 */
package net.zenvilia.mobile.ui.profile;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.linkedin.android.imageloader.LiImageView;
import com.linkedin.android.imageloader.interfaces.ManagedBitmap;

import java.util.List;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.bitmap.StackTransformer;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.models.SlideshowType;
import net.zenvilia.mobile.ui.widgets.SlideImageView;

public class ProfileSlideshowListAdapter extends RecyclerView.Adapter<ProfileSlideshowListAdapter.SlideViewHolder> {
    /**
     * Raw list whose items are cast to Slide when bound; null makes the adapter report zero items.
     */
    private List slides;
    private final int slideWidth;
    private final int slideHeight;

    final SlideshowClickListener clickListener;

    public ProfileSlideshowListAdapter(int slideWidth) {
        this(slideWidth, null);
    }

    public ProfileSlideshowListAdapter(int slideWidth, SlideshowClickListener clickListener) {
        this.slideWidth = slideWidth;
        // Truncating cast: with width 300 and an aspect ratio of 4/3, the height is 300 / 1.333… =
        // 225.
        slideHeight = (int) (this.slideWidth / SlideImageView.getSlideAspectRatio());
        this.clickListener = clickListener;
    }

    /**
     * Keeps the given list itself and redraws every item; later changes to that list show only
     * after another notify call.
     */
    public void setSlides(List data) {
        this.slides = data;
        notifyDataSetChanged();
    }

    @Override public int getItemCount() {
        return slides != null ? slides.size() : 0;
    }

    @Override
    public ProfileSlideshowListAdapter.SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_slideshow_list_item, parent, false);
        return new SlideViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ProfileSlideshowListAdapter.SlideViewHolder holder, int position) {
        final Slide slide = (Slide) slides.get(position);

        // The image and progress views both get the same fixed cell size.
        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        params.width = slideWidth;
        params.height = slideHeight;
        holder.image.setLayoutParams(params);

        params = holder.progress.getLayoutParams();
        params.width = slideWidth;
        params.height = slideHeight;
        holder.progress.setLayoutParams(params);

        // Reset on every bind because a recycled holder may still show the hidden progress view or
        // the error image from its previous slide.
        holder.progress.setVisibility(View.VISIBLE);
        holder.errorImage.setVisibility(View.GONE);

        // Null entries are allowed. They keep the size and the visible progress view, but load no
        // image and have no click handler.
        if (slide != null) {
            // The corner radius comes from an integer resource. The transformer gets the cell size
            // and a flag that is true for every slide type except PRESENTATION.
            ImageLoaderClient.loadSlideImage(slide, holder.image,
                    App.getContext().getResources().getInteger(R.integer.profile_slide_image_round_radius),
                    new LiImageView.ImageViewLoadListener() {
                        @Override
                        public void onImageLoaded(ManagedBitmap bitmap, String url) {
                            holder.progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onImageLoadFailed(String url, Exception exception) {
                            holder.progress.setVisibility(View.GONE);
                            holder.errorImage.setVisibility(View.VISIBLE);
                        }
                    },
                    new StackTransformer(slideWidth, slideHeight,
                            slide.getType() != SlideshowType.PRESENTATION));
            // The handler captures this slide, so a rebind of the same holder replaces it with the
            // new one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null && slide != null) {
                        clickListener.onSlideClick(slide);
                    }
                }
            });
        } else {
            // Clears the image and click handler a recycled holder may have kept from an earlier
            // non-null slide.
            holder.image.setImageDrawable(null);
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Looks up its three views once, when the holder is created, so binding does no view lookups.
     */
    public static class SlideViewHolder extends RecyclerView.ViewHolder {
        final LiImageView image;
        final View progress;
        final ImageView errorImage;

        public SlideViewHolder(View itemView) {
            super(itemView);
            image = (LiImageView) itemView.findViewById(R.id.slide_image);
            progress = itemView.findViewById(R.id.feed_progress);
            errorImage = (ImageView) itemView.findViewById(R.id.feed_error);
        }
    }

    public interface SlideshowClickListener {
        void onSlideClick(Slide slide);
    }
}
