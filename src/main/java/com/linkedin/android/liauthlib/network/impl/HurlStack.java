/*
 * Sends HTTP requests through HttpURLConnection along two paths that share perform. performRequest
 * runs on the caller's thread, lets its exceptions escape and wraps the result as an Apache
 * HttpResponse for HttpStack users. performGet and performPost queue the work on a shared pool and
 * post the outcome to the main thread. perform sets the method, timeouts and headers, adds stored
 * cookies, writes any body, reads the status and saves response cookies, then keeps the first
 * value of each header and the whole body. On the async path a failure is reported as code -1 with
 * a null body and empty headers.
 */
package com.linkedin.android.liauthlib.network.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.linkedin.android.liauthlib.cookies.LiCookieStoreJava;
import com.linkedin.android.liauthlib.network.HttpOperationListener;
import com.linkedin.android.liauthlib.network.HttpStack;
import com.linkedin.android.liauthlib.network.NetworkRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

/**
 * Performs requests with HttpURLConnection. Built with a context, it keeps its cookies in the auth
 * library's persistent cookie store and runs requests on a background thread, answering on the
 * main thread; built without one, it uses the process-wide cookie handler.
 */
public class HurlStack implements HttpStack {
    /**
     * One pool serves all instances: it starts threads as needed and reuses idle ones, and daemon
     * threads do not hold the process open.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "HurlStack");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Null for the no-argument instance, which makes perform skip its own cookie handling.
     */
    private final CookieManager cookieManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HurlStack() {
        this.cookieManager = null;
    }

    public HurlStack(Context context) {
        // With a null policy, CookieManager accepts cookies only from the server that set them.
        this.cookieManager = new CookieManager(new LiCookieStoreJava(context), null);
    }

    /**
     * Null for an instance built without a context.
     */
    public CookieStore getCookieStore() {
        return cookieManager != null ? cookieManager.getCookieStore() : null;
    }

    public void performGet(String url, Map headers, int timeoutMs, HttpOperationListener listener) {
        performAsync(NetworkRequest.GET, url, headers, timeoutMs, null, listener);
    }

    public void performPost(String url, Map headers, int timeoutMs, byte[] body, HttpOperationListener listener) {
        performAsync(NetworkRequest.POST, url, headers, timeoutMs, body, listener);
    }

    @Override
    public HttpResponse performRequest(NetworkRequest request) throws IOException {
        // A timeout of 0 leaves the connection's defaults in place; exceptions reach the caller
        // instead of becoming -1.
        Result result = perform(request.getMethod(), request.getUrl(), request.getHeaders(), 0, request.getBody());
        // The reason phrase is left null; only the code is carried over.
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, result.code, null);
        for (Map.Entry<String, String> header : result.headers.entrySet()) {
            response.addHeader(header.getKey(), header.getValue());
        }
        if (result.body != null) {
            response.setEntity(new ByteArrayEntity(result.body));
        }
        return response;
    }

    private void performAsync(final String method, final String url, final Map headers, final int timeoutMs,
                              final byte[] body, final HttpOperationListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Result result;
                try {
                    result = perform(method, url, headers, timeoutMs, body);
                } catch (IOException | IllegalArgumentException e) {
                    // Reached for I/O errors and for a malformed URL, for which URI.create throws
                    // IllegalArgumentException; the listener must be non-null.
                    result = new Result(-1, null, new HashMap<String, String>());
                }
                // Copied into a final variable so the posted task can read it.
                final Result delivered = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(delivered.code, delivered.body, delivered.headers);
                    }
                });
            }
        });
    }

    private Result perform(String method, String url, Map headers, int timeoutMs, byte[] body) throws IOException {
        // The URI is the key under which cookies are looked up and saved.
        URI uri = URI.create(url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // A value of zero or below keeps the connection's own timeouts.
            if (timeoutMs > 0) {
                connection.setConnectTimeout(timeoutMs);
                connection.setReadTimeout(timeoutMs);
            }
            if (headers != null) {
                // The map is raw, so keys and values are turned into text with String.valueOf, and
                // a null becomes "null".
                for (Object entry : headers.entrySet()) {
                    Map.Entry header = (Map.Entry) entry;
                    connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                }
            }
            // Without a store of its own the connection applies the process-wide handler itself.
            CookieManager cookies = cookieManager;
            if (cookies != null) {
                // cookies.get returns the Cookie headers that match this URI; addRequestProperty
                // appends, so a Cookie header given by the caller is kept as well.
                for (Map.Entry<String, List<String>> header
                        : cookies.get(uri, new HashMap<String, List<String>>()).entrySet()) {
                    for (String value : header.getValue()) {
                        connection.addRequestProperty(header.getKey(), value);
                    }
                }
            }
            if (body != null) {
                // Must be set before getOutputStream, which otherwise throws.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // Sends the request if it has not gone yet and waits for the status line.
            int code = connection.getResponseCode();
            if (cookies != null) {
                // Saves any Set-Cookie headers of this response, so the next request to the same
                // host sends them.
                cookies.put(uri, connection.getHeaderFields());
            }
            Map<String, String> responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The null key holds the status line. Every other header keeps only its first
                // value, so a repeated header such as Set-Cookie loses its other values here.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            // For codes of 400 and above the body is on the error stream, which may be null; the
            // body is then null.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Result(code, in == null ? null : readAll(in), responseHeaders);
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * What perform returns: the status code, the body or null, and the first value of each header.
     */
    private static class Result {
        final int code;
        final byte[] body;
        final Map<String, String> headers;

        Result(int code, byte[] body, Map<String, String> headers) {
            this.code = code;
            this.body = body;
            this.headers = headers;
        }
    }
}
