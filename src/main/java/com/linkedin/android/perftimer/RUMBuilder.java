/*
 * Collects timestamps for one monitored screen or flow and turns them into a
 * NativeRealUserMonitoringEvent builder. Callers fill in the view, data, launch and per-key
 * granular timings, and buildEvent reads them all, turning each start/end pair into a duration
 * through durationBetween, where -1 means not recorded or invalid. The readyToSend flag gates
 * sending: RUMBuilder$1 and RUMTiming$1 check it before passing buildEvent's result, the context
 * and the name to RUMTracking.sendEvent. Static fields hold app-wide launch details, while
 * instance fields belong to one builder.
 */
package com.linkedin.android.perftimer;

import android.content.Context;
import android.util.Log;

import com.linkedin.android.perf.commons.network.NetworkMonitor;
import com.linkedin.android.perf.commons.network.NetworkQuality;
import com.linkedin.gen.avro2pegasus.events.CrossLinkValue;
import com.linkedin.gen.avro2pegasus.events.DeepLinkValue;
import com.linkedin.gen.avro2pegasus.events.GranularMetrics$Builder;
import com.linkedin.gen.avro2pegasus.events.NativeRealUserMonitoringEvent$Builder;
import com.linkedin.gen.avro2pegasus.events.isCacheHit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class RUMBuilder {
    /**
     * Log tag for this class; RUMBuilder$1 logs under it too.
     */
    static final String logTag = RUMBuilder.class.getSimpleName();

    public String getName() {
        return name;
    }

    // START Defintions used to store timing details about Views and Data

    /////////////////////////////////////
    // START Static variables used for Cross Launch details
    /////////////////////////////////////

    private static volatile long appStartTime = -1;

    /**
     * App-wide launch mode and type; buildEvent reads the per-builder launchMode and launchType
     * instead.
     */
    private static volatile RUMBuilder$LAUNCH_MODE currentLaunchMode = null;

    private static volatile RUMBuilder$LAUNCH_TYPE currentLaunchType = null;

    /**
     * Shared by all builders and copied into each built event as its event count.
     */
    private static volatile int eventCount = 0;

    /////////////////////////////////////
    // END static variables for Cross Launch details
    /////////////////////////////////////

    private Context context;
    /**
     * Passed along with the built event to RUMTracking.sendEvent by both sending runnables.
     */
    private volatile String name;

    // START Defintions used to store timing details about Views
    private volatile List<Long> viewStartTimes;
    /**
     * Paired by index with viewStartTimes when averaging, so the i-th end belongs to the i-th
     * start.
     */
    private volatile List<Long> viewEndTimes;

    // START Defintions used to store timing details about Data and assets
    private volatile List<Long> dataStartTimes;
    /**
     * Paired by index with dataStartTimes in the same way as the view lists.
     */
    private volatile List<Long> dataEndTimes;

    // START Referrer for source of app start
    private volatile String referrer;

    // Launch related metrics
    private volatile long launchStartTime;
    /**
     * A launch start of -1 skips every launch-duration field, but the end time is still sent on
     * its own at the end of buildEvent.
     */
    private volatile long launchEndTime;
    // END data used for performance metrics

    public boolean isReadyToSend() {
        return readyToSend;
    }

    /**
     * Package-private so the sending runnables can read it; RUMTiming$1 removes builders that are
     * not ready without sending them.
     */
    volatile boolean readyToSend;

    /**
     * Returns end minus start, or -1 when either stamp is the -1 sentinel or end precedes start.
     * For example, (100, 250) gives 150 and (250, 100) gives -1, so callers need only test for -1.
     */
    private long durationBetween(long start, long end) {
        if (start == -1 || end == -1 || end < start)
            return -1;
        else
            return end - start;
    }

    /**
     * In averaging mode, starts [100, 200] with ends [150, 260] give durations 50 and 60, averaged
     * to 55 by integer division. Otherwise the span from the earliest start to the latest end is
     * used, here 260 - 100 = 160. Any exception, such as from a null list, is logged and -1 is
     * returned.
     */
    public long calculateRenderDuration(List<Long> startTimes, List<Long> endTimes) {

        long renderDuration = -1;
        // Either average the paired durations or take the earliest start and latest end
        try {
            long startTimings = startTimes.size();
            long endTimings = endTimes.size();

            if (useAverage) {
                long durationSum = 0;
                long validCount = 0;

                // Starts beyond the number of ends are skipped, and pairs that durationBetween
                // rejects do not count toward the average.
                for (int i = 0; i < startTimings; i++) {
                    if (i < endTimings) {
                        long viewDuration = durationBetween(startTimes.get(i), endTimes.get(i));
                        if (viewDuration != -1) {
                            validCount++;
                            durationSum += viewDuration;
                        }
                    }
                }

                if (validCount > 0) {
                    // validCount is at least 1 here, so the division cannot be by zero.
                    renderDuration = durationSum / validCount;
                }
                else {
                    renderDuration = -1;
                }
            } else {
                // Both lists must be non-empty because Collections.min and Collections.max throw
                // on an empty collection; if either is empty, the result stays -1.
                if (startTimings > 0 && endTimings > 0) {
                    renderDuration = durationBetween(Collections.min(startTimes), Collections.max(endTimes));
                }

            }
        } catch (Exception e) {
            Log.e(logTag, "Exception in calculating render duration", e);
        }
        return renderDuration;
    }

    public NativeRealUserMonitoringEvent$Builder buildEvent() {
        final NativeRealUserMonitoringEvent$Builder rumEvent = new NativeRealUserMonitoringEvent$Builder();
        // A duration other than -1 means the start list is non-empty, so the max and min calls
        // below cannot fail on an empty list.
        long duration = calculateRenderDuration(dataStartTimes, dataEndTimes);
        // adding dataTimings
        if (duration != -1) {
            // The reported start matches the mode: the latest start when averaging, the earliest
            // otherwise, so that in span mode start plus duration equals the latest end (100 + 160
            // = 260 in the example above).
            if (useAverage) {
                rumEvent.setDataStartTime(Collections.max(dataStartTimes));
            } else {
                rumEvent.setDataStartTime(Collections.min(dataStartTimes));
            }
            rumEvent.setDataDuration(duration);
        }
        duration = calculateRenderDuration(viewStartTimes, viewEndTimes);
        if (duration != -1) {
            if (useAverage) {
                rumEvent.setViewStartTime(Collections.max(viewStartTimes));
            } else {
                rumEvent.setViewStartTime(Collections.min(viewStartTimes));
            }
            rumEvent.setViewDuration(duration);
        }

        ///////////////////////////////////
        // START fill in Launch and app source related metrics
        ///////////////////////////////////
        if (launchMode == RUMBuilder$LAUNCH_MODE.DEEP_LINKED) {
            // A null launchMode falls through to the false branch for both link flags.
            rumEvent.setDeepLink(DeepLinkValue.TRUE);
        }
        else {
            rumEvent.setDeepLink(DeepLinkValue.FALSE);
        }

        if (launchMode == RUMBuilder$LAUNCH_MODE.CROSS_LINKED) {
            rumEvent.setCrossLink(CrossLinkValue.TRUE);
        }
        else {
            rumEvent.setCrossLink(CrossLinkValue.FALSE);
        }

        // start time
        if (launchStartTime != -1) {
            // A cold launch duration is sent for any launch mode, but a warm one only when the
            // mode is not ORGANIC, which includes a null mode; a null launchType sends neither.
            rumEvent.setLaunchStartTime(Long.valueOf(launchStartTime));
            duration = durationBetween(launchStartTime, launchEndTime);
            if (duration != -1) {
                if (launchType == RUMBuilder$LAUNCH_TYPE.COLD_LAUNCH) {
                    rumEvent.setColdLaunchDuration(duration);
                }
                else if (launchType == RUMBuilder$LAUNCH_TYPE.WARM_LAUNCH && launchMode != RUMBuilder$LAUNCH_MODE.ORGANIC) {
                    rumEvent.setWarmLaunchDuration(Long.valueOf(duration));
                }
            }
        }
        /////////////////////////////
        // END add Launch metrics
        ////////////////////////////

        ///////////////////////////////////
        // Add granular Metrics data
        ///////////////////////////////////
        List granularMetricsList = new ArrayList<>();
        // One record per key. Each phase below is set only when its start and end form a valid
        // pair, while the key and the cache hit or miss flag are always set.
        for (Map.Entry<String, com.linkedin.android.perftimer.GranularMetrics> entry : granularMetricsByKey.entrySet()) {
            String key = entry.getKey();
            com.linkedin.android.perftimer.GranularMetrics individualGranularEntry = entry.getValue();
            GranularMetrics$Builder granularMetrics = new GranularMetrics$Builder();
            // Overall span of the record; when it is invalid, no overall start time or duration is
            // sent.
            duration = durationBetween(individualGranularEntry.startTime, individualGranularEntry.endTime);

            // overall start
            if (duration != -1) {
                granularMetrics.setStartTime(Long.valueOf(individualGranularEntry.startTime));
                granularMetrics.setDuration(Long.valueOf(duration));
            }

            duration = durationBetween(individualGranularEntry.cacheStart, individualGranularEntry.cacheEnd);
            if (duration != -1) {
                granularMetrics.setCacheStartTime(individualGranularEntry.cacheStart);
                granularMetrics.setCacheDuration(duration);
            }

            // cacheHit defaults to false, so a record that never set it reports MISS.
            if (individualGranularEntry.cacheHit) {
                granularMetrics.setCacheHit(isCacheHit.HIT);
            }
            else {
                granularMetrics.setCacheHit(isCacheHit.MISS);
            }

            duration = durationBetween(individualGranularEntry.decodeStart, individualGranularEntry.decodeEnd);
            if (duration != -1) {
                granularMetrics.setDecodeStartTime(individualGranularEntry.decodeStart);
                granularMetrics.setDecodeDuration(duration);
            }

            duration = durationBetween(individualGranularEntry.renderStart, individualGranularEntry.renderEnd);
            if (duration != -1) {
                granularMetrics.setRenderStartTime(individualGranularEntry.renderStart);
                granularMetrics.setRenderDuration(duration);
            }

            duration = durationBetween(individualGranularEntry.parseStart, individualGranularEntry.parseEnd);
            if (duration != -1) {
                granularMetrics.setParseStartTime(individualGranularEntry.parseStart);
                granularMetrics.setParseDuration(duration);
            }

            duration = durationBetween(individualGranularEntry.layoutStart, individualGranularEntry.layoutEnd);
            if (duration != -1) {
                granularMetrics.setLayoutStartTime(individualGranularEntry.layoutStart);
                granularMetrics.setLayoutDuration(duration);
            }

            // Content length, size, bytes transferred, HTTP status and source are sent only when
            // the request phase itself is valid; otherwise they are dropped even if they were
            // recorded.
            duration = durationBetween(individualGranularEntry.requestStart, individualGranularEntry.requestEnd);
            if (duration != -1) {
                granularMetrics.setRequestStartTime(individualGranularEntry.requestStart);
                granularMetrics.setContentLength(individualGranularEntry.contentLength);
                granularMetrics.setRequestDuration(duration);
                granularMetrics.setSizeInBytes(individualGranularEntry.sizeInBytes);
                granularMetrics.setBytesTransferred(individualGranularEntry.bytesTransferred);
                // httpStatus is kept as a long, defaulting to -1, and is narrowed to int here.
                granularMetrics.setHttpStatus(Integer.valueOf((int) individualGranularEntry.httpStatus));
                if (individualGranularEntry.source != null){
                    granularMetrics.setSource(individualGranularEntry.source);
                }
            }
            granularMetrics.setKey(key);
            granularMetricsList.add(granularMetrics.build());
        }

        if (referrer != null) {
            rumEvent.setReferrer(referrer);
        }

        // network quality
        NetworkQuality quality = NetworkMonitor.getInstance(getContext()).getNetworkQuality();
        // The mapping goes by ordinal, so the two NetworkQuality enums must declare their
        // constants in the same order; a local constant with no counterpart at that position would
        // throw ArrayIndexOutOfBoundsException.
        rumEvent.setNetworkQuality(com.linkedin.gen.avro2pegasus.events.NetworkQuality.values()[quality.ordinal()]);

        // event count
        rumEvent.setEventCount(Integer.valueOf(eventCount));
        // Set even when no keys were recorded, in which case the event carries an empty list.
        rumEvent.setGranularMetrics(granularMetricsList);

       // APP START fill in appInfo
        rumEvent.setSessionStartTime(Long.valueOf(sessionStartTime));
        // Device and app info come from RUMHelper, using this builder's context.
        rumEvent.setDeviceInfo(RUMHelper.getDeviceInfo(getContext()));
        rumEvent.setAppInfo(RUMHelper.getAppInfo(getContext()));
        rumEvent.setProcessorCount(Integer.valueOf(Runtime.getRuntime().availableProcessors()));
        // Sent as it is, even when launchStartTime is -1 and no launch duration was computed.
        rumEvent.setLaunchEndTime(launchEndTime);
        // APP END fill in appInfo

        return rumEvent;
    }

    public Context getContext() {
        return context;
    }

    private volatile long sessionStartTime;
    /**
     * Chooses averaging over the earliest-start/latest-end span in calculateRenderDuration, and
     * the latest over the earliest start in buildEvent.
     */
    private volatile boolean useAverage;
    /**
     * buildEvent iterates this map; a ConcurrentHashMap iterator does not throw
     * ConcurrentModificationException if entries change during the loop.
     */
    private ConcurrentMap<String, GranularMetrics> granularMetricsByKey = new ConcurrentHashMap<>(); // value is the set of GranularMetrics for the key
    private volatile RUMBuilder$LAUNCH_MODE launchMode;

    private volatile RUMBuilder$LAUNCH_TYPE launchType;
}
