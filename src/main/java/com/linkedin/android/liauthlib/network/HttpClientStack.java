/*
 * Turns a NetworkRequest into an Apache request, runs it on the given client and returns the raw
 * response; any IOException from execute reaches the caller.
 */
package com.linkedin.android.liauthlib.network;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Performs requests with an Apache HttpClient (and that client's cookie store).
 */
public class HttpClientStack implements HttpStack {
    private final HttpClient client;

    public HttpClientStack(HttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse performRequest(NetworkRequest request) throws IOException {
        HttpUriRequest httpRequest;
        // Only the exact string POST gives a POST, with the body as its entity when there is one;
        // any other method, including "post" or "PUT", is sent as GET.
        if (NetworkRequest.POST.equals(request.getMethod())) {
            HttpPost post = new HttpPost(request.getUrl());
            if (request.getBody() != null) {
                post.setEntity(new ByteArrayEntity(request.getBody()));
            }
            httpRequest = post;
        } else {
            httpRequest = new HttpGet(request.getUrl());
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            // setHeader replaces any earlier value, so each header name is sent once.
            httpRequest.setHeader(header.getKey(), header.getValue());
        }
        return client.execute(httpRequest);
    }
}
