/*
 * Pairs a category id with an outcome flag; neither field can change after construction.
 */
package net.zenvilia.mobile.events.categories;

public class CategoryUnfollowFinished {
    public final int categoryId;
    public final boolean success;

    public CategoryUnfollowFinished(int categoryId, boolean success) {
        this.categoryId = categoryId;
        this.success = success;
    }
}
