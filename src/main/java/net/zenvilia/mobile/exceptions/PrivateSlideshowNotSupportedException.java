package net.zenvilia.mobile.exceptions;

/**
 * An exception thrown when we attempt to load a private slideshow.
 */
public class PrivateSlideshowNotSupportedException extends ApiException {
    /**
     * There is no no-arg constructor, so every instance carries a message.
     */
    public PrivateSlideshowNotSupportedException(String message) {
        super(message);
    }
}
