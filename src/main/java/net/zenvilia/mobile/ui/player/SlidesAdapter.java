/*
 * Supplies a list view with one thumbnail row per slide, showing a 1-based slide number and
 * marking the row at the current position as selected. Rows are inflated once and then reused
 * through a holder kept in the view's tag. Each bind resets the number, the selection and the
 * image. updatePosition moves the highlight and redraws the rows.
 */
package net.zenvilia.mobile.ui.player;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.client.PicassoClient;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.ui.widgets.SlideImageView;

/**
 * Class to adapt the list of slides in the player so the list view is recycled appropriately.
 */
public class SlidesAdapter extends BaseAdapter {

    private final Slideshow mSlideshow;

    /**
     * Index of the highlighted slide, starting at 0, so the first row is selected until
     * updatePosition is called.
     */
    private int mPosition;

    public SlidesAdapter(Slideshow slideshow) {
        mSlideshow = slideshow;
        mPosition = 0;
    }

    @Override
    public int getCount() {
        return mSlideshow.getNumSlides();
    }

    @Override
    public Object getItem(int position) {
        // Returns the slide's URL at the thumbnail width read from resources, not the slide
        // object.
        return mSlideshow.getSlide(position).getUrl(App.getContext().getResources().
                getInteger(R.integer.slide_width_player_thumbnails));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updatePosition(int position) {
        mPosition = position;
        // Makes the list call getView again, so the old and new selected rows are redrawn.
        notifyDataSetChanged();
    }

    public Slideshow getSlideshow() {
        return mSlideshow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(App.getInstance()).inflate(R.layout.slide_preview,
                    container, false);
            SlideViewHolder holder = new SlideViewHolder();
            holder.thumb = (SlideImageView) convertView.findViewById(R.id.thumbnail);
            holder.thumb.setIsThumbnail(true);
            holder.slideNumber = (TextView) convertView.findViewById(R.id.slide_number);
            convertView.setTag(holder);
        }

        // Update view
        SlideViewHolder holder = (SlideViewHolder) convertView.getTag();
        // Positions are 0-based, so position 4 shows "5".
        holder.slideNumber.setText(((Integer) (position + 1)).toString());
        // Both branches are needed because a reused view may still be marked selected from its
        // previous slide.
        if (position == mPosition) {
            holder.thumb.setIsSelected(true);
        } else {
            holder.thumb.setIsSelected(false);
        }
        // Passes the resource id of the thumbnail width, whereas getItem passes the resolved
        // integer.
        PicassoClient.loadSlideImageInto(mSlideshow.getSlide(position), holder.thumb,
                R.integer.slide_width_player_thumbnails, null);
        return convertView;
    }

    private class SlideViewHolder {
        SlideImageView thumb;
        TextView slideNumber;
    }
}
