package net.zenvilia.mobile.models;

import android.content.Intent;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.IntentsUtil;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.ui.profile.ProfileFragment$Section;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Describes a page to open, together with the data that page needs.
 */
public class PageData {

    /**
     * Valid codes run from MIN_PAGE_CODE to MAX_PAGE_CODE inclusive, and fromJson turns anything
     * outside into PAGE_UNKNOWN. A new page needs MAX_PAGE_CODE raised and a case in getIntent,
     * or it will load as unknown.
     */
    public static final int MIN_PAGE_CODE = -1;
    public static final int PAGE_ERROR = -1;
    public static final int PAGE_UNKNOWN = 0;
    public static final int PAGE_NEWSFEED = 1;
    public static final int PAGE_EXPLORE_ALL_CATEGORIES = 2;
    public static final int PAGE_EXPLORE_FOLLOWING = 3;
    public static final int PAGE_USER_PROFILE = 4;
    public static final int PAGE_USER_LIKES = 5;
    public static final int PAGE_USER_SAVED = 6;
    public static final int PAGE_USER_FOLLOWERS = 7;
    public static final int PAGE_USER_FOLLOWING = 8;
    public static final int PAGE_USER_UPLOADS = 9;
    public static final int PAGE_SEARCH_RESULT = 10;
    public static final int PAGE_SEARCH_RESULT_USERS = 11;
    public static final int PAGE_PLAYER = 12;
    public static final int PAGE_SETTINGS = 13;
    public static final int MAX_PAGE_CODE = 13;

    // Serialize keys
    public static final String SERIALIZE_KEY_USER = "user";
    public static final String SERIALIZE_KEY_SLIDESHOW = "slideshow";
    public static final String SERIALIZE_KEY_SEARCH_QUERY = "q";

    // Parameter keys
    public static final String PARAMETER_KEY_PAGE = "page";
    public static final String PARAMETER_KEY_PAGE_DATA = "data";

    private final int mPage;
    private final JSONObject mData;
    private String mStatus;

    /**
     * The page of a failed resolution; status carries the error message.
     */
    public static PageData forError(String status) {
        PageData pageData = new PageData(PAGE_ERROR, new JSONObject());
        pageData.mStatus = status;
        return pageData;
    }

    /**
     * Both "page" and "data" are required, and a missing key or wrong type throws JSONException.
     * An out-of-range code such as 14 or -2 becomes PAGE_UNKNOWN instead of failing.
     */
    public static PageData fromJson(JSONObject serializedPageData) throws JSONException {
        int page = serializedPageData.getInt(PARAMETER_KEY_PAGE);
        if (page < MIN_PAGE_CODE || page > MAX_PAGE_CODE) {
            page = PAGE_UNKNOWN;
        }
        JSONObject data = serializedPageData.getJSONObject(PageData.PARAMETER_KEY_PAGE_DATA);
        return new PageData(page, data);
    }

    public PageData(int page, JSONObject data) {
        this.mPage = page;
        this.mData = data;
    }

    public int getType() {
        return mPage;
    }

    public String getStatus() {
        return mStatus;
    }

    public JSONObject getData() {
        return mData;
    }

