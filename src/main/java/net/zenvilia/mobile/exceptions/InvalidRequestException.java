package net.zenvilia.mobile.exceptions;

/**
 * An invalid request exception carrying its own message.
 */
public class InvalidRequestException extends ApiException {
    private final String message;

    public InvalidRequestException(String message) {
        this.message = message;
    }

    /**
     * Overridden because the implicit no-arg super constructor leaves the detail message null.
     */
    @Override
    public String getMessage() {
        return message;
    }
}
