/*
 * Holds a category id and a success flag, both final and set only by the constructor.
 */
package net.zenvilia.mobile.events.categories;

public class CategoryFollowFinished {
    public final int categoryId;
    public final boolean success;

    public CategoryFollowFinished(int categoryId, boolean success) {
        this.categoryId = categoryId;
        this.success = success;
    }
}
