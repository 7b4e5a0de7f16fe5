package com.linkedin.android.litrackinglib.metric;

public interface IKafkaMetric {

    /**
     * Set the data to be tracked with this metric.
     *
     * @param data The data that will be tracked when this metric is tracked.
     */
    public void setData(String data);
}
