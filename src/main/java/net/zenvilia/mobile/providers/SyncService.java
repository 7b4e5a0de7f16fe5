/*
 * An IntentService that runs the background syncs requested by boolean extras, plus the static
 * helpers those syncs use to write results into the content provider. onHandleIntent goes through
 * every SyncService$SyncType and runs each one whose name maps to true in the extras. Each
 * runnable fetches data and calls back into insertNewsfeed, insertUploads or
 * insertFollowedCategories. After a newsfeed insert, deleteStaleSlideshows trims the newsfeed
 * table and removes slideshows that no remaining event references. SyncType.runSync removes its
 * own name from runningSyncs when each sync ends.
 */
package net.zenvilia.mobile.providers;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.Constants;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.NewsfeedEvent;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.response.CategoriesResponse;
import net.zenvilia.mobile.response.CategoriesResponse$CategoryResponse;

import timber.log.Timber;

public class SyncService extends IntentService {
    /**
     * The map is keyed by sync type name. SyncType.runSync removes its entry in a finally block,
     * so the entry goes away whether the sync succeeded or failed.
     */
    public static final ConcurrentHashMap runningSyncs = new ConcurrentHashMap();

    public SyncService() {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Timber.d("SyncService received intent");
        Bundle bundle = intent.getExtras();

        // Syncs run one after another in enum declaration order. runSync catches every exception,
        // so one failing sync never stops the later ones in the same intent.
        SyncService$SyncType[] types = SyncService$SyncType.values();
        for (SyncService$SyncType type : types) {
            if (bundle.getBoolean(type.name())) {
                type.runSync(getApplicationContext(), bundle);
            }
        }
    }

    /**
     * Runs only when the newsfeed holds at least 90 events. It deletes the oldest events above
     * that limit and keeps their slideshow IDs. It then drops any ID still referenced by a
     * surviving event and deletes the slideshow rows that are left.
     */
    static void deleteStaleSlideshows(int userId) {
        ContentResolver cr = App.getContext().getContentResolver();

        int newsFeedCount = countNewsfeedEvents(cr);
        // Trim the newsfeed to 90 events
        if (newsFeedCount < Constants.MAX_NEWSFEED_ENTRIES) {
            return;
        }

        // Example: 105 stored events gives 15. Those 15 are the lowest-_id events removed by
        // deleteOldNewsfeedEvents.
        int eventsToDelete = newsFeedCount - Constants.MAX_NEWSFEED_ENTRIES;
        Set<Integer> candidateForDeletion = deleteOldNewsfeedEvents(cr, eventsToDelete);
        // Filter out all candidates that are still in the newsfeed
        candidateForDeletion.removeAll(queryNewsfeedSlideshowIds(cr));

        // A candidate slideshow survives if it is marked available_offline or was authored by
        // userId, even when no newsfeed event points to it any more.
        int rowsAffected = cr.delete(
                SlideshareProvider.slideshowsUri, String.format(Locale.US, "%s IN(%s) AND %s=0 AND %s!=%s",
                        "_id",
                        TextUtils.join(", ", candidateForDeletion),
                        "available_offline",
                        "author_user_id", userId), null
        );
        Timber.d("Deleted %d slideshows", rowsAffected);
    }

    /**
     * Delete the oldest events from the newsfeed table.
     *
     * @param numEvents Number of events to delete.
     * @return Set of slideshow IDs from deleted events.
     */
    private static Set<Integer> deleteOldNewsfeedEvents(ContentResolver cr, int numEvents) {
        Timber.d("Deleting " + numEvents + " newsfeed entries");
        Set<Integer> slideshowIds = new LinkedHashSet<>();
        Set<Integer> eventIds = new LinkedHashSet<>();
        // The LIMIT is appended to the sort-order string, so the provider's ORDER BY clause also
        // caps the rows. Sorting _id ascending selects the lowest, treated as oldest, events.
        Cursor c = cr.query(SlideshareProvider.newsfeedUri,
                new String[]{"newsfeed_events._id",
                        "newsfeed_events.slideshow_id"},
                null, null, String.format(Locale.US, "%s ASC LIMIT %d",
                        "newsfeed_events._id", numEvents));
        try {
            while (c.moveToNext()) {
                // Several events can share one slideshow. The LinkedHashSet keeps each ID once, in
                // first-seen order.
                slideshowIds.add(c.getInt(c.getColumnIndex("slideshow_id")));
                eventIds.add(c.getInt(c.getColumnIndex("_id")));
            }
        } finally {
            c.close();
        }
        // Events are deleted by the exact _ids that were read, not by a range. This removes the
        // same rows the cursor returned.
        int rowsAffected = cr.delete(SlideshareProvider.newsfeedUri,
                String.format(Locale.US, "%s IN(%s)", "_id",
                        TextUtils.join(", ", eventIds)), null);
        Timber.d("Successfully deleted " + rowsAffected + " newsfeed events");
        return slideshowIds;
    }

