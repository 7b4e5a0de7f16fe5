/*
 * ApiException subtype that can be built bare, or with a message and an underlying cause.
 */
package net.zenvilia.mobile.exceptions;

public class NoNetworkErrorException extends ApiException {
    public NoNetworkErrorException() {
        super();
    }

    public NoNetworkErrorException(String s, Throwable cause) {
        super(s, cause);
    }
}
