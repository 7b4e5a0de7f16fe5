/*
 * Builds a Volley POST request that sends the given map as form parameters and parses the reply
 * body into a JSONObject for the caller's listener, reporting decode or JSON failures to the error
 * listener as ParseError.
 */
package net.zenvilia.mobile.client;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyClientHelper {

  public static Request makeJSONObjectRequest(String url, final Map<String, String> params,
      Response.Listener<JSONObject> responseListener, Response.ErrorListener respErrorListener) {
    Request jsObjRequest = new Request<JSONObject>(Request.Method.POST, url, respErrorListener) {
      @Override
      protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Holds either a parsed success with cache metadata or an error wrapping the failure.
        Response output;
        try {
          // The charset is taken from the response headers, so the body decodes as the server
          // declared it.
          String jsonString =
              new String(response.data, HttpHeaderParser.parseCharset(response.headers));
          output = Response.success(new JSONObject(jsonString),
              HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
          output = Response.error(new ParseError(e));
        } catch (JSONException je) {
          output = Response.error(new ParseError(je));
        }
        return output;
      }

      @Override
      protected void deliverResponse(JSONObject response) {
        // Volley calls this only for a successful parse result.
        responseListener.onResponse(response);
      }

      @Override
      public Map<String, String> getParams() {
        // Volley form-encodes this map into the POST body; the caller's map is returned as is, not
        // copied.
        return params;
      }
    };
    return jsObjRequest;
  }
}
