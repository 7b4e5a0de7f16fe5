/*
 * Keeps a weakly referenced cache of Slideshow objects keyed by slideshow id, so every lookup of
 * one id returns the same instance for as long as something holds it. Lookups check the cache
 * first, then fall back to a content provider query or a raw SQLite query, and cache whatever they
 * build. register must run before getSlideshowsForCategory because it acquires the
 * ContentProviderClient; unregister releases it and empties the cache. Download and delete events
 * from the EventBus update the offline flag on cached instances in place.
 */
package net.zenvilia.mobile;

import android.content.ContentProviderClient;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.PrintStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.zenvilia.mobile.events.downloads.DownloadFinishedEvent;
import net.zenvilia.mobile.events.downloads.SlideshowDeletedEvent;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.providers.SlideshareProvider;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SlideshowManager {

    /**
     * Maps Integer slideshow id to a WeakReference of Slideshow; a cleared reference stays until
     * getCachedSlideshow removes it, so the map can hold more entries than there are live
     * instances.
     */
    private Map cache;
    private ContentProviderClient contentClient;

    public SlideshowManager() {
        contentClient = null;
        cache = new HashMap();
    }

    public void register() {
        // Priority 100 delivers events here before default-priority subscribers, so cached
        // slideshows are updated before those subscribers react.
        EventBus.getDefault().register(this, 100);
        contentClient = App.getContext().getContentResolver().acquireContentProviderClient(net.zenvilia.mobile.providers.SlideshareProvider.slideshowsUri);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
        contentClient.release();
        clear();
    }

    public synchronized void clear() {
        cache.clear();
    }

    // Adds a slideshow to the cache unless one with the same ID is already cached; returns the cached instance
    public synchronized Slideshow cacheSlideshow(Slideshow slideshow) {
        // If this id is already cached, the argument is dropped and the cached instance returned,
        // so callers must use the return value to stay on the shared object.
        Slideshow cachedSlideshow = getCachedSlideshow(slideshow.getId());
        if(cachedSlideshow != null) {
            slideshow = cachedSlideshow;
        } else {
            cache.put(slideshow.getId(), new WeakReference(slideshow));
        }
        return slideshow;
    }

    /**
     * Parses a serialized slideshow and returns the cached instance for its id.
     */
    public Slideshow getSlideshowFromJson(JSONObject json) throws JSONException {
        try {
            return cacheSlideshow(LoganSquare.parse(json.toString(), Slideshow.class));
        } catch (IOException e) {
            throw new JSONException(e.getMessage());
        }
    }

    @Nullable
    public synchronized Slideshow getSlideshow(int ssId) {
        Timber.e("Retrieving slideshow for SS ID: %d", ssId);
        Slideshow slideshow = getCachedSlideshow(ssId);
        if(slideshow != null) {
            Timber.d("Slideshow found in cache: %s", slideshow);
        } else {
            slideshow = loadSlideshowFromDatabase(ssId);
            if(slideshow != null) {
                Timber.d("Slideshow found in database: %s", slideshow);
                // Only a successful database load is cached; a miss is not, so the next call
                // queries the database again.
                cache.put(ssId, new WeakReference(slideshow));
            } else {
                Timber.d("Slideshow not found");
            }
        }
        return slideshow;
    }

    @Nullable
    public List getSlideshowsForCategory(@NonNull Category category, int limit) {
        Cursor cursor = null;
        try {
            // The limit is appended to the sort order: limit 10 gives "_id DESC LIMIT 10",
            // returning the ten rows with the highest _id first.
            cursor = contentClient.query(SlideshareProvider.featuredUri, null, String.format(Locale.US, "%s=?", "category_id"), new String[] {
                String.valueOf(category.id)
            }, String.format(Locale.US, "%s DESC LIMIT %d", "_id", limit));
            return slideshowsFromCursor(cursor);
        }
        catch (RemoteException remoteException) {
            Timber.e(remoteException, "Error while retrieving slideshows: %s", remoteException.getMessage());
            // A RemoteException yields null rather than an empty list, which callers must tell
            // apart from no results.
            return null;
        }
        finally {
            // Runs on both the normal and the exception path, after the list has been built.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Nullable
    private synchronized Slideshow getCachedSlideshow(int ssId) {
        // The int key is autoboxed to Integer, matching the Integer keys the other methods store.
        WeakReference ref = (WeakReference)cache.get(ssId);
        if(ref != null) {
            Slideshow slideshow = (Slideshow)ref.get();
            if(slideshow != null) {
                return slideshow;
            }
            // The slideshow was garbage collected, so the stale entry is dropped and null tells
            // the caller to load it again.
            cache.remove(ssId);
        }
        return null;
    }

    @Nullable
    public synchronized Slideshow slideshowFromCursor(Cursor cursor) {
        int ssId = cursor.getInt(cursor.getColumnIndex("ss_id"));
        // Only ss_id is read at first; if an instance is cached, the rest of the row is ignored,
        // so a row never replaces a live shared object.
        Slideshow slideshow = getCachedSlideshow(ssId);
        if (slideshow == null) {
            slideshow = Slideshow.fromCursor(cursor);
            if (slideshow == null) {
                Timber.d("Could not build slideshow from the cursor");
                slideshow = null;
            } else {
                cache.put(ssId, new WeakReference(slideshow));
            }
        }
        return slideshow;
    }

    private ArrayList slideshowsFromCursor(Cursor cursor) {
        ArrayList slideshows = new ArrayList();
        // moveToNext starts from the cursor's current position, so a fresh cursor is read from its
        // first row; rows that fail to build are skipped.
        while (cursor.moveToNext()) {
            Slideshow slideshow = slideshowFromCursor(cursor);
            if (slideshow == null) {
                Timber.d("Could not build slideshow from the cursor");
            } else {
                slideshows.add(slideshow);
            }
        }
        return slideshows;
    }

    private Slideshow loadSlideshowFromDatabase(int ssId) {
        SQLiteDatabase database = DbHelper.getInstance().getReadableDatabase();
        // Expands to SELECT slideshows.*,slideshow_ss_id,urls,position,clip_id,clips.num_clips
        // FROM slideshows JOIN slides ON slideshows.ss_id = slides.slideshow_ss_id LEFT JOIN clips
        // ON slides._id = clips.slide_record_id WHERE ss_id = <ssId> ORDER BY position. The inner
        // join drops slideshows without slides, while the left join keeps slides without clips.
        String subquery = String.format(Locale.US, "SELECT %s.*,%s,%s FROM %s JOIN %s ON %s.%s = %s.%s LEFT JOIN %s ON %s.%s = %s.%s WHERE %s = %s ORDER BY %s",
                "slideshows", String.format(Locale.US, "%s,%s,%s", "slideshow_ss_id", "urls", "position"),
                String.format(Locale.US, "%s,%s.%s", "clip_id", "clips", "num_clips"),
                "slideshows", "slides", "slideshows", "ss_id", "slides", "slideshow_ss_id", "clips", "slides", "_id", "clips",
                "slide_record_id", "ss_id", ssId, "position");
        // Groups the slides of the slideshow into a JSON array column
        String query = String.format(Locale.US, "SELECT %s,'[' || group_concat(%s) || ']' AS %s FROM (%s) as slideshows",
                String.format(Locale.US, "%s,%s", "_id", TextUtils.join(",", DbContract.SlideshowEntry.ALL_COLUMNS)),
                String.format(Locale.US, "'{\"%s\":' || %s || ', \"%s\":' || IFNULL(%s,0) || ', \"%s\":' || IFNULL(%s,0) || ', \"%s\":' || %s || '}'",
                        "urls", "urls", "num_clips", "num_clips", "clip_id", "clip_id", "position", "position"),
                "grouped_slides", subquery);
        Cursor cursor = null;
        Slideshow slideshow;
        try {
            cursor = database.rawQuery(query, null);
            // The outer query aggregates without GROUP BY, so SQLite returns exactly one row even
            // when nothing matched. grouped_slides then looks like [{"urls":..., "num_clips":0,
            // "clip_id":0, "position":1}, ...], with IFNULL giving 0 for slides without clips;
            // urls is inserted unquoted.
            slideshow = cursor.moveToFirst() ? Slideshow.fromCursor(cursor) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return slideshow;
    }

    public void onEventMainThread(DownloadFinishedEvent event) {
        // Only successful downloads mark the cached slideshow as available offline; a failure
        // leaves it unchanged.
        if(event.success) {
            updateAvailableOffline(event.slideshowId, true);
        }
    }

    public void onEventMainThread(SlideshowDeletedEvent event) {
        if(event.success) {
            updateAvailableOffline(event.slideshowId, false);
        }
    }

    // Updates a cached slideshow's available offline status after it was downloaded or deleted.
    private synchronized void updateAvailableOffline(int ssId, boolean available) {
        // Only instances still in the cache are updated; an uncached or collected slideshow is not
        // loaded just to change this flag.
        WeakReference ref = (WeakReference)cache.get(ssId);
        if(ref != null) {
            Slideshow slideshow = (Slideshow)ref.get();
            if(slideshow != null) {
                Timber.d("Updating slideshow %s: Available offline = %s", slideshow, available);
                slideshow.setAvailableOffline(available);
            }
        }
    }

    /**
     * Entries whose slideshow was collected are still counted and printed as NULL, because printAll
     * does not prune them.
     */
    public synchronized void printAll(PrintStream stream) {
        stream.println(String.format(Locale.US, "Manager contains %d slideshows", cache.size()));
        for(Iterator iterator = cache.entrySet().iterator(); iterator.hasNext();) {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            Slideshow slideshow = (Slideshow)((WeakReference)entry.getValue()).get();
            stream.print(entry.getKey());
            stream.print(": ");
            if(slideshow == null) {
                stream.println("NULL");
            } else {
                stream.println(String.format(Locale.US, "%s by %s (%d)",
                        slideshow.getTitle(), slideshow.getAuthorLogin(), slideshow.getUserId()));
                stream.println(String.format(Locale.US, "\t\t [recordId: %d -- saved: %s -- liked: %s -- numSlides: %d -- numLikes: %d]",
                        slideshow.getListPosition(), slideshow.isAvailableOffline(), slideshow.isFavorited(), slideshow.getTotalSlides(), slideshow.getNumLikes()));
            }
        }
    }
}
