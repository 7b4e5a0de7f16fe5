package com.linkedin.android.tos;

/**
 * The policy server answered with an error result code.
 */
public class ServerResponseException extends Exception {
    public ServerResponseException(String message) {
        super(message);
    }
}
