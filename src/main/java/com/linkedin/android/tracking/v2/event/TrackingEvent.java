package com.linkedin.android.tracking.v2.event;

import android.support.annotation.NonNull;

import com.linkedin.android.litrackinglib.metric.IKafkaMetric;
import com.linkedin.android.litrackinglib.metric.IMetricJSONAdapter;

/**
 * an interface class that events should extend
 * that extends IKafkaMetric and IMetricJSONAdapter
 */

public interface TrackingEvent extends IKafkaMetric, IMetricJSONAdapter {

    /**
     * Marked NonNull: every event must return a name.
     */
    @NonNull String getEventName();

}
