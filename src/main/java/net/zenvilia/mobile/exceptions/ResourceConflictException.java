/*
 * ApiException subtype built either without a message or with one that is passed up to
 * ApiException.
 */
package net.zenvilia.mobile.exceptions;

/**
 * A resource conflict exception.
 */
public class ResourceConflictException extends ApiException {
	public ResourceConflictException() {
		super();
	}

	public ResourceConflictException(String msg) {
		super(msg);
	}
}
