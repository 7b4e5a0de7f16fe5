/*
 * Builds a horizontal strip of equal-width tabs on a light gray background and keeps at most one
 * of them highlighted. addTab appends a TabView whose click handler first selects its own index
 * and then notifies the listener.
 */
package net.zenvilia.mobile.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;

public class TabListWidget extends LinearLayout {
  private int selectedTab = -1;
  TabListWidget$OnTabClickListener listener;
  
  public TabListWidget(Context context) {
    this(context, null);
  }
  
  public TabListWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
    setBackgroundColor(App.getInstance().getResources().getColor(R.color.light_gray));
  }
  
  public void addTab(int titleRes) {
    TabView tab = new TabView(getContext());
    tab.setTitle(titleRes);
    tab.setTabSelected(false);
    // The index is the child count before addView, so the first tab is 0 and the next is 1;
    // indices match positions only while tabs are the only children.
    final int i = getChildCount();

    tab.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        setSelectedTab(i);
        if (listener != null) {
          listener.onTabClicked(i);
        }
      }
    });
    
    // The first tab gets no separator, so separators appear only between tabs.
    if (i == 0) {
      tab.setSeparatorVisibility(View.GONE);
    }
    
    // A zero width with weight 1 splits the strip's width equally among the tabs.
    addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
  }
  
  public void setListener(TabListWidget$OnTabClickListener listener) {
    this.listener = listener;
  }
  
  /**
   * Reselecting the current tab returns early; selectedTab is -1 until the first selection, so
   * there is nothing to clear then. Selecting 0 and then 2 highlights tab 2 and clears tab 0.
   */
  public void setSelectedTab(int tab) {
    if (tab == selectedTab) {
      return;
    }
    
    ((TabView) getChildAt(tab)).setTabSelected(true);
    if (selectedTab != -1) {
      ((TabView) getChildAt(selectedTab)).setTabSelected(false);
    }
    
    selectedTab = tab;
  }
}
