/*
 * Receives the zero-based index of the TabListWidget tab that the user clicked.
 */
package net.zenvilia.mobile.ui.widgets;

public interface TabListWidget$OnTabClickListener {
    public void onTabClicked(int tab);
}
