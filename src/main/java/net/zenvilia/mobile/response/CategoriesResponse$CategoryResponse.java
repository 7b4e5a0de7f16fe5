/*
 * Holds one category entry of a JSON response, filled by LoganSquare from its id and url fields,
 * and turns it into a Category looked up by id.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import net.zenvilia.mobile.models.Category;

@JsonObject
public class CategoriesResponse$CategoryResponse {
    @JsonField(name = "id")
    int id;
    @JsonField(name = "url")
    String url;

    public Category toCategory() {
        return Category.fromApiId(id);
    }
}
