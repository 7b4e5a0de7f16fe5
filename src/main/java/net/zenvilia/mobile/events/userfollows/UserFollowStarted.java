/*
 * Immutable event value naming the user whose follow request has begun.
 */
package net.zenvilia.mobile.events.userfollows;

public class UserFollowStarted {
    public final int userId;

    public UserFollowStarted(int userId) {
        this.userId = userId;
    }
}
