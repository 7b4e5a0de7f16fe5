/*
 * Holds the user's clipboards read from the "clipboards" array, plus a map from clipboard id to
 * clipboard. The map is built once parsing is complete, and it keeps the list order but drops null
 * entries.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.zenvilia.mobile.models.Clipboard;

@JsonObject
public class UserClipboardsResponse {
    @JsonField (name = "clipboards")
    List<Clipboard> clipboards;

    /**
     * Not a JSON field, so it is filled only by indexClipboards. It stays null when the list is
     * null.
     */
    Map<Integer, Clipboard> clipboardsById;

    public List<Clipboard> getClipboards() {
        return clipboards;
    }

    public Map<Integer,Clipboard> getClipboardsById() {
        // Returns the same map that indexClipboards built, not a copy.
        return clipboardsById;
    }

    // Builds a lookup of the parsed clipboards by id, keeping their order.
    @OnJsonParseComplete
    void indexClipboards(){
        // With no list, the map is not touched, so it keeps any earlier value, which is null on a
        // fresh instance.
        if(clipboards != null) {
           // Insertion order follows the list. If an id repeats, the later clipboard replaces the
           // value but keeps the first one's position. For example, ids 5, 9, 5 give the order 5,
           // 9, with 5 mapped to the third clipboard.
           LinkedHashMap<Integer, Clipboard> clipboardMasterLiost = new LinkedHashMap<>();


           for(Clipboard c: clipboards){
               if (c == null) {
                   // Null entries, which come from JSON nulls in the array, are left out of the
                   // index.
                   continue;
               }
               // The id is boxed to an Integer key, so lookups must use the same boxed value.
               clipboardMasterLiost.put(c.getClipboardId(), c);
           }

            // The finished map is assigned only after the loop, so the field never holds a map
            // that is only partly filled.
            clipboardsById = clipboardMasterLiost;
        }
    }
}
