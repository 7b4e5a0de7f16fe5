/*
 * Holds a single final category id set by the constructor.
 */
package net.zenvilia.mobile.events.categories;

public class CategoryFollowStarted {
    public final int categoryId;

    public CategoryFollowStarted(int categoryId) {
        this.categoryId = categoryId;
    }
}
