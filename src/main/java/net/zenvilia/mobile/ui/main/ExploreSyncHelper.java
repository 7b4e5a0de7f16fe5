/*
 * Tracks, per featured category id, whether its content is stale, syncing, loaded or failed, and
 * routes each sync request to the network or the local database. The constructor sets the starting
 * statuses from stored timestamps. syncFeatured moves the requested categories to SYNCING and
 * launches Loom tasks, and the three listener classes, once registered, set the final status when
 * those tasks report back. The syncStatuses map is the state shared with those listeners, and
 * setSyncStatus keeps the stored timestamp in step with LOADED and ERROR.
 */
package net.zenvilia.mobile.ui.main;

import com.nbarraille.loom.Loom;
import com.nbarraille.loom.listeners.LoomListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.tasks.FetchFeaturedFromDBTask;
import net.zenvilia.mobile.tasks.FetchFeaturedFromNetworkTask;
import net.zenvilia.mobile.utils.SnappyDBUtils;

import timber.log.Timber;

public class ExploreSyncHelper {
    static final int STALE = 0;
    static final int SYNCING = 1;
    static final int LOADED = 2;
    /**
     * ERROR is -1, outside the 0 to 2 range of the others, and classifyStatuses treats it like
     * STALE.
     */
    static final int ERROR = -1;

    /**
     * Filled in the constructor with one entry per Category, keyed by the decimal string of its
     * mId.
     */
    Map<String, Integer> syncStatuses;
    private LoomListener fetchNetworkListener;
    private LoomListener fetchDbListener;
    private LoomListener saveDbListener;

    public ExploreSyncHelper() {
        // The map is concurrent because it is written both from syncFeatured and from the three
        // listener classes.
        syncStatuses = new ConcurrentHashMap<>();
        fetchNetworkListener = new ExploreSyncHelper$1(this);
        saveDbListener = new ExploreSyncHelper$2(this);
        fetchDbListener = new ExploreSyncHelper$3(this);
        initStatuses();
    }

    private void initStatuses() {
        for (Category category : Category.values()) {
            String categoryId = Integer.toString(category.mId);
            long lastSyncTimestamp = SnappyDBUtils.getFeaturedCategoryTimestamp(categoryId);
            @ExploreSyncHelper$SyncStatus int initialStatus;
            // Categories synced within the last 36000 seconds are considered up to date
            if (currentTimeSeconds() - lastSyncTimestamp < 36000L
                    && lastSyncTimestamp > 0) {
                Timber.d("Loaded - %d - %s", LOADED, category);
                initialStatus = LOADED;
            } else {
                Timber.d("Stale - %d - %s", STALE, category);
                initialStatus = STALE;
            }

            syncStatuses.put(categoryId, initialStatus);
        }

    }

    /**
     * Statuses that syncFeatured sets to SYNCING change again only in these listeners' callbacks.
     */
    public void registerListeners() {
        Loom.registerListener(fetchNetworkListener);
        Loom.registerListener(fetchDbListener);
        Loom.registerListener(saveDbListener);
    }

    /**
     * Takes the same three instances registered above, which holds because the fields are never
     * reassigned.
     */
    public void unregisterListeners() {
        Loom.unregisterListener(fetchNetworkListener);
        Loom.unregisterListener(fetchDbListener);
        Loom.unregisterListener(saveDbListener);
    }

    /**
     * STALE and SYNCING only change the map. LOADED stores the current second, and ERROR stores 0,
     * so the constructor treats that category as STALE next time.
     */
    void setSyncStatus(String category, @ExploreSyncHelper$SyncStatus int status) {
        syncStatuses.put(category, status);
        if (status == LOADED) {
            SnappyDBUtils.setFeaturedCategoryTimestamp(category, currentTimeSeconds());
        } else if (status == ERROR) {
            SnappyDBUtils.setFeaturedCategoryTimestamp(category, 0L);
        }
    }


    /**
     * Each category in either list must already be a key in syncStatuses, because classifyStatuses
     * unboxes the stored value. Categories already SYNCING are left out, so a repeat call while
     * tasks run starts nothing for them.
     */
    public void syncFeatured(List<String> categories, List<String> additionalCategories) {
        List<String> networkCategories = new ArrayList<>();
        List<String> additionalCategoriesToFetch = new ArrayList<>();
        List<String> dbCategories = new ArrayList<>();

        classifyStatuses(networkCategories, dbCategories, categories);
        // Both passes share dbCategories, so loaded additional categories are read from the
        // database whatever the rule below decides.
        classifyStatuses(additionalCategoriesToFetch, dbCategories, additionalCategories);

        // Additional categories go to the network only alongside a needed main fetch, or when at
        // least three of them need it. Example: with every main category LOADED and two additional
        // ones STALE, no network task runs, and those two go back from SYNCING to STALE with their
        // stored timestamp untouched.
        if (networkCategories.size() > 0 || additionalCategoriesToFetch.size() >= 3) {
            networkCategories.addAll(additionalCategoriesToFetch);
        } else {
            for (String category : additionalCategoriesToFetch) {
                setSyncStatus(category, STALE);
            }
        }

        // At most one network task and one database task run, each carrying its whole list.
        if (networkCategories.size() > 0) {
            Loom.execute(new FetchFeaturedFromNetworkTask(networkCategories));
        }
        if (dbCategories.size() > 0) {
            Loom.execute(new FetchFeaturedFromDBTask(dbCategories));
        }
    }

    private void classifyStatuses(List<String> networkCategories, List<String> dbCategories, List<String> categories) {
        for (String category : categories) {
            // A category listed twice, or in both lists, is queued only once: the first visit sets
            // SYNCING and the next falls into the SYNCING case.
            switch ((int) syncStatuses.get(category)) {
                case STALE:
                case ERROR:
                    networkCategories.add(category);
                    setSyncStatus(category, SYNCING);
                    break;
                case SYNCING:
                    break;
                case LOADED:
                    // Moving LOADED to SYNCING keeps the stored timestamp, since setSyncStatus
                    // writes it only for LOADED and ERROR.
                    dbCategories.add(category);
                    setSyncStatus(category, SYNCING);
                    break;
                default:
                    Timber.e("Unknown ExploreSyncHelper SyncStatus: %d", syncStatuses.get(category));
                    break;
            }
        }
    }

    /**
     * Integer division truncates, so 1999 ms gives 1.
     */
    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }
}
