package net.zenvilia.mobile;

import android.provider.BaseColumns;

/**
 * Defines the local database schema
 */
public interface DbContract {

    interface FollowingCategoryEntry extends BaseColumns {
        /**
         * Table and column name strings form the stored schema. Changing a value means the
         * existing database no longer matches it.
         */
        String TABLE_NAME = "following_category";

        String COLUMN_NAME_CATEGORY_ID = "category_id"; // references the remote id provided by the API
        /**
         * The application user id of the user who is following the category with the given {@link FollowingCategoryEntry#COLUMN_NAME_CATEGORY_ID}
         */
        String COLUMN_NAME_APP_USER_ID = "app_user_id"; // references the remote id of the application user provided by the API
    }

    /**
     * Stores the featured slideshows per category (displayed in Explore)
     */
    interface FeaturedSlideshowEntry extends BaseColumns {
        String TABLE_NAME = "slideshow_featured";

        /**
         * Uses the same column name as NewsfeedEventEntry.COLUMN_NAME_SLIDESHOW_RECORD_ID.
         */
        String COLUMN_NAME_SLIDESHOW_RECORD_ID = "slideshow_id";
        String COLUMN_NAME_CATEGORY_ID = "category_id";

        /**
         * Name of the unique index over category and slideshow. It keeps one row per slideshow in
         * each category.
         */
        String UNIQUE_INDEX_CATEGORY_AND_SLIDESHOW = "index_category_x_slideshow";

        /**
         * Leaves out _ID. Code that reads cursor columns by index depends on this order.
         */
        String[] ALL_COLUMNS = new String[]{
                COLUMN_NAME_SLIDESHOW_RECORD_ID,
                COLUMN_NAME_CATEGORY_ID,
        };
    }

    interface NewsfeedEventEntry extends BaseColumns {
        String TABLE_NAME = "newsfeed_events";

        /**
         * Holds one of the Constants.CONTENT_STREAM_TYPE_* values.
         */
        String COLUMN_NAME_CONTENT_STREAM_TYPE = "content_stream_type";
        /**
         * The application user id of the user whose newsfeed contains the slideshow with the given {@link #COLUMN_NAME_SLIDESHOW_RECORD_ID}
         */
        String COLUMN_NAME_APP_USER_ID = "app_user_id";
        String COLUMN_NAME_SLIDESHOW_RECORD_ID = "slideshow_id"; // references the record id provided by the API

        // User information
        String COLUMN_NAME_ACTOR_ID = "actor_id"; // references the record id provided by the API
        /**
         * The actor data is copied into each event row, so it is kept apart from UserEntry.
         */
        String COLUMN_NAME_ACTOR_LOGIN = "actor_login";
        String COLUMN_NAME_ACTOR_NAME = "actor_name";
        String COLUMN_NAME_ACTOR_PICTURE_URL = "actor_picture_url";

        /**
         * Leaves out _ID and COLUMN_NAME_APP_USER_ID, so a query with this projection does not
         * return them. Cursor indices follow this order.
         */
        String[] ALL_COLUMNS = new String[] {
                COLUMN_NAME_SLIDESHOW_RECORD_ID,
                COLUMN_NAME_ACTOR_ID,
                COLUMN_NAME_ACTOR_LOGIN,
                COLUMN_NAME_ACTOR_NAME,
                COLUMN_NAME_ACTOR_PICTURE_URL,
                COLUMN_NAME_CONTENT_STREAM_TYPE
        };
    }
    /**
     * Slideshow data, additional to what is in {@link DbContract.FeaturedSlideshowEntry} and {@link DbContract.NewsfeedEventEntry}.
     * An instance of this entry corresponds to a record with the same {@link DbContract.SlideshowEntry#COLUMN_NAME_SS_ID}
     * Please refer to {@link DbContract.UserEntry} for the columns of author related data
     */
    interface SlideshowEntry extends BaseColumns {
        /**
         * Rows in the featured and newsfeed tables are matched to these rows through
         * COLUMN_NAME_SS_ID.
         */
        String TABLE_NAME = "slideshows";

        /**
         * Column referencing the remote id used to identify slideshows by the server
         */
        String COLUMN_NAME_SS_ID = "ss_id";
        /**
         * No longer required
         */
        @Deprecated
        String COLUMN_NAME_SLIDES_URL = "slides_url";
        String COLUMN_NAME_TITLE = "title";
        String COLUMN_NAME_CREATED_AT = "created_at";
        /**
         * The application user id linked to the slideshow
         */
        @Deprecated
        String COLUMN_NAME_APP_USER_ID = "app_user_id";
        String COLUMN_NAME_NUM_SLIDES = "num_slides";
        String COLUMN_NAME_NUM_VIEWS = "num_views";
        String COLUMN_NAME_NUM_LIKES = "num_likes";
        String COLUMN_NAME_TYPE = "slideshow_type";
        String COLUMN_NAME_IS_LIKED = "is_liked";
        String COLUMN_NAME_LIKED_AT = "liked_at";
        String COLUMN_NAME_SLIDESHOW_URL = "slideshow_url";
        /**
         * Not part of ALL_COLUMNS, so a query using that projection does not return it.
         */
        String COLUMN_NAME_GROUPED_SLIDES = "grouped_slides";

