package net.zenvilia.mobile.models;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * This class is the core typically used in this app as the model for a "user".
 */
public class BaseUser implements Serializable, Cloneable {

	/**
	 * Package-private and not final, so the JSON mapper can fill them.
	 */
	int mUserId;
	String mLogin;
	String mName;
	String mOccupation;
	String mOrganization;
	String mCity;
	String mCountry;
	String mPhotoUrl;
	int mFollowersCount;
	int mFollowingCount;
	boolean mIsLinkedInConnectUser;
	long mLinkedInUserId;
	String mVanityName;
	String mCoverImageUrl;
	String mLinkedInProfileUrl;

	BaseUser() {
	}

	/**
	 * Protected, so users are built through subclasses such as AppUser.
	 */
	protected BaseUser(int userId, String login, String name, String occupation, String organization, String city,
					   String country, String photoUrl, int followersCount, int followingCount, boolean isLinkedInConnectUser,
					   long linkedInUserId) {
		this.mUserId = userId;
		this.mLogin = login;
		this.mName = name;
		this.mOccupation = occupation;
		this.mOrganization = organization;
		this.mCity = city;
		this.mCountry = country;
		this.mPhotoUrl = photoUrl;
		this.mFollowersCount = followersCount;
		this.mFollowingCount = followingCount;
		this.mIsLinkedInConnectUser = isLinkedInConnectUser;
		this.mLinkedInUserId = linkedInUserId;
	}

	public int getUserId() {
		return mUserId;
	}

	public int getId() {
		return mUserId;
	}

	/**
	 * The user's handle, the login.
	 */
	public String getUsername() {
		return mLogin;
	}

	/**
	 * The name, or the login when there is no name.
	 */
	public String getDisplayName() {
		return !TextUtils.isEmpty(mName) ? mName : mLogin;
	}

	public String getAvatarUrl() {
		return mPhotoUrl;
	}

	public String getCoverImageUrl() {
		return mCoverImageUrl;
	}

	public String getVanityName() {
		return mVanityName;
	}

	public void setVanityName(String vanityName) {
		mVanityName = vanityName;
	}

	public String getTitle() {
		return getDisplayTitle();
	}

	public boolean isLinkedInConnected() {
		return mIsLinkedInConnectUser;
	}

	public long getLinkedInId() {
		return mLinkedInUserId;
	}

	/**
	 * The LinkedIn public profile id, as Util.openLinkedInProfile takes it.
	 */
	public String getLinkedInProfileUrl() {
		return mLinkedInProfileUrl;
	}

	public void setFollowersCount(int followersCount) {
		mFollowersCount = followersCount;
	}

	/**
	 * A shallow copy of the same class.
	 */
	public BaseUser copy() {
		try {
			return (BaseUser) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public String getLogin() {
		return mLogin;
	}

	public String getName() {
		return mName;
	}

	public String getOccupation() {
		return mOccupation;
	}

	public String getOrganization() {
		return mOrganization;
	}

	public String getCity() {
		return mCity;
	}

	public String getCountry() {
		return mCountry;
	}

	public String getPhotoUrl() {
		return mPhotoUrl;
	}

	/**
	 * Returns the first non-empty value of occupation, organization, city and country, in that
	 * order. Returns null when all four are null or empty. For example, an empty occupation and
	 * organization with city "Paris" gives "Paris".
	 */
	public String getDisplayTitle() {
		return !TextUtils.isEmpty(mOccupation) ? mOccupation : !TextUtils.isEmpty(mOrganization) ?
				mOrganization : !TextUtils.isEmpty(mCity) ? mCity : !TextUtils.isEmpty(mCountry) ?
				mCountry : null;
	}

	public int getFollowersCount() {
		return mFollowersCount;
	}

	public int getFollowingCount() {
		return mFollowingCount;
	}

	public boolean getIsLinkedInConnectUser() {
		return mIsLinkedInConnectUser;
	}

	public long getLinkedInUserId() {
		return mLinkedInUserId;
	}

}
