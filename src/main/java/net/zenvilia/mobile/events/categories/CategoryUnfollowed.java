/*
 * Same shape as the follow event: a category id plus a final success flag.
 */
package net.zenvilia.mobile.events.categories;

public class CategoryUnfollowed {
    public final int categoryId;
    public final boolean success;

    public CategoryUnfollowed(int categoryId, boolean success) {
        this.categoryId = categoryId;
        this.success = success;
    }
}
