/*
 * Holds the pieces of an action name and renders them joined by underscores. For example, parts
 * "share", null and "post" give "share_post".
 */
package com.linkedin.android.litrackinglib.metric;

public class Actions$Action {
    private final String[] parts;

    protected Actions$Action(String... args) {
        parts = args;
    }

    // Joins the non-null parts with underscores.
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part == null) {
                continue;
            }
            // The separator goes only between parts, so there is no leading underscore, and
            // all-null parts give "".
            if (builder.length() > 0) {
                builder.append("_");
            }
            builder.append(part);
        }
        return builder.length() > 0 ? builder.toString() : "";
    }
}
