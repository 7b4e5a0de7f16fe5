// Stand-in for SnappyDB (its native store can't run here): the members the app calls.
package com.snappydb;

public class SnappydbException extends Exception {
    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
