/*
 * ApiException subtype with only a no-argument constructor, so it carries no message or cause.
 */
package net.zenvilia.mobile.exceptions;

public class RequestTimeoutException extends ApiException {
    public RequestTimeoutException() {
        super();
    }
}
