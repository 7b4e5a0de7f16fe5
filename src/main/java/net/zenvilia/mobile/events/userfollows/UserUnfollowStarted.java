/*
 * Immutable event value naming the user whose unfollow request has begun.
 */
package net.zenvilia.mobile.events.userfollows;

public class UserUnfollowStarted {
    public final int userId;

    public UserUnfollowStarted(int userId) {
        this.userId = userId;
    }
}
