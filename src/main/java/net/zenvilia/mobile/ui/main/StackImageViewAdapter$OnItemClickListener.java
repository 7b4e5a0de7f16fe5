/*
 * Receives card taps by adapter position, and taps on the trailing footer.
 */
package net.zenvilia.mobile.ui.main;

public interface StackImageViewAdapter$OnItemClickListener {
    public abstract void onItemClicked(int position);

    public abstract void onFooterClicked();
}
