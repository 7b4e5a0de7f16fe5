/*
 * Base list adapter for numbered slide thumbnails, one of which is highlighted as selected.
 * Subclasses supply the slide count and the slides. getView inflates a row only when none is
 * recycled, keeps its views in a holder stored as the tag, then rebinds the number, selection and
 * image on every call. setSelectedIndex stores the index and refreshes the list so the highlight
 * moves.
 */
package net.zenvilia.mobile.ui.player;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.ui.widgets.SlideImageView;

public abstract class PreviewAdapter extends BaseAdapter {

    protected int selectedIndex;

    public PreviewAdapter(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids change whenever slides shift position.
        return position;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return getSlideCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the slide's image URL at the preview size, not the Slide itself, or null when
        // the subclass has no slide at that position.
        Slide slide = getSlide(position);
        if (slide != null) {
            return slide.getImageUrl(App.getInstance().getResources()
                    .getInteger(R.integer.preview_desired_image_size));
        }

        return null;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PreviewAdapter$SlideViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(App.getContext()).inflate(
                    R.layout.player_slide_thumbnail, parent, false);
            holder = new PreviewAdapter$SlideViewHolder(this);
            holder.thumbnail = (SlideImageView) view
                    .findViewById(R.id.slide_thumb);
            holder.thumbnail.setIsThumbnail(true);

            holder.number = (TextView) view.findViewById(R.id.slide_number);
            view.setTag(holder);
        } else {
            // A recycled row reuses the holder stored as its tag when it was created.
            holder = (PreviewAdapter$SlideViewHolder) view.getTag();
        }

        // Numbers shown are 1-based: position 0 shows "1".
        holder.number.setText(String.valueOf(position + 1));

        // Set in both branches because a recycled row may still carry another row's selection.
        if (position == selectedIndex) {
            holder.thumbnail.setIsSelected(true);
        } else {
            holder.thumbnail.setIsSelected(false);
        }

        Slide slide = getSlide(position);
        if (slide != null) {
            // No load listener is passed; when the slide is null, a recycled thumbnail keeps the
            // image it showed before.
            ImageLoaderClient.loadSlideImage(slide, holder.thumbnail,
                    App.getContext().getResources()
                            .getInteger(R.integer.preview_desired_image_size),
                    null, null);
        }

        return view;
    }

    abstract int getSlideCount();

    abstract Slide getSlide(int position);
}
