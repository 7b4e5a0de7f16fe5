/*
 * Sends tracking requests synchronously with Apache HttpClient. postData and getData build a POST
 * (with a UTF-8 JSON body when one is given) or a GET, and doMethod copies the request headers,
 * creates a client with the current timeout, runs the request and gathers body, headers and status
 * into a ResponseData. The handler, when non-null, runs on the calling thread with that result, or
 * with null if the request failed. Each request builds and shuts down its own client, so no
 * connection is shared between calls.
 */
package com.linkedin.android.litrackinglib.network;

import com.linkedin.android.litrackinglib.utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DefaultTrackingNetworkClient implements ITrackingNetworkClient
{
  private static final String TAG = "DefaultTrackingNetworkClient";

  /**
   * Used as both the connect timeout and the socket read timeout, in milliseconds; the default of
   * 5000 allows 5 seconds for each, and doMethod reads the value again on every request.
   */
  private int timeout = 5000;

  /**
   * Sizes both the socket buffer and the BufferedReader's character buffer used to read the
   * response body.
   */
  private final int socketBufferSize = 1024;

  public void setTimeoutMilliseconds(int timeout) { this.timeout = timeout; }

  public int getTimeoutMilliseconds() { return this.timeout; }

  /**
   * Blocks until doPostData returns, and calls the handler even when the result is null.
   */
  public void postData(final IRequestData requestData, final IResponseHandler responseHandler)
  {
    final IResponseData result = doPostData(requestData);
    if (null != responseHandler)
    {
        responseHandler.handleResponse(requestData, result);
    }
  }

  public void getData(final IRequestData requestData, final IResponseHandler responseHandler)
  {
    final IResponseData result = doGetData(requestData);
    if (null != responseHandler)
    {
      responseHandler.handleResponse(requestData, result);
    }
  }

  protected IResponseData doPostData(final IRequestData requestData)
  {
    final String url = requestData.getRequestUrl();

    Utils.log(TAG, "Will send to: " + url);

    HttpPost httpRequest = new HttpPost(url);

    String postBody = requestData.getPostBody();

    // With a null body, the POST is sent with no entity at all.
    if (null != postBody)
    {
      byte[] postBytes = null;
      try
      {
        // If the encoding is rejected, postBytes stays null and the request still goes out without
        // a body.
        postBytes = postBody.getBytes("UTF8");
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }

      if (null != postBytes)
      {
        InputStream stream = new ByteArrayInputStream(postBytes);
        // Passing the byte count gives the entity a known length instead of leaving it unknown.
        InputStreamEntity postEntity = new InputStreamEntity(stream, postBytes.length);

        postEntity.setContentType("application/json; charset=utf-8");

        httpRequest.setEntity(postEntity);
      }
    }

    return doMethod(httpRequest, requestData);
  }

  protected IResponseData doGetData(final IRequestData requestData)
  {
    final String url = requestData.getRequestUrl();

    Utils.log(TAG, "Will send GET to: " + url);

    HttpGet httpRequest = new HttpGet(url);

    return doMethod(httpRequest, requestData);
  }

  protected IResponseData doMethod(final HttpUriRequest httpRequest, IRequestData requestData)
  {
      // setHeader replaces any existing header with the same name, so each key in the map appears
      // once on the request.
      final Map<String, String> headers = requestData.getRequestHeaders();
      if (null != headers)
      {
        for (Map.Entry<String, String> headerEntry : headers.entrySet())
        {
          httpRequest.setHeader(headerEntry.getKey(), headerEntry.getValue());
        }
      }

      final HttpParams httpParameters = new BasicHttpParams();
      HttpConnectionParams.setSocketBufferSize(httpParameters, socketBufferSize);
      HttpConnectionParams.setConnectionTimeout(httpParameters, this.getTimeoutMilliseconds());
      HttpConnectionParams.setSoTimeout(httpParameters, this.timeout);
      HttpClientParams.setCookiePolicy(httpParameters, "compatibility");
      HttpClient httpClient = new DefaultHttpClient(httpParameters );

      ResponseData responseData = null;
      try
      {
        // Http response
        HttpResponse response = httpClient.execute(httpRequest);

        // Get hold of the response entity
        final HttpEntity entity = response.getEntity();

        // If the response does not enclose an entity, there is no need
        // to worry about connection release
        responseData = new ResponseData();

        if (entity != null)
        {
          InputStream responseStream = entity.getContent();
          if (null != responseStream)
          {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(responseStream), socketBufferSize);

            StringBuilder stringBuilder = new StringBuilder();

            String responseString;
            // readLine drops line terminators, so a body of "a\nb" is stored as "ab".
            while ((responseString = bufferedReader.readLine()) != null)
            {
              stringBuilder.append(responseString);
            }

            responseData.responseString = stringBuilder.toString();
          }

          // Reads any unread content so the connection can be released.
          entity.consumeContent();
        }

        Map<String, String> returnedHeaders = new HashMap<String, String>();
        final Header[] headerArray = response.getAllHeaders();
        // Header names are map keys, so when a name repeats, for example two Set-Cookie headers,
        // only the last value is kept.
        for (Header header : headerArray)
        {
          returnedHeaders.put(header.getName(), header.getValue());
        }

        responseData.responseHeaders = returnedHeaders;

        final StatusLine statusLine = response.getStatusLine();
        // With no status line, the code stays at its default of 0.
        if (null != statusLine)
        {
          responseData.responseStatusCode = statusLine.getStatusCode();
        }

        Utils.log(TAG, "Request completed");
      }
      catch (ClientProtocolException e)
      {
        // Each failure path returns null, so a caller never sees partial data; the finally block
        // still shuts down the client.
        e.printStackTrace();
        return null;
      }
      catch (IOException e)
      {
        e.printStackTrace();
        return null;
      }
      catch (IllegalStateException e)
      {
        e.printStackTrace();
        return null;
      }
      finally
      {
        // When Http Client instance is no longer needed,
        // shut down the connection manager to ensure
        // immediate deallocation of all system resources
        httpClient.getConnectionManager().shutdown();
      }

      // Non-null here, though responseString is null when the response had no entity or content
      // stream.
      return responseData;
  }

  /**
   * A value holder that doMethod fills in directly through its private fields; it has getters
   * only.
   */
  private static class ResponseData implements IResponseData
  {
    private String responseString;
    private Map<String, String> responseHeaders;
    private int responseStatusCode;

    public String getResponseString()
    {
      return responseString;
    }

    public Map<String, String> getResponseHeaders()
    {
      return responseHeaders;
    }

    public int getResponseStatusCode()
    {
      return responseStatusCode;
    }
  }
}
