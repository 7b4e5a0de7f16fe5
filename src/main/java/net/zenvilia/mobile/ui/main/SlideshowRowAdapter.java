/*
 * List adapter in which each row is one category, shown with a title, a follow widget and a
 * horizontal RecyclerView of slide cards backed by a StackImageViewAdapter. setCategories supplies
 * a sorted copy of the categories. setCategorySlides supplies a copy of the slide lists keyed by
 * category id string. A row with no list shows eight null placeholder cards. Each row's horizontal
 * scroll state is saved per category in scrollStates on every scroll and restored on bind, and the
 * map can be exported and merged back for state saving. All rows share the RecycledViewPool given
 * to the constructor.
 */
package net.zenvilia.mobile.ui.main;

import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.ui.widgets.follow.FollowWidget;
import net.zenvilia.mobile.ui.widgets.follow.FollowWidgetController;

/**
 * Adapter that holds slideshow rows
 */
public class SlideshowRowAdapter
        extends BaseAdapter {
    /**
     * Written by each row's scroll listener and read in getView. getScrollStates returns this same
     * map.
     */
    final HashMap scrollStates;
    /**
     * The key is the category id as a decimal string, so an mId of 7 maps to "7". The field is
     * null until setCategorySlides is called.
     */
    @Nullable
    Map categorySlides;
    /**
     * A sorted copy of the categories. It is null until setCategories is called, and getCount is 0
     * while it is null.
     */
    @Nullable
    private List categories;
    /**
     * Every row's RecyclerView uses this pool, so card holders move between rows.
     */
    private final RecyclerView.RecycledViewPool viewPool;
    SlideshowRowAdapter$Listener listener;

    /**
     * Get item
     *
     * @param position Position
     * @return Item
     */
    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    /**
     * Constructor
     *
     * @param viewPool View pool
     */
    public SlideshowRowAdapter(@NonNull final RecyclerView.RecycledViewPool viewPool) {
        this.viewPool = viewPool;
        this.scrollStates = new HashMap();
    }

    /**
     * Set category slides mapping
     *
     * @param slides Slides keyed by category id
     */
    public void setCategorySlides(Map slides) {
        // A shallow copy: later changes to the caller's map are not seen, but the lists inside are
        // shared.
        this.categorySlides = new HashMap(slides);
        notifyDataSetChanged();
    }

    /**
     * Set category list
     *
     * @param categories Categories
     */
    public void setCategories(List categories) {
        this.categories = new ArrayList(categories);
        // Sorting happens on the copy, so the caller's list keeps its order.
        Collections.sort(this.categories, Category.categoryComparator);
        notifyDataSetChanged();
    }

    /**
     * Get scroll states
     *
     * @return Scroll states
     */
    public Serializable getScrollStates() {
        return this.scrollStates;
    }

    /**
     * Restore scroll states
     *
     * @param states Saved scroll states
     */
    public void restoreScrollStates(Serializable states) {
        if (states != null) {
            // Merges into the existing map instead of replacing it. states must be a HashMap whose
            // values are Parcelable, or the casts here and in getView fail.
            this.scrollStates.putAll((HashMap) states);
        }
    }

    /**
     * Get count
     *
     * @return Number of categories
     */
    @Override
    public int getCount() {
        return this.categories == null ?  0 :  this.categories.size();
    }

    /**
     * Get category
     *
     * @param position Position
     * @return Category
     */
    public Category getCategory(int position) {
        // The assert runs only when assertions are enabled. Otherwise a null list throws a
        // NullPointerException on the next line.
        assert (this.categories != null);
        return (Category) this.categories.get(position);
    }

    /**
     * Get item id
     *
     * @param position Position
     * @return Item id
     */
    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    /**
     * Get view
     *
     * @param position    Position
     * @param convertView Views
     * @param parent      Parent view
     * @return View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SlideshowRowAdapter$ViewHolder holder;
        if (convertView == null) {
            // Inflated with attachToRoot false, so the list view attaches the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(2130903174, parent, false);
            holder = new SlideshowRowAdapter$ViewHolder(this);
            holder.title = ((TextView) convertView.findViewById(2131689639));
            holder.recyclerView = ((RecyclerView) convertView.findViewById(2131689859));
            holder.followWidget = ((FollowWidget) convertView.findViewById(2131689638));
            // Each row gets its own horizontal layout manager, kept in the holder so the scroll
            // listener can save its state.
            holder.layoutManager = new LinearLayoutManager(parent.getContext());
            holder.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(holder.layoutManager);
            holder.recyclerView.setRecycledViewPool(this.viewPool);
            // Created once per row view with placeholders. Later binds only swap its items.
            holder.stackAdapter = new StackImageViewAdapter(placeholderSlides());
            convertView.setTag(holder);
        } else {
            holder = (SlideshowRowAdapter$ViewHolder) convertView.getTag();
        }
        Category category = getCategory(position);
        // The title comes from a string resource formatted with the category name.
        holder.title.setText(App.getInstance().getString(2131230911, category.toString()));
        // True only when the map exists and holds a non-null list under the id key. For example,
        // mId 12 looks up "12".
        boolean slidesAvailable = (this.categorySlides != null) && (this.categorySlides.get(Integer.toString(category.mId)) != null);
        if (slidesAvailable) {
            holder.stackAdapter.setItems((List) this.categorySlides.get(Integer.toString(category.mId)));
        } else {
            // A recycled row that showed another category's slides falls back to placeholders
            // here.
            holder.stackAdapter.setItems(placeholderSlides());
        }
        holder.recyclerView.setAdapter(holder.stackAdapter);
        // A new listener on each bind holds the current category and slide state, so taps on a
        // recycled row report the right category.
        holder.stackAdapter.setOnItemClickListener(new SlideshowRowAdapter$1(this, slidesAvailable, category));
        // The lookup yields null when nothing was saved for this category.
        holder.layoutManager.onRestoreInstanceState((Parcelable) this.scrollStates.get(category));
        convertView.setOnClickListener(new SlideshowRowAdapter$2(this, category));
        // Replaces the previous bind's listener, so scroll saves go under the current category.
        holder.recyclerView.setOnScrollListener(new SlideshowRowAdapter$3(this, category, holder));
        // A new controller is made on each bind. bindData runs before the listener is attached.
        FollowWidgetController controller = new FollowWidgetController();
        controller.bindData(holder.followWidget, category);
        controller.setListener(new SlideshowRowAdapter$4(this));
        return convertView;
    }

    /**
     * Placeholder slides for a not-yet-loaded row
     *
     * @return Placeholder slides
     */
    private List placeholderSlides() {
        ArrayList slides = new ArrayList();
        // Eight null entries plus the adapter's footer give nine positions. Null entries become
        // cards that cannot be tapped.
        for (int i = 0; i < 8; ++i) {
            slides.add(null);
        }
        return slides;
    }

    /**
     * Set listener
     *
     * @param listener Listener
     */
    public void setListener(SlideshowRowAdapter$Listener listener) {
        this.listener = listener;
    }
}
