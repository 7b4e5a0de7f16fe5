/*
 * Runs a search through VolleyClient and shows a progress bar, a result list or an empty view, and
 * opens the player when a result is tapped. The JSON response goes to ProcessResultsTask. On a
 * background thread it looks up or inserts each result in the slideshow content provider and packs
 * the Slideshow list into an Intent. onPostExecute sends that Intent as a local broadcast, and
 * mReceiver stores the list and query through setSearchResults. mState decides what refresh()
 * shows, and the query and results survive in the saved-state bundle; search, click and no-result
 * events go to EventTrackerClient.
 */
package net.zenvilia.mobile.ui.main;

import android.content.BroadcastReceiver;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.ApiErrorListener;
import net.zenvilia.mobile.client.EventTrackerClient;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.providers.SlideshareProvider;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;
import net.zenvilia.mobile.ui.player.PlayerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsFragment extends Fragment {

    private static final String TAG = "SearchResultsFragment";

    /**
     * Action of the local broadcast that carries processed results from ProcessResultsTask to
     * mReceiver; KEY_QUERY and KEY_SLIDESHOWS name its extras and are also the keys used in the
     * saved-state bundle.
     */
    private static final String SEARCH_RESULTS_DONE = "search_results_ready";
    private static final String KEY_SLIDESHOWS = "slideshows";
    private static final String KEY_QUERY = "q";
    private static final String KEY_STATE = "state";

    // Views
    private ListView mResultsList;
    private ProgressBar mLoading;
    private View mEmpty;

    /**
     * mSearchText is the text last passed to performSearch or restored, while mLastQuery is the
     * query read back from a processed response; click events report mLastQuery so they name the
     * search that produced the list on screen.
     */
    private String mSearchText;
    private String mLastQuery;
    private ArrayList<Slideshow> mSearchResults;

    /**
     * Assigned when a response arrives and cleared when its broadcast is received;
     * cancelCurrentSearch uses it to stop processing.
     */
    private ProcessResultsTask mSearchTask;

    /**
     * Selects which one of the progress bar, the list and the empty view refresh() makes visible.
     */
    private enum State {
        LOADING,
        LOADED,
        EMPTY
    }
    private State mState;

    /**
     * Delivered on the main thread by LocalBroadcastManager; it records the query, replaces the
     * adapter through setSearchResults and drops the finished task, and an empty list also posts a
     * SEARCH_NO_RESULTS event carrying the query.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Received search results");

            String query = intent.getStringExtra(KEY_QUERY);
            ArrayList<Slideshow> slideshows = (ArrayList<Slideshow>) intent.getSerializableExtra(KEY_SLIDESHOWS);
            mLastQuery = query;
            setSearchResults(slideshows);
            mSearchTask = null;

            if (slideshows.size() == 0) {
                Map<String, String> params = new HashMap<>();
                params.put(EventTrackerClient.ParameterName.SEARCH_TERM.toString(), query);
                EventTrackerClient.getInstance().postEvent(EventTrackerClient.EventName.SEARCH_NO_RESULTS.toString(), params);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.search_fragment, container, false);

        // Get the views
        mResultsList = (ListView) layout.findViewById(R.id.list);
        mLoading = (ProgressBar) layout.findViewById(R.id.loading);
        mEmpty = layout.findViewById(R.id.empty);

        // A tap opens PlayerActivity with the slideshow's provider record id rather than its
        // SlideShare id, and the click event reports the 0-based row position alongside the
        // SlideShare id.
        mResultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                Slideshow slideshow = (Slideshow) parent.getItemAtPosition(position);

                Intent intent = new Intent(getActivity(), PlayerActivity.class);
                intent.putExtra("INTENT_PARAM_PLAYER_SLIDESHOW_RECORD_ID", slideshow.getRecordId());
                startActivityForResult(intent, 1);

                Map<String, String> params = new HashMap<>();
                params.put(EventTrackerClient.ParameterName.SEARCH_TERM.toString(), mLastQuery);
                params.put(EventTrackerClient.ParameterName.POSITION.toString(), Integer.toString(position));
                params.put(EventTrackerClient.ParameterName.SLIDESHOW_ID.toString(), Integer.toString(slideshow.getSlideshowId()));
                EventTrackerClient.getInstance().postEvent(EventTrackerClient.EventName.SEARCH_RESULT_CLICKED.toString(), params);
            }
        });

        // Every new view starts in LOADING; saved results are applied afterwards in
        // onActivityCreated, which moves the state on through setSearchResults.
        mState = State.LOADING;
        refresh();

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated() called");
        super.onActivityCreated(savedInstanceState);

        // A saved query only fills mSearchText when it is still empty, so a retained instance
        // keeps its own text, while saved results always replace the current list.
        if (savedInstanceState != null) {
            if (TextUtils.isEmpty(mSearchText)) {
                mSearchText = savedInstanceState.getString(KEY_QUERY, "");
                mLastQuery = mSearchText;
            }

            Serializable searchResultsObject = savedInstanceState.getSerializable(KEY_SLIDESHOWS);
            if (searchResultsObject != null) {
                setSearchResults((ArrayList<Slideshow>) searchResultsObject);
            }
        }

        // Paired with the unregister in onDestroy. A retained instance is still registered from
        // before the configuration change, so that registration is removed first.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, new IntentFilter(SEARCH_RESULTS_DONE));

        // Retain this fragment across configuration changes.
        setRetainInstance(true);
    }

    /**
     * Only non-empty text and non-null results are written, so on restore a missing key means
     * there is nothing to restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState() called");

        if (! TextUtils.isEmpty(mSearchText)) {
            outState.putString(KEY_QUERY, mSearchText);
        }
        if (mSearchResults != null) {
            outState.putSerializable(KEY_SLIDESHOWS, mSearchResults);
        }
    }

    /**
     * Drops any network request tagged with this fragment, so no Volley response is delivered
     * after the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        VolleyClient.getInstance().cancelRequests(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both the request and the background task are stopped before the receiver is removed.
        cancelCurrentSearch();

        // Unregister from any broadcasts.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
    }

    /**
     * An empty list sends setSearchResults to the EMPTY state.
     */
    public void clearSearchResults() {
        setSearchResults(new ArrayList<Slideshow>());
    }

    /**
     * The one place where results change: it installs a new adapter, picks LOADED for one or more
     * items or EMPTY for none, and redraws; it needs the views created in onCreateView.
     */
    private void setSearchResults(ArrayList<Slideshow> searchResults) {
        mSearchResults = searchResults;

        mResultsList.setAdapter(new SearchResultsAdapter(mSearchResults));
        mState = searchResults.size() > 0 ? State.LOADED : State.EMPTY;
        refresh();
    }

    /**
     * Each state leaves exactly one of the three views visible and hides the other two.
     */
    private void refresh() {
        switch (mState) {
            case LOADING:
                mEmpty.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);
                mResultsList.setVisibility(View.GONE);
                break;
            case LOADED:
                mEmpty.setVisibility(View.GONE);
                mLoading.setVisibility(View.GONE);
                mResultsList.setVisibility(View.VISIBLE);
                break;
            case EMPTY:
                mEmpty.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mResultsList.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * The previous request and task are cancelled first, then the list is cleared, which sets
     * EMPTY, and only then is LOADING set and drawn. The fragment itself is passed as the request
     * tag so that cancelRequests(this) finds it.
     */
    public void performSearch(String searchText) {
        mSearchText = searchText;
        cancelCurrentSearch();
        clearSearchResults();
        mState = State.LOADING;
        refresh();
        VolleyClient.getInstance().search(getActivity(), mSearchText,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A successful response is handed to a background task instead of being
                        // parsed on the main thread.
                        Log.d(TAG, response.toString());
                        processSearchResponse(response);
                    }
                },
                new ApiErrorListener() {
                    @Override
                    public void onError(ApiException apiException) {
                        Log.w(TAG, "Couldn't retrieve search results: " + apiException.getMessage(), apiException);
                        setSearchResults(new ArrayList<Slideshow>());

                        if (apiException instanceof NoNetworkErrorException) {
                            Util.showNoNetworkToast(getActivity());
                        } else {
                            Toast t = Toast.makeText(getActivity(), R.string.search_error, Toast.LENGTH_SHORT);
                            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                            t.show();
                        }
                    }
                }, this);

        // Send event for search
        Map<String, String> params = new HashMap<>();
        params.put(EventTrackerClient.ParameterName.SEARCH_TERM.toString(), mSearchText);
        EventTrackerClient.getInstance().postEvent(EventTrackerClient.EventName.SEARCH_CLICKED.toString(), params);
    }

    private void processSearchResponse(JSONObject response) {
        // Kept in mSearchTask so that cancelCurrentSearch can stop it.
        mSearchTask = new ProcessResultsTask();
        mSearchTask.execute(response);
    }

    /**
     * Stops the network request tagged with this fragment and the result-processing task.
     * mSearchTask stays non-null after a cancel.
     */
    public void cancelCurrentSearch() {
        VolleyClient.getInstance().cancelRequests(this);
        if (mSearchTask != null) {
            mSearchTask.cancel(true);
        }
    }

    /**
     * Turns a search response into a SEARCH_RESULTS_DONE Intent, or into null when nothing should
     * be delivered.
     */
    private class ProcessResultsTask extends AsyncTask<JSONObject, Void, Intent> {
        /**
         * Marks a cancel caused by malformed JSON, as opposed to one made by cancelCurrentSearch;
         * volatile because it is written on the worker thread and read on the main thread.
         */
        private volatile boolean mFailed;

        @Override
        protected Intent doInBackground(JSONObject... objects) {
            JSONObject response = objects[0];
            String userId = Util.getSlideshareUserId(getActivity());
            String query = null;
            Intent intent = null;
            ArrayList<Slideshow> slideshows = new ArrayList<Slideshow>();

            // Get a local IContentProvider, to be used throughout processing the response.
            ContentProviderClient contentResolver = null;
            try {
                query = response.getString(KEY_QUERY);
                Context context = getActivity();
                // Detached from the activity: nothing to deliver.
                if (context == null) {
                    return null;
                }
                contentResolver = getActivity().getContentResolver()
                        .acquireContentProviderClient(SlideshareProvider.SLIDESHOWS_CONTENT_URI);

                // Each entry's "id" is its SlideShare id. A RemoteException on one entry skips
                // only that entry, while a JSONException ends the whole loop; with three results
                // where the second provider call fails, the broadcast carries the first and third.
                JSONArray results = response.getJSONArray("results");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject slideshowJson = results.getJSONObject(i);
                    int slideShareId = slideshowJson.getInt("id");
                    Log.d(TAG, "Processing search result. Slideshow ID = " + slideShareId);

                    try {
                        // Get the record ID, or -1 if it's not in the Provider.
                        int recordId = SlideshareProviderHelper.getSlideshowRecordId(userId, slideShareId, contentResolver);

                        // Didn't find it, so insert.
                        if (recordId == -1) {
                            Log.d(TAG, "The slideshow is not in the Content Provider yet, inserting");
                            recordId = SlideshareProviderHelper.insertSlideshow(userId, slideshowJson, contentResolver);
                        }

                        // A failed insert also leaves -1 and the entry is skipped; otherwise the
                        // slideshow is read back from the provider, so the list holds local
                        // records that carry record ids.
                        if (recordId != -1) {
                            Slideshow slideshow = SlideshareProviderHelper.getLocalSlideshowBySsId(slideShareId, contentResolver);
                            if (slideshow != null) {
                                slideshows.add(slideshow);
                            }
                        }
                    } catch (RemoteException e) {
                        Log.e(TAG, "Remote Exception occured: " + e.getMessage(), e);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON marks the task failed and cancels it, which sends completion to
                // onCancelled instead of onPostExecute.
                Log.e(TAG, "JSONException occurred: " + e.getMessage(), e);
                mFailed = true;
                cancel(true);
            } finally {
                // The provider client is released on every path, including the early return when
                // detached.
                if (contentResolver != null) {
                    contentResolver.release();
                }
            }

            // No intent is built when the task was cancelled or the query is empty, and
            // onPostExecute then sends nothing.
            if (! isCancelled() && ! TextUtils.isEmpty(query)) {
                intent = new Intent();
                intent.setAction(SEARCH_RESULTS_DONE);
                intent.putExtra(KEY_QUERY, query);
                intent.putExtra(KEY_SLIDESHOWS, slideshows);
            }
            return intent;
        }

        // A malformed response leaves the loading state for the empty view.
        @Override
        protected void onCancelled(Intent intent) {
            if (mFailed) {
                clearSearchResults();
            }
        }

        @Override
        protected void onPostExecute(Intent intent) {
            // The intent is null when the task was detached from its activity or had an empty
            // query.
            if (intent != null) {
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
            }
        }
    }
}
