/*
 * ApiException subtype with a no-argument constructor and one that takes a message.
 */
package net.zenvilia.mobile.exceptions;

/**
 * An unauthorized exception.
 */
public class UnauthorizedException extends ApiException {
	public UnauthorizedException() {
		super();
	}

	public UnauthorizedException(String msg) {
		super(msg);
	}
}
