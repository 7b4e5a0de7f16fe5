/*
 * RecyclerView adapter for one row of slide cards. It shows one card per item and a footer at
 * index items.size(). Items may be null placeholders, which show the overlay and accept no taps.
 * Card dimensions are computed once in the constructor, and holders use them. The card and footer
 * listeners read clickListener at tap time.
 */
package net.zenvilia.mobile.ui.main;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.bitmap.ImageLoaderClient;
import net.zenvilia.mobile.bitmap.StackTransformer;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.models.SlideshowType;
import net.zenvilia.mobile.ui.widgets.SlideImageView;

/**
 * Adapter for item row stack (with the last card used as a footer)
 */
public class StackImageViewAdapter
        extends RecyclerView.Adapter {
    /**
     * Because it is read at tap time, setting it after binding still takes effect. While it is
     * null, taps are ignored.
     */
    @Nullable
    StackImageViewAdapter$OnItemClickListener clickListener;
    final int cardHeight;
    final int cardWidth;
    private List items;

    /**
     * Constructor
     *
     * @param items List of slides
     */
    StackImageViewAdapter(List items) {
        this.items = items;
        // Example: a height of 120 px with an aspect ratio of 0.75 gives a width of 90, with any
        // fraction dropped by the int cast.
        this.cardHeight = ((int) App.getInstance().getResources().getDimension(2131361823));
        this.cardWidth = ((int) (this.cardHeight * SlideImageView.getSlideAspectRatio()));
    }

    /**
     * Set item
     *
     * @param slides Slides
     */
    public void setItems(List slides) {
        // Stores the list itself. It must not be null, because the item count and view type read
        // its size.
        this.items = slides;
        notifyDataSetChanged();
    }

    /**
     * Set on item click listener
     *
     * @param listener Listener
     */
    public void setOnItemClickListener(StackImageViewAdapter$OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Create view holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // 0 is a card and 1 is the footer. These are the only values getItemViewType returns.
        switch (viewType) {
            case 0:
                holder = new StackImageViewAdapter$StackItemHolder(this, LayoutInflater.from(parent.getContext()).inflate(2130903175, parent, false));
                break;
            case 1:
                holder = new StackImageViewAdapter$FooterHolder(this, LayoutInflater.from(parent.getContext()).inflate(2130903109, parent, false));
                break;
            default:
                throw new IllegalArgumentException("Unknown view type: " + viewType);
        }

        return holder;
    }

    /**
     * Bind view holder
     *
     * @param holder   Holder
     * @param position Position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StackImageViewAdapter$StackItemHolder) {
            StackImageViewAdapter$StackItemHolder itemHolder = (StackImageViewAdapter$StackItemHolder) holder;
            final Slide slide = (Slide) this.items.get(position);
            // Reset on every bind because a recycled holder may have hidden the overlay after an
            // earlier load. A successful load hides it again.
            itemHolder.overlay.setVisibility(View.VISIBLE);
            if (slide != null) {
                // A new listener on each bind is tied to this holder.
                itemHolder.container.setOnClickListener(new StackImageViewAdapter$1(this, holder));
                // The transformer receives the card size and a flag that is true for any slide
                // type other than PRESENTATION.
                ImageLoaderClient.loadSlideImage(
                        slide,
                        itemHolder.image,
                        cardWidth,
                        new StackImageViewAdapter$2(this, itemHolder, slide),
                        new StackTransformer(cardWidth, cardHeight, slide != null && slide.getType() != SlideshowType.PRESENTATION));
            } else {
                // Cleared so that a recycled holder which showed a real slide does not stay
                // tappable as a placeholder.
                itemHolder.container.setOnClickListener(null);
            }
        } else {
            ((StackImageViewAdapter$FooterHolder) holder).adapter = this;
        }
    }

    /**
     * Get item view type
     *
     * @param position Position
     * @return Item view type
     */
    @Override
    public int getItemViewType(int position) {
        // With eight items, positions 0 to 7 are cards and position 8 is the footer.
        return position == this.items.size() ? 1 : 0;
    }

    /**
     * Get item count
     *
     * @return Item count
     */
    @Override
    public int getItemCount() {
        // The extra slot is the footer.
        return this.items.size() + 1;
    }
}
