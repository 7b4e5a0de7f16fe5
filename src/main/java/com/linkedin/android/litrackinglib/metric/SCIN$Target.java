/*
 * Named target tags for sponsored metrics, each printing its string value through toString. Paired
 * _ON and _OFF constants cover both states of a toggle such as like, follow, save or join.
 */
package com.linkedin.android.litrackinglib.metric;

public class SCIN$Target {
    public static final SCIN$Target EVENT = new SCIN$Target("event");
    public static final SCIN$Target UPDATE = new SCIN$Target("update");
    public static final SCIN$Target LIKE_ON = new SCIN$Target("like_on");
    public static final SCIN$Target LIKE_OFF = new SCIN$Target("like_off");
    public static final SCIN$Target COMMENT = new SCIN$Target("comment");
    public static final SCIN$Target SHARE = new SCIN$Target("share");
    public static final SCIN$Target ITEM_COMPANY = new SCIN$Target("item_company");
    public static final SCIN$Target ITEM_PERSON = new SCIN$Target("item_person");
    public static final SCIN$Target CONTENT = new SCIN$Target("content");
    public static final SCIN$Target FOLLOW_ON = new SCIN$Target("follow_on");
    public static final SCIN$Target FOLLOW_OFF = new SCIN$Target("follow_off");

    public static final SCIN$Target SAVE_ON = new SCIN$Target("save_on");
    public static final SCIN$Target SAVE_OFF = new SCIN$Target("save_off");
    public static final SCIN$Target JOIN_ON = new SCIN$Target("join_on");
    public static final SCIN$Target JOIN_OFF = new SCIN$Target("join_off");
    public static final SCIN$Target ARTICLE_LINK = new SCIN$Target("article_link");

    private final String value;

    /**
     * The constructor is public, so callers can create targets beyond the listed constants. Two
     * instances with the same string are still distinct objects, since equals is not overridden.
     */
    public SCIN$Target(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
