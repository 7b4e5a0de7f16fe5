package net.zenvilia.mobile.ui.profile;

/**
 * Told about taps on the follower and following counts of ProfileHeaderWidget.
 */
public interface ProfileHeaderWidget$Listener {
    void onFollowersClick(int userId, String username);

    void onFollowingClick(int userId, String username);
}
