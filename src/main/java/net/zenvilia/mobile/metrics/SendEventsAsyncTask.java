/*
 * Uploads the buffered event lines in events.txt to a metrics URL in one blocking POST on the
 * AsyncTask background thread. The file is read as a JSONArray, wrapped with the stored auth token
 * when one exists, queued on the supplied RequestQueue and awaited through a RequestFuture. A
 * reply, an unreadable reply or an invalid-request error deletes the file. Interruptions and other
 * network failures keep it for a later send.
 */
package net.zenvilia.mobile.metrics;

import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.EventTrackerClient;
import net.zenvilia.mobile.client.RestfulJsonObjectRequest;
import net.zenvilia.mobile.client.RestfulJsonRequest;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.InvalidRequestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SendEventsAsyncTask extends AsyncTask<Void, Void, Void> {

    private final RequestQueue mRequestQueue;
    private final String mUrl;

    public SendEventsAsyncTask(RequestQueue requestQueue, String url) {
        mRequestQueue = requestQueue;
        mUrl = url;
    }

    @Override
    protected Void doInBackground(Void... aVoid) {
        final File eventsFile = new File(App.getInstance().getFilesDir(), "events.txt");

        // create a JSONArray with all of the events
        // from the buffer file
        JSONArray eventArray = Util.readFileAsJSON(eventsFile);
        // An unreadable or empty buffer is discarded and nothing is sent; this early return skips
        // markSendEventsFinished, which only the finally below reaches.
        if (eventArray == null || eventArray.length() == 0) {
            Timber.d("Deleting file: " + eventsFile.getAbsolutePath());
            eventsFile.delete();
            return null;
        }

        RequestFuture<JSONObject> jsonFuture = RequestFuture.newFuture();

        JsonRequest<JSONObject> jsonObjectRequest;
        String body;

        String authToken = Util.getSlideshareAuthToken(App.getInstance());
        // With a token, the event array goes as a string under "body" beside "access_token";
        // without one, the raw array string is the whole request body.
        if (authToken != null) {
            Timber.d("access token found: posting authenticated request");

            Map<String, Object> params = new HashMap<>();
            params.put("access_token", authToken);
            params.put("body", eventArray.toString());

            RestfulJsonRequest jsonRequest = new RestfulJsonRequest(Request.Method.POST, mUrl,
                    params, jsonFuture, jsonFuture);
            jsonRequest.setPriority(Request.Priority.LOW);
            // body is only used by the log line below.
            body = jsonRequest.getBody().toString();
            jsonObjectRequest = jsonRequest;
        } else {
            Timber.d("no access token found: posting unauthenticated request");

            body = eventArray.toString();
            RestfulJsonObjectRequest jsonRequest = new RestfulJsonObjectRequest(
                    Request.Method.POST, mUrl, body, jsonFuture, jsonFuture);
            jsonRequest.setPriority(Request.Priority.LOW);
            jsonObjectRequest = jsonRequest;
        }

        Timber.d("sending request to " + mUrl + " " + body);
        mRequestQueue.add(jsonObjectRequest);

        try
        {
            // get() blocks this background thread until Volley calls jsonFuture, which serves as
            // both the success listener and the error listener.
            JSONObject response = jsonFuture.get();
            // getBoolean throws JSONException when "success" is missing or not boolean-like, and
            // the catch below then drops the buffer.
            if (response != null && response.getBoolean("success")) {
                Timber.d("Events were sent successfully.");
            } else if (response != null && response.has("errors")) {
                Timber.w("Failed to record metrics: " + response.getString("errors"));
            }

            // Any reply ends the attempt, including a null one or one reporting errors, so the
            // buffer is deleted either way.
            Timber.d("Deleting file: " + eventsFile.getAbsolutePath());
            eventsFile.delete();
        }
        catch (JSONException e) {
            Timber.w(e, "Failed to record metrics: " + e.getMessage());
            Timber.d("Deleting file: " + eventsFile.getAbsolutePath());
            eventsFile.delete();
        }
        catch (InterruptedException e) {
            Timber.w("Request interrupted. Will try again later.");
            // The file is kept, and cancelling the future also cancels the queued request so
            // Volley stops working on it after this task has given up.
            jsonFuture.cancel(true);
        }
        catch (ExecutionException e) {
            Timber.w(e, "Request execution exception " + e.getMessage());

            // Only a Volley failure that convertVolleyError maps to InvalidRequestException
            // deletes the buffer; any other cause falls through and keeps it.
            if (e.getCause() instanceof VolleyError) {
                VolleyError volleyError = (VolleyError) e.getCause();
                Throwable httpError = VolleyClient.convertVolleyError(volleyError);
                if (httpError instanceof InvalidRequestException) {
                    // Request was invalid. This will never work, so we will delete it.

                    Timber.w(e, "Failed to record metrics: " + e.getMessage());
                    Timber.d("Deleting file: " + eventsFile.getAbsolutePath());
                    eventsFile.delete();
                    return null;
                }
            }
            Timber.w("Error while connecting to server. Will try again later.");
        }
        finally {
            // Runs on every exit from the try, including the return above, so EventTrackerClient
            // learns that this send has ended.
            EventTrackerClient.markSendEventsFinished();
        }

        return null;
    }

}
