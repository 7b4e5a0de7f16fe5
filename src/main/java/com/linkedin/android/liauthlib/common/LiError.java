package com.linkedin.android.liauthlib.common;

/**
 * Why a request of the auth library failed: one of the status codes in {@link Constants} and a
 * readable message.
 */
public class LiError {
    public final String errorCode;
    public final String errorMessage;

    public LiError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "LiError [errorCode=" + errorCode + ", errorMessage=" + errorMessage + "]";
    }
}