    /**
     * This is called after the old events are deleted, so the set reflects only the trimmed
     * newsfeed.
     */
    private static Set<Integer> queryNewsfeedSlideshowIds(ContentResolver cr) {
        Set<Integer> slideshowIds = new LinkedHashSet<>();
        Cursor c = cr.query(SlideshareProvider.newsfeedUri,
                new String[]{"newsfeed_events.slideshow_id"}, null, null,
                null);
        try {
            while (c.moveToNext()) {
                slideshowIds.add(c.getInt(c.getColumnIndex("slideshow_id")));
            }
        } finally {
            c.close();
        }
        return slideshowIds;
    }

    /**
     * A count(*) query yields a single row. An empty cursor falls back to 0, which makes
     * deleteStaleSlideshows return early.
     */
    private static int countNewsfeedEvents(ContentResolver cr) {
        Cursor c = cr.query(SlideshareProvider.newsfeedUri,
                new String[]{"count(*) AS count"}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getInt(0);
            } else {
                return 0;
            }
        } finally {
            c.close();
        }
    }

    /**
     * A result of -1 from insertCategory counts as a failed insert. Any exception while converting
     * or inserting one category is logged with its position and skipped, so one bad entry never
     * aborts the rest. The return value is the number of successful inserts.
     */
    public static int insertFollowedCategories(CategoriesResponse categoriesResponse) {
        Timber.d("Inserting followed categories");
        int inserted = 0;
        int index = 0;
        for (CategoriesResponse$CategoryResponse categoryDto
                : categoriesResponse.getCategories()) {
            try {
                Category category = categoryDto.toCategory();
                if (SlideshareProviderHelper.insertCategory(category) != -1) {
                    inserted++;
                    category.setFollowed(true);
                }
            } catch (Exception e) {
                Timber.d(e, "Failed to insert the category at index %d", index);
            }
            // The index advances even after a failure, so the logged index always matches the
            // entry's position in the response list.
            index++;
        }
        return inserted;
    }

    /**
     * Null entries and slideshows whose ID already exists are skipped. Existing rows are never
     * updated by this method.
     */
    static void insertUploads(List<Slideshow> slideshows) {
        Timber.d("Inserting uploads");
        for (Slideshow slideshow : slideshows) {
            if (slideshow == null) {
                Timber.d("Slideshow invalid, ignoring");
                continue;
            }
            boolean exists = SlideshareProviderHelper.slideshowExists(slideshow.getId());
            if (!exists) {
                Util.downloadSlideshow(App.getContext(), slideshow, false, false);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static int insertNewsfeed(List<NewsfeedEvent> events) {
        Timber.d("Inserting newsfeed");
        Set<ContentValues> newFeed = new LinkedHashSet<>();
        Set authors = new LinkedHashSet<>();
        // Events are walked from last to first. The LinkedHashSet therefore hands them to the bulk
        // insert in reverse response order.
        for (int i = events.size() - 1; i >= 0; i--) {
            try {
                Slideshow slideshow = events.get(i).getSlideshow();
                if (slideshow == null) {
                    Timber.d("Slideshow invalid, ignoring");
                    continue;
                }
                ContentValues cv = SlideshareProviderHelper.newsfeedEventValues(events.get(i));
                // Values of a slideshow without slides carry no event fields and yield nothing to
                // store. Such an event is dropped along with its slides.
                if (SlideshareProviderHelper.hasSlides(cv)) {
                    newFeed.add(cv);
                    authors.addAll(slideshow.getSlideImages());
                }
            } catch (Exception e) {
                Timber.d(e, "Couldn't add newsfeed event with index " + i);
            }
        }
        return SlideshareProviderHelper.bulkInsertSlideshows(
                SlideshareProvider.newsfeedMappingBulkInsertionUri, newFeed, authors);
    }
}
