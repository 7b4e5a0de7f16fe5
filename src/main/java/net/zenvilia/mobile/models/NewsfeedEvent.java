package net.zenvilia.mobile.models;

import android.database.Cursor;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.JsonHelper;
import net.zenvilia.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * When we get a slideshow that's part of the feed, we may get more metadata associated with its
 * inclusion in the feed. We represent all of this in this class.
 *
 */
@JsonObject
public class NewsfeedEvent {

    /**
     * Maps content-stream keys to format strings that take the actor's name. Any other key is
     * treated as a category URL slug.
     */
    private static final Map<String, Integer> mContentStreamMap;

    static {
        Map<String, Integer> aMap = new HashMap<>();
        aMap.put("favorite", R.string.content_stream_type_favorite);
        aMap.put("network_views", R.string.content_stream_type_network_views);
        aMap.put("liked", R.string.content_stream_type_liked);
        aMap.put("upload", R.string.content_stream_type_upload);
        aMap.put("ssod", R.string.content_stream_type_ssod);
        mContentStreamMap = Collections.unmodifiableMap(aMap);
    }

    /**
     * Package-private and not final, so the JSON mapper can fill them.
     */
    @JsonField(name = "slideshow")
    Slideshow mSlideshow;
    @JsonField(name = "actor_id")
    int mActorId;
    @JsonField(name = "actor_login")
    String mActorLogin;
    @JsonField(name = "actor_name")
    String mActorName;
    @JsonField(name = "actor_picture_url")
    String mActorPictureUrl;
    @JsonField(name = "content_stream_type")
    Map<String, Object> mContentStreamTypeMap;
    @JsonField(name = "remove_if_duplicate")
    boolean mRemoveIfDuplicate;
    // The type arrives as an object with a single key; only that key is kept here.
    private String mContentStreamType;
    private String mContentStreamTypeDisplayString;

    NewsfeedEvent() {
    }

    /**
     * Runs once every JSON field is read. Like the constructor, it throws IllegalArgumentException
     * for a stream type map without exactly one key or an unknown category slug.
     */
    @OnJsonParseComplete
    void finishParsing() {
        mContentStreamType = getSingleMapKey(mContentStreamTypeMap);
        mContentStreamTypeDisplayString = getDisplayName(mContentStreamType);
    }

    public NewsfeedEvent(Slideshow slideshow, int actorId, String actorLogin, String actorName, String actorPictureUrl, Map<String, Object> contentStreamType) {
        mSlideshow = slideshow;
        mActorId = actorId;
        mActorLogin = actorLogin;
        mActorName = actorName;
        mActorPictureUrl = actorPictureUrl;
        // The key must be set before the display string, which is derived from it. A null map, an
        // empty map, or one with several keys throws IllegalArgumentException here.
        mContentStreamType = getSingleMapKey(contentStreamType);
        // Reads mActorName, so it has to stay after that field is assigned.
        mContentStreamTypeDisplayString = getDisplayName(mContentStreamType);
    }

    public Slideshow getSlideshow() {
        return mSlideshow;
    }

    public int getActorId() {
        return mActorId;
    }

    public String getActorLogin() {
        return mActorLogin;
    }

    public String getActorName() {
        return mActorName;
    }

    public String getActorPictureUrl() {
        return mActorPictureUrl;
    }

    public String getDescription() {
        return mContentStreamTypeDisplayString;
    }

    public String getContentStreamType() {
        return mContentStreamType;
    }

    public String getType() {
        return mContentStreamType;
    }

    public int getUserId() {
        return mActorId;
    }

    /**
     * The name shown in the event header.
     */
    public String getHeaderText() {
        return mActorName;
    }

    public String getFallbackHeaderText() {
        return mActorLogin;
    }

    /**
     * The picture shown next to the header text.
     */
    public String getHeaderDetail() {
        return mActorPictureUrl;
    }

    /**
     * The header format taking the actor's name; for a category the finished "featured in" text.
     */
    public String getTitle() {
        if (mContentStreamMap.containsKey(mContentStreamType)) {
            return App.getContext().getResources().getString(mContentStreamMap.get(mContentStreamType));
        }
        return mContentStreamTypeDisplayString;
    }

    public boolean shouldRemoveIfDuplicate() {
        return mRemoveIfDuplicate;
    }

    /**
     * A known key formats its string with the actor's name. Otherwise the key must be a category
     * slug, for example "technology", which yields the "featured in" text with that category's
     * label. A key that is neither makes Category.fromURL throw, and the event cannot be built.
     */
    private String getDisplayName(String contentStreamType) {
        String display;
        if (mContentStreamMap.containsKey(contentStreamType)) {
            int stringId = mContentStreamMap.get(contentStreamType);
            display = App.getContext().getResources().getString(stringId, mActorName);
        } else {
            // If it's not in our map, let's assume it's a category, and try matching by the
            // category's URL
            Category category = Category.fromURL(contentStreamType);
            String categoryName = App.getContext().getResources().getString(category.mResourceKey);
            display = App.getContext().getString(R.string.featured_in_category, categoryName);
        }
        return display;
    }

    private String getSingleMapKey(Map<String, Object> input) {
        if (input == null || input.keySet().size() != 1) {
            throw new IllegalArgumentException("Not 1 key in the map.");
        }
        return input.keySet().iterator().next();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NewsfeedEvent)) {
            return false;
        }
        // Events are equal when actor login and slideshow id match
        NewsfeedEvent other = (NewsfeedEvent) o;
        // Content stream type and actor id play no part in equality. A null actor login on this
        // side throws NullPointerException.
        return (mActorLogin.equals(other.mActorLogin) &&
                mSlideshow.getId() == other.mSlideshow.getId());
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals: actor login and slideshow id
        int result = mActorLogin != null ? mActorLogin.hashCode() : 0;
        if (mSlideshow != null) {
            result = 31 * result + String.valueOf(mSlideshow.getId()).hashCode();
        }
        return result;
    }

    /**
     * The content_stream_type column holds JSON object text. Malformed text throws JSONException.
     * An unknown category slug throws IllegalArgumentException from the constructor.
     */
    public static NewsfeedEvent fromCursor(Cursor cursor, Slideshow slideshow) throws JSONException {
        String contentStreamTypeString = cursor.getString(cursor.getColumnIndex("content_stream_type"));
        JSONObject contentStreamTypeJson = new JSONObject(contentStreamTypeString);

        Map<String, Object> contentStreamType = JsonHelper.toMap(contentStreamTypeJson);

        return new NewsfeedEvent(slideshow,
                cursor.getInt(cursor.getColumnIndex("actor_id")),
                cursor.getString(cursor.getColumnIndex("actor_login")),
                cursor.getString(cursor.getColumnIndex("actor_name")),
                cursor.getString(cursor.getColumnIndex("actor_picture_url")),
                contentStreamType);
    }

}
