/*
 * Builds a BaseUser through its protected constructor, forwarding every argument except the vanity
 * name.
 */
package net.zenvilia.mobile.models;

/**
 * This class is an app version of {@link BaseUser}.
 */
public class AppUser extends BaseUser {

    public AppUser(int userId, String login, String name, String occupation, String organization, String city,
                   String country, String photoUrl, String vanityName, int followersCount, int followingCount,
                   boolean isLinkedInConnectUser, long linkedInUserId) {
        super(userId, login, name, occupation, organization, city, country, photoUrl, followersCount, followingCount,
                isLinkedInConnectUser, linkedInUserId);
        // The BaseUser constructor takes no vanity name, so it is stored in the inherited
        // package-private field here.
        mVanityName = vanityName;
    }

}
