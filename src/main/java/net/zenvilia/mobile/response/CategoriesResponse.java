package net.zenvilia.mobile.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

import net.zenvilia.mobile.models.Category;

@JsonObject
public class CategoriesResponse {

    /**
     * Stays null when the key is absent or its value is not an array.
     */
    @JsonField(name = "categories")
    List<CategoryResponse> categories;

    public List<CategoryResponse> getCategories() {
        return categories;
    }

    @JsonObject
    public static class CategoryResponse {
        @JsonField(name = "id")
        int id;
        @JsonField(name = "url")
        String url;

        /**
         * Only the id selects the Category; url plays no part.
         */
        public Category toCategory() {
            return Category.fromId(id);
        }
    }
}
