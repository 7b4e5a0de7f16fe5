/*
 * Holds no members; the private constructor prevents creating instances of it.
 */
package net.zenvilia.mobile.constants;

public class LinkedinPerfTag {
    private LinkedinPerfTag() {

    }
}