    /**
     * Create an intent with this page's data so you can launch it. Returns null when no intent
     * can be built for the page.
     */
    public Intent getIntent() {
        // Stays null for every page that cannot be opened, including any whose data fails to
        // parse. Callers must therefore check for null before launching.
        Intent intent = null;
        // Only the constructor can supply a code outside the known range, since fromJson maps
        // those to PAGE_UNKNOWN. Such a code matches no case and gives null.
        switch (getType()) {
            case PAGE_ERROR:
                // No intent for the error page.
                break;
            case PAGE_UNKNOWN:
                // There is no page set. This is odd but possible.
                break;
            case PAGE_NEWSFEED:
                /*
                This is a simple page and it doesn't have data we really need to check.
                 */
                intent = IntentsUtil.createNewsfeedIntent();
                break;
            case PAGE_EXPLORE_ALL_CATEGORIES:
                /*
                Display the global explore page.
                 */
                intent = IntentsUtil.createExploreIntent(true);
                break;
            case PAGE_EXPLORE_FOLLOWING:
                /*
                Display the following explore page.
                 */
                intent = IntentsUtil.createExploreIntent(false);
                break;
            case PAGE_USER_PROFILE:
                /*
                Display the user's profile (main feed).
                 */
                intent = createProfileIntent(null);
                break;
            case PAGE_USER_LIKES:
                /*
                Display the user's likes.
                 */
                intent = createProfileIntent(ProfileFragment$Section.LIKES);
                break;
            case PAGE_USER_SAVED:
                /*
                Display the user's saved slideshows.
                 */
                intent = createProfileIntent(ProfileFragment$Section.SAVED);
                break;
            case PAGE_USER_FOLLOWERS:
                /*
                Display the user's followers.
                 */
                try {
                    JSONObject userData = getData().getJSONObject(SERIALIZE_KEY_USER);
                    intent = IntentsUtil.createFollowersIntent(userData.getInt("id"), userData.getString("return_name"));
                } catch (JSONException e) {
                    Timber.w(e, "Couldn't parse the user's id and name: %s", e.getMessage());
                }
                break;
            case PAGE_USER_FOLLOWING:
                /*
                Display the user's followings.
                 */
                try {
                    JSONObject userData = getData().getJSONObject(SERIALIZE_KEY_USER);
                    intent = IntentsUtil.createFollowingIntent(userData.getInt("id"), userData.getString("return_name"));
                } catch (JSONException e) {
                    Timber.w(e, "Couldn't parse the user's id and name: %s", e.getMessage());
                }
                break;
            case PAGE_USER_UPLOADS:
                /*
                Display the user's uploads.
                 */
                intent = createProfileIntent(ProfileFragment$Section.UPLOADS);
                break;
            case PAGE_SEARCH_RESULT:
                /*
                Display the search results for the query.
                 */
                intent = IntentsUtil.createSearchIntent(Util.jsonOptString(getData(), PageData.SERIALIZE_KEY_SEARCH_QUERY));
                break;
            case PAGE_SEARCH_RESULT_USERS:
                // TODO implement this page.
                break;
            case PAGE_PLAYER:
                /*
                Display the player for the specified slideshow.
                 */
                if (getData().has(SERIALIZE_KEY_SLIDESHOW)) {
                    try {
                        JSONObject serializedSlideshow = getData().getJSONObject(SERIALIZE_KEY_SLIDESHOW);
                        Slideshow slideshow = App.getInstance().getSlideshowManager().getSlideshowFromJson(serializedSlideshow);
                        intent = IntentsUtil.createPlayerIntent(slideshow, 0);
                    } catch (JSONException e) {
                        Timber.w(e, "Couldn't parse slideshow: %s", e.getMessage());
                    }
                }
                break;
            case PAGE_SETTINGS:
                /*
                Display the app setting page.
                 */
                intent = IntentsUtil.createSettingsIntent();
                break;
        }
        return intent;
    }

    /**
     * Get a intent to open the profile of a user.
     */
    private Intent createProfileIntent(ProfileFragment$Section defaultTab) {
        Intent intent;
        try {
            JSONObject userData = getData().getJSONObject(PageData.SERIALIZE_KEY_USER);
            int userId = userData.getInt("id");
            if (defaultTab == null) {
                intent = IntentsUtil.createUserProfileIntent(userId);
            } else {
                intent = IntentsUtil.createUserProfileSectionIntent(userId, defaultTab);
            }
        } catch (JSONException e) {
            Timber.w(e, "Couldn't parse the user's ID: %s", e.getMessage());
            intent = null;
        }
        return intent;
    }

}
