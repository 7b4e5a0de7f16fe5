package net.zenvilia.mobile.exceptions;

/**
 * An exception denoting maintenance on the server.
 */
public class ServerMaintenanceException extends ApiException {
	/**
	 * Without a message argument, getMessage returns null for this instance.
	 */
	public ServerMaintenanceException() {
		super();
	}

	public ServerMaintenanceException(String message) {
		super(message);
	}
}
