/*
 * Carries only the category id, assigned once in the constructor.
 */
package net.zenvilia.mobile.events.categories;

public class CategoryUnfollowStarted {
    public final int categoryId;

    public CategoryUnfollowStarted(int categoryId) {
        this.categoryId = categoryId;
    }
}
