/*
 * Callbacks that open a user's likes or uploads from a feed row.
 */
package net.zenvilia.mobile.ui.main;

public interface NewsfeedAdapter$OnProfileClickListener {
    public void onLikesClick(int userId);
    public void onUploadsClick(int userId);
}
