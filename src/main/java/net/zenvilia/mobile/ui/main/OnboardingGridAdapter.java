/*
 * Grid adapter that shows one follow widget per entry of Category.values(), in that array's order.
 * A new cell stores a holder with its own follow controller in its tag, and recycled cells reuse
 * that holder. getView rebinds the widget's title, its category and the controller to the current
 * position. A single listener, created in the constructor, reports follow and unfollow taps from
 * every cell.
 */
package net.zenvilia.mobile.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.ui.widgets.follow.FollowWidgetController;
import net.zenvilia.mobile.ui.widgets.follow.OnboardingFollowWidget;

public class OnboardingGridAdapter extends BaseAdapter {
    private final Category[] categories;
    private final FollowWidgetController.Listener listener;

    public OnboardingGridAdapter() {
        super();

        categories = Category.values();
        // Created once and shared by every cell's controller.
        listener = new OnboardingGridAdapter$1(this);
    }

    @Override
    public int getCount() {
        return categories.length;
    }

    @Override
    public Object getItem(int position) {
        return categories[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id because the category array is fixed at construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OnboardingFollowWidget widget;
        OnboardingGridAdapter$ViewHolder holder;

        // Setup view
        if (convertView == null) {
            widget = new OnboardingFollowWidget(parent.getContext());
            // Cells fill the column width, and their height follows the content.
            widget.setLayoutParams(
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                                                 AbsListView.LayoutParams.WRAP_CONTENT));
            holder = new OnboardingGridAdapter$ViewHolder(this);
            // The listener is set only when the cell is created, and recycled cells keep it.
            holder.controller.setListener(listener);
            widget.setTag(holder);
        } else {
            widget = (OnboardingFollowWidget) convertView;
            holder = (OnboardingGridAdapter$ViewHolder) widget.getTag();
        }

        // Set data
        Category category = categories[position];
        // The title is the category's toString() value.
        widget.setTitle(category.toString());
        widget.setCategory(category);

        // Bind the controller to the data 
        holder.controller.bindData(widget, category);

        return widget;
    }
}
