/*
 * A single tab: it inflates tab_list_item into itself, holding a title, a separator and a
 * selection indicator, and uses the theme's selectable background for touch feedback.
 * setTabSelected switches the title color and the indicator's visibility, and TabListWidget calls
 * it to keep one tab highlighted.
 */
package net.zenvilia.mobile.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;

public class TabView extends RelativeLayout {
  private final View separator;
  private final TextView titleView;
  private final View indicator;
  
  public TabView(Context context) {
    this(context, null);
  }
  
  public TabView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
  
  public TabView(Context context, AttributeSet attrs, int defStyle){
    super(context, attrs, defStyle);
    
    LayoutInflater inflater = LayoutInflater.from(context);
    // With attachToRoot true, inflate returns this view, so the RelativeLayout cast holds because
    // TabView is one.
    RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.tab_list_item, this, true);
    separator = layout.findViewById(R.id.separator);
    titleView = (TextView) layout.findViewById(R.id.title);
    indicator = layout.findViewById(R.id.indicator);
    
    // Every tab gets the same fixed content description.
    setContentDescription("TAB_BAR_ITEM");
    TypedValue outValue = new TypedValue();
    // Resolving references yields the drawable's resource id, which becomes this tab's background.
    getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
    setBackgroundResource(outValue.resourceId);
    
  }
  
  public void setTitle(int titleRes) {
     titleView.setText(titleRes);
  }
  
  public void setSeparatorVisibility(int visibility) {
    separator.setVisibility(visibility);
  }
  
  public void setTabSelected(boolean selected) {
    Resources resources = App.getInstance().getResources();
    if (selected) {
      titleView.setTextColor(resources.getColor(R.color.tab_text_selected));
      indicator.setVisibility(View.VISIBLE);
    } else {
      titleView.setTextColor(resources.getColor(R.color.dark_gray));
      // GONE rather than INVISIBLE, so an unselected indicator takes no layout space.
      indicator.setVisibility(View.GONE);
    }
  }
}
