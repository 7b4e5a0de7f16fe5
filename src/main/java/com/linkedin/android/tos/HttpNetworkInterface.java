package com.linkedin.android.tos;

import android.support.annotation.NonNull;

import java.net.CookieStore;
import java.util.Map;

/**
 * Network request client.
 */
public interface HttpNetworkInterface {

    /**
     * Send a HTTP GET request.
     *
     * @param url {@link String}
     * @param responseHandler {@link ResponseListener}
     */
    public void requestGet(@NonNull final String url, @NonNull final ResponseListener responseHandler);

    /**
     * Send a HTTP POST request.
     *
     * @param url {@link String}
     * @param headers {@link Map}
     * @param body body {@link byte[]}
     * @param responseHandler {@link ResponseListener}
     */
    public void requestPost(@NonNull final String url, @NonNull final Map headers, @NonNull final byte[] body,
                            @NonNull final ResponseListener responseHandler);

    /**
     * Get HTTP cookies.
     *
     * @return {@link CookieStore}
     */
    @NonNull
    public CookieStore getCookieStore();

    /**
     * Response Listener.
     */
    public interface ResponseListener {

        /**
         *
         * @param statusCode status code
         * @param responseModel response body {@link String}
         */
        void onSuccess(int statusCode, @NonNull final String responseModel);

        /**
         *
         * @param statusCode status code
         * @param responseModel response body {@link String}
         */
        void onFailure(int statusCode, @NonNull final String responseModel);
    }
}
