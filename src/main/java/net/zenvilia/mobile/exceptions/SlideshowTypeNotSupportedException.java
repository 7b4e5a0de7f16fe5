/*
 * Checked exception that extends Exception directly rather than ApiException, so catch blocks
 * written for ApiException do not catch it.
 */
package net.zenvilia.mobile.exceptions;

public class SlideshowTypeNotSupportedException extends Exception {
    public SlideshowTypeNotSupportedException() {
        super();
    }

    public SlideshowTypeNotSupportedException(String message) {
        super(message);
    }
}
