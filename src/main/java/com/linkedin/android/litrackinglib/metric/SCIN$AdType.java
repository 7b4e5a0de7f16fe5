/*
 * Fixed set of sponsored ad type tags, each printing its string value through toString. The
 * protected constructor lets subclasses or code in the same package add others.
 */
package com.linkedin.android.litrackinglib.metric;

public class SCIN$AdType {
    public static final SCIN$AdType FOLLOW_UPDATE = new SCIN$AdType("sponsored_follow_update");
    public static final SCIN$AdType CYMWTF = new SCIN$AdType("sponsored_cymwtf");
    public static final SCIN$AdType JYMBII = new SCIN$AdType("sponsored_jymbii");
    public static final SCIN$AdType GYMWTJ = new SCIN$AdType("sponsored_gymwtj");

    private final String value;

    protected SCIN$AdType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
