package com.linkedin.android.tracking.v2.event;

import android.support.annotation.NonNull;

import com.linkedin.android.litrackinglib.metric.Tracker;

import java.util.UUID;

/**
 * This class becomes a key that uniquely defines a page. It consists of two parts:
 *      pageKey: identifies the page
 *      trackingID: used to disambiguate between two pages of the same page key that are alive at
 *                  the same time.
 */

public class PageInstance {
    public final String pageKey;
    public final UUID trackingId;

    /**
     * Both arguments are stored as given; toString and equals dereference them.
     */
    public PageInstance(@NonNull String pageKey, @NonNull UUID trackingId) {
        this.pageKey = pageKey;
        this.trackingId = trackingId;
    }

    /**
     * create the pageKey from the tracker's page key prefix and the pageName argument and then
     * create the PageInstance
     * @param tracker tracker supplying the page key prefix
     * @param pageName page name
     * @param trackingId trackingId: used to disambiguate between two pages of the same page key
     *                   that are alive at the same time.
     */
    public PageInstance(@NonNull Tracker tracker, @NonNull String pageName, @NonNull UUID trackingId) {
        // Example: prefix "feed" and pageName "detail" give pageKey "feed_detail".
        this(tracker.getPrefix() + "_" + pageName, trackingId);
    }

    @Override
    public String toString() {
        return "pageKey: " + pageKey + ", trackingId: " + trackingId.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof PageInstance)) {
            return false;
        }
        PageInstance pageInstance = (PageInstance) obj;
        // Equal only when both pageKey and trackingId match; the same pageKey with different ids
        // stays distinct.
        return pageKey.equals(pageInstance.pageKey) && trackingId.equals(pageInstance.trackingId);
    }

    @Override
    public int hashCode() {
        return 31 * pageKey.hashCode() + trackingId.hashCode();
    }
}
