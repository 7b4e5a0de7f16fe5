/*
 * Lists the content categories as enum constants, each with a local id, a URL slug, a string
 * resource for its localized name and the id the API uses. The static lookups scan values()
 * linearly on one of those keys and throw IllegalArgumentException when nothing matches. Each
 * constant also holds a mutable follow flag. Enum constants are singletons, so the flag is shared
 * by the whole process; setFollowed sets it and clearCache resets it on all of them.
 */
package net.zenvilia.mobile.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Comparator;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;

/**
 * This class represents one of the 39 categories we have: Technology, Business, Education, etc.
 */
public enum Category implements Serializable {

    /**
     * Arguments are local id, URL slug, name resource and API id; the two ids differ for most
     * constants, so TECHNOLOGY is local 1 but API 16.
     */
    TECHNOLOGY(1, "technology", R.string.category_name_technology, 16),
    BUSINESS(2, "business", R.string.category_name_business, 3),
    EDUCATION(3, "education", R.string.category_name_education, 6),
    NEWS(4, "news-politics", R.string.category_name_news_politics, 20),
    DESIGN(5, "design", R.string.category_name_design, 5),
    /**
     * This slug and the one for MEDIA are capitalized, and fromURL compares exactly, so only
     * "Marketing" finds this constant.
     */
    MARKETING(6, "Marketing", R.string.category_name_marketing, 24),
    ENTERTAINMENT(7, "entertainment-humor", R.string.category_name_entertainment_humor, 7),
    FINANCE(8, "economy-finance", R.string.category_name_economy_finance, 8),
    ENTREPRENEURSHIP(9, "small-business-entrepreneurship", R.string.category_name_small_business_entrepreneurship, 43),
    LEADERSHIP(10, "leadership-management", R.string.category_name_leadership_management, 34),
    SPEAKING(11, "presentations-public-speaking", R.string.category_name_presentations_public_speaking, 36),
    CAREER(12, "career", R.string.category_name_career, 4),
    MEDIA(13, "Social-Media", R.string.category_name_social_media, 25),
    ENGINEERING(14, "engineering", R.string.category_name_engineering, 27),
    TRAVEL(15, "travel", R.string.category_name_travel, 19),
    INTERNET(16, "internet", R.string.category_name_internet, 32),
    RECRUITING(17, "recruiting-hr", R.string.category_name_recruiting_hr, 38),
    MOBILE(18, "mobile", R.string.category_name_mobile, 35),
    LIFESTYLE(19, "lifestyle", R.string.category_name_lifestyle, 9),
    SALES(20, "sales", R.string.category_name_sales, 40),
    AUTOMOTIVE(21, "automotive", R.string.category_name_automotive, 1),
    HEALTH(22, "health-medicine", R.string.category_name_health_medicine, 11),
    DEVICES(23, "devices-hardware", R.string.category_name_devices_hardware, 10),
    ANALYTICS(24, "data-analytics", R.string.category_name_data_analytics, 26),
    ART(25, "art-photos", R.string.category_name_art_photos, 14),
    ESTATE(26, "real-estate", R.string.category_name_real_estate, 15),
    SELF(27, "self-improvement", R.string.category_name_self_improvement, 18),
    RETAIL(28, "retail", R.string.category_name_retail, 39),
    LAW(29, "law", R.string.category_name_law, 33),
    GOVERNMENT(30, "government-nonprofit", R.string.category_name_government_nonprofit, 30),
    SPORTS(31, "sports", R.string.category_name_sports, 22),
    ENVIRONMENT(32, "environment", R.string.category_name_environment, 28),
    FOOD(33, "food", R.string.category_name_food, 29),
    HEALTHCARE(34, "healthcare", R.string.category_name_healthcare, 31),
    SCIENCE(35, "science", R.string.category_name_science, 42),
    SPIRITUAL(36, "spiritual", R.string.category_name_spiritual, 21),
    SOFTWARE(37, "software", R.string.category_name_software, 37),
    SERVICES(38, "services", R.string.category_name_services, 41),
    INVESTOR(39, "investor-relations", R.string.category_name_investor_relations, 23);

    public static Comparator<Category> categoryComparator = new Comparator<Category>() {
        @Override
        public int compare(Category category1, Category category2) {
            // Compares upper-cased slugs because String.compareTo puts capitals before lowercase
            // letters, which would otherwise move "Marketing" and "Social-Media" ahead of every
            // other slug.
            return category1.mUrl.toUpperCase().compareTo(category2.mUrl.toUpperCase());
        }
    };

    /**
     * Local id, the key fromId matches; the constructor copies the same value into id.
     */
    public final int mId;
    public final String mUrl;
    public final int mResourceKey;
    /**
     * API id, the key fromRemoteId matches; its values run from 1 to 43, with 2, 12, 13 and 17
     * unused.
     */
    public final int mRemoteId;
    /**
     * The local id, as stored in the database.
     */
    public final int id;
    public final int imageResId = R.drawable.category_image;
    /**
     * Whether the user follows the category; cleared on logout by clearCache.
     */
    private volatile boolean followed;

    Category(int id, String url, int resourceKey, int remoteId) {
        this.mId = id;
        this.mUrl = url;
        this.mResourceKey = resourceKey;
        this.mRemoteId = remoteId;
        this.id = id;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * Resets the follow flag of all 39 constants to false.
     */
    public static void clearCache() {
        for (Category c : Category.values()) {
            c.followed = false;
        }
    }

    /**
     * Looks up the category by the id it carries in the app (Category.id), which the follow
     * services receive.
     */
    public static Category getByRemoteId(int id) throws IllegalArgumentException {
        // For example, 16 returns INTERNET, whose local id is 16, while fromApiId(16) returns
        // TECHNOLOGY.
        return fromId(id);
    }

    /**
     * Looks up the category by the id the API uses for it.
     */
    public static Category fromApiId(int apiId) throws IllegalArgumentException {
        return fromRemoteId(apiId);
    }

    /**
     * Returns the first constant in declaration order whose local id matches; local ids run from 1
     * to 39, so 0 or 40 throws.
     */
    public static Category fromId(int id) throws IllegalArgumentException {
        for (Category c : Category.values()) {
            if (c.mId == id) {
                return c;
            }
        }

        throw new IllegalArgumentException("Could not find category for id: " + id);
    }

    /**
     * An API id with no constant, such as 2, throws instead of returning null, so callers parsing
     * server data must catch IllegalArgumentException.
     */
    public static Category fromRemoteId(int remoteId) throws IllegalArgumentException {
        for (Category c : Category.values()) {
            if (c.mRemoteId == remoteId) {
                return c;
            }
        }

        throw new IllegalArgumentException("Could not find category for remoteId: " + remoteId);
    }

    /**
     * The comparison is exact and case-sensitive, so "marketing" throws; a null url matches no
     * slug and throws too.
     */
    public static Category fromURL(String url) throws IllegalArgumentException {
        for (Category c : Category.values()) {
            if (TextUtils.equals(c.mUrl, url)) {
                return c;
            }
        }

        throw new IllegalArgumentException("Could not find category for url: " + url);
    }

    @Override
    public String toString() {
        // Returns the localized name, so concatenating or logging a category performs a resource
        // lookup through App.getContext().
        return App.getContext().getResources().getString(mResourceKey);
    }

}
