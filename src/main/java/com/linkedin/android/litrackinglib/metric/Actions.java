package com.linkedin.android.litrackinglib.metric;

/**
 * Creates actions for action metrics.
 */

public class Actions {
    public static Actions$Action create(String... args) {
        return new Actions$Action(args);
    }
}
