/*
 * Immutable event value holding the followed user's id and whether the follow attempt succeeded.
 */
package net.zenvilia.mobile.events.userfollows;

public class UserFollowFinished {
    public final int userId;
    public final boolean succeeded;

    public UserFollowFinished(int userId, boolean succeeded) {
        this.userId = userId;
        this.succeeded = succeeded;

    }
}
