/*
 * Value object pairing a category id with a success flag, both fixed once constructed.
 */
package net.zenvilia.mobile.events.categories;

public class CategoryFollowed {
    public final int categoryId;
    public final boolean success;

    public CategoryFollowed(int categoryId, boolean success) {
        this.categoryId = categoryId;
        this.success = success;
    }
}
