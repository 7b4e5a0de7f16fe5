/*
 * Measures named durations in milliseconds and keeps them in static, thread-safe collections.
 * startTimer records the current wall-clock time under a name, and stopTimer removes it, computes
 * the elapsed time and appends a PerfNativeTimingsMapObject to that name's queue in timings. The
 * singleton created by init holds the HTTP stack and the NetworkMonitor; getInstance throws until
 * init has run, while the static timer methods work without it.
 */
package com.linkedin.android.perftimer;

import android.app.Application;
import android.util.Log;

import com.linkedin.android.perf.commons.IHttpStack;
import com.linkedin.android.perf.commons.network.NetworkMonitor;

import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PerfTimer {

    /**
     * Each name holds at most one open start, so starting the same name again overwrites the
     * earlier start.
     */
    public static ConcurrentHashMap<String, Long> startTimes;
    public static ConcurrentHashMap<String, ConcurrentHashMap<String, Marker>> markers;
    public static ConcurrentHashMap<String, Queue<MetricsMapObject>> timings;
    public static Queue<MetricsMapObject> pendingEvents;

    private static PerfTimer instance = null;

    private final IHttpStack httpStack;
    private final NetworkMonitor networkMonitor;

    static {
        startTimes = new ConcurrentHashMap<String, Long>();
        timings = new ConcurrentHashMap<String, Queue<MetricsMapObject>>();
        markers = new ConcurrentHashMap<String, ConcurrentHashMap<String, Marker>>();
        pendingEvents = new ConcurrentLinkedQueue<MetricsMapObject>();
    }

    private PerfTimer(final Application application, IHttpStack httpStack) {
        this.httpStack = httpStack;
        // Creates the NetworkMonitor here, or reuses it if it already exists.
        this.networkMonitor = NetworkMonitor.getInstance(application);
    }

    /**
     * Each call replaces the previous instance, but NetworkMonitor keeps the context from
     * whichever call created it first.
     */
    public static void init(final Application application, IHttpStack httpStack) {
        instance = new PerfTimer(application, httpStack);
    }

    public static final PerfTimer getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PerfTimer accessed before initialization");
        }
        return instance;
    }

    public IHttpStack getHttpStack() {
        return httpStack;
    }

    public static void startTimer(final String timingName) {
        startTimer(timingName, null);
    }

    public static void startTimer(final String timingName, final String ttName) {
        startTimes.put(timingName, System.currentTimeMillis());
    }

    public static void stopTimer(final String timingName) {
        final long end = System.currentTimeMillis();
        // Removing the start means a second stopTimer for the same name finds nothing and logs the
        // mismatch warning instead of recording a duration.
        final Long start = startTimes.remove(timingName);
        if (start != null) {
            final long duration = end - start;
            Log.d("perfTimingLib", "duration for timing Name " + timingName + "value " + duration);
            // putIfAbsent keeps a queue that another thread may have just created, so concurrent
            // stops for one name add to the same queue instead of replacing it.
            if (timings.get(timingName) == null) {
                timings.putIfAbsent(timingName, new ConcurrentLinkedQueue<MetricsMapObject>());
            }
            // Records the duration, the start time and the process's elapsed CPU time in
            // milliseconds; for example, a start at 1000 and a stop at 1350 give 350.
            timings.get(timingName).add(new PerfNativeTimingsMapObject(duration, start.longValue(), android.os.Process.getElapsedCpuTime()));
        } else {
            Log.w("perfTimingLib", "Keys for PerfLib hashmap dont Match " + timingName);
        }
        Log.d("perfTimingLib", "StopTimer for " + timingName);
    }
}
