/*
 * Gives access to the IKafkaMetric that a tracked object carries.
 */
package com.linkedin.android.litrackinglib.metric;

public interface IKafkaMetricContainer {
    IKafkaMetric getKafkaMetric();
}
