/*
 * Holds the news feed events read from the "newsfeed" key. The list is null when that key is
 * missing, null or not an array.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

import net.zenvilia.mobile.models.NewsfeedEvent;

@JsonObject
public class NewsFeedResponse {
    @JsonField (name = "newsfeed")
    List<NewsfeedEvent> newsfeedEvents;

    public List<NewsfeedEvent> getEvents() {
        return newsfeedEvents;
    }
}
