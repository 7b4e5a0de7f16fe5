/*
 * ApiException subtype that may be created with or without a message string.
 */
package net.zenvilia.mobile.exceptions;

/**
 * A server error exception.
 */
public class ServerErrorException extends ApiException {
	public ServerErrorException() {
		super();
	}

	public ServerErrorException(String msg) {
		super(msg);
	}
}
