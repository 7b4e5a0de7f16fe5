/*
 * Immutable event value holding the unfollowed user's id and whether the unfollow attempt
 * succeeded.
 */
package net.zenvilia.mobile.events.userfollows;

public class UserUnfollowFinished {
    public final int userId;
    public final boolean succeeded;

    public UserUnfollowFinished(int userId, boolean succeeded) {
        this.userId = userId;
        this.succeeded = succeeded;

    }
}
