package net.zenvilia.mobile.models;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * This class is the core typically used in this app as the model for a "user".
 */
public class BaseUser implements Serializable {

	private final int mUserId;
	private final String mLogin;
	private final String mName;
	private final String mOccupation;
	private final String mOrganization;
	private final String mCity;
	private final String mCountry;
	private final String mPhotoUrl;
	private final int mFollowersCount;
	private final int mFollowingCount;
	private final boolean mIsLinkedInConnectUser;
	private final long mLinkedInUserId;

	/**
	 * Protected, so users are built through subclasses such as AppUser. Every field is final, so a
	 * user never changes after construction.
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