        // ----------------------------------------------------------------------------------------
        // Local DB-related attributes
        String COLUMN_NAME_AVAILABLE_OFFLINE = "available_offline";

        // ----------------------------------------------------------------------------------------
        // author data
        String COLUMN_NAME_AUTHOR_USER_ID = "author_user_id";
        String COLUMN_NAME_USER_NAME = "user_name";
        String COLUMN_NAME_USER_LOGIN = "user_login";
        String COLUMN_NAME_USER_PHOTO_URL = "user_photo_url";

        // ----------------------------------------------------------------------------------------
        String UNIQUE_INDEX_SS_ID_NAME = "index_" + COLUMN_NAME_SS_ID;

        /**
         * Leaves out the deprecated columns and COLUMN_NAME_GROUPED_SLIDES. The order differs from
         * the declaration order, and cursor indices follow this array.
         */
        String[] ALL_COLUMNS = new String[]{
                COLUMN_NAME_SS_ID,
                COLUMN_NAME_CREATED_AT,
                COLUMN_NAME_TITLE,
                COLUMN_NAME_AUTHOR_USER_ID,
                COLUMN_NAME_USER_LOGIN,
                COLUMN_NAME_USER_NAME,
                COLUMN_NAME_USER_PHOTO_URL,
                COLUMN_NAME_NUM_SLIDES,
                COLUMN_NAME_NUM_VIEWS,
                COLUMN_NAME_NUM_LIKES,
                COLUMN_NAME_AVAILABLE_OFFLINE,
                COLUMN_NAME_SLIDESHOW_URL,
                COLUMN_NAME_IS_LIKED,
                COLUMN_NAME_LIKED_AT,
                COLUMN_NAME_TYPE
        };
    }

    /**
     * Entry for slide (actual image) data. One entry corresponds to a single slide.
     */
    interface SlideEntry extends BaseColumns {
        String TABLE_NAME = "slides";

        /**
         * Refers to SlideshowEntry.COLUMN_NAME_SS_ID, the server id, not the local _ID.
         */
        String COLUMN_NAME_SLIDESHOW_SS_ID = "slideshow_ss_id";
        String COLUMN_NAME_URLS = "urls";
        /**
         * Orders the slides within one slideshow.
         */
        String COLUMN_NAME_POSITION = "position";
        String COLUMN_NAME_NUM_CLIPS = "num_clips";
        String COLUMN_NAME_IS_CLIPPED = "is_clipped";

        String[] ALL_COLUMNS = new String[]{
                COLUMN_NAME_SLIDESHOW_SS_ID,
                COLUMN_NAME_URLS,
                COLUMN_NAME_POSITION,
                COLUMN_NAME_NUM_CLIPS,
                COLUMN_NAME_IS_CLIPPED
        };

    }

    /**
     * COLUMN_NAME_USER_ID holds the server id and is separate from the local _ID that BaseColumns
     * provides.
     */
    interface UserEntry extends BaseColumns {
        String TABLE_NAME = "users";

        String COLUMN_NAME_USER_ID = "user_id"; // references the remote id provided by the API
        String COLUMN_NAME_DISPLAY_NAME = "name";
        String COLUMN_NAME_LOGIN = "login";
        String COLUMN_NAME_PHOTO_URL = "photo_url";
        String COLUMN_NAME_FOLLOWERS_COUNT = "followers_count";
        String COLUMN_NAME_FOLLOWING_COUNT = "following_count";
        String COLUMN_NAME_NUM_UPLOADS = "num_uploads";
        String COLUMN_NAME_COUNTRY = "country";

        /**
         * Only available for a user profile
         */
        String COLUMN_NAME_LINKEDIN_MEMBER_ID = "linkedin_userid";
        /**
         * Indicates whether the user of the given id is following the logged in user
         * Only available for a user profile
         */
        String COLUMN_NAME_IS_FOLLOWING_APP_USER = "is_following_app_user";
        /**
         * Indicates whether the logged in user is following the user of the given id and
         * vice versa depending on the context (I.e.: provided by API or set by backend)
         */
        String COLUMN_NAME_IS_FOLLOWED_BY_APP_USER = "is_followed_by_app_user";

        /**
         * The column name differs from the constant name. Renaming the value changes the stored
         * schema.
         */
        String COLUMN_NAME_IS_LINKEDIN_CONNECT = "is_linkedin_connect_user";

        // --------------------------------------------------------------------------------------------------------------------------------
        // User Location Data
        // --------------------------------------------------------------------------------------------------------------------------------
        String COLUMN_NAME_CITY = "city";

        // --------------------------------------------------------------------------------------------------------------------------------
        // Additional Data
        // --------------------------------------------------------------------------------------------------------------------------------

        String COLUMN_NAME_ORGANIZATION = "organization";
        String COLUMN_NAME_OCCUPATION = "occupation";
    }
}
