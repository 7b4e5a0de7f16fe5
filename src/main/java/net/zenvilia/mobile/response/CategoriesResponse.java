/*
 * Holds the category list read from a response's categories key and returns it through
 * getCategories; it stays null when the key is absent or not an array.
 */
package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class CategoriesResponse {

    @JsonField(name = "categories")
    List<CategoriesResponse$CategoryResponse> categories;

    public List<CategoriesResponse$CategoryResponse> getCategories() {
        return categories;
    }
}
