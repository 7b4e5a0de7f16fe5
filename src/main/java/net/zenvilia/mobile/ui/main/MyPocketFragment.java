/*
 * Shows the signed-in user's profile header above three tabbed slideshow lists: saved for offline
 * use, uploaded, and liked. onResume asks VolleyClient for the current user and starts three
 * database loads. Each load callback stores its list, binds it to its ListView through
 * configureSlideshowAdapter and calls refresh. refresh redraws tab styling and list visibility
 * from mState alone. Local broadcasts registered in onCreate rerun the matching load, and onPause
 * cancels the user request, the pending cursor loaders and the profile photo download.
 */
package net.zenvilia.mobile.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.leanplum.Leanplum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.bitmap.BitmapLoader;
import net.zenvilia.mobile.client.ApiErrorListener;
import net.zenvilia.mobile.client.EventTrackerClient;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;
import net.zenvilia.mobile.ui.player.PlayerActivity;
import net.zenvilia.mobile.ui.widgets.SlideshowItemWidget;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.bitmapcache.CacheableBitmapDrawable;
import uk.co.senab.bitmapcache.CacheableImageView;

public class MyPocketFragment extends TabFragment {
    private static final String TAG = "MyPocketFragment";

    /**
     * Selected tab. refresh, trackPageView and getCurrentList each switch on it.
     */
    private enum State {
        SAVED, UPLOADS, LIKES
    }

    /**
     * Set to SAVED once in onCreate, then changed only by the tab click handlers.
     */
    private State mState;

    private CacheableImageView mProfilePhoto;
    /**
     * Kept so cancelRequests can stop a profile photo download still in flight. It is reset to
     * null there.
     */
    private BitmapLoader.LoadBitmapTask mProfilePicLoadingTask;

    private TextView mNameText;
    private TextView mTitleText;
    private TextView mLinkText;
    private LinearLayout mTabBar;
    private View mTabSaved;
    private View mTabUploads;
    private View mSeparatorUploads;
    private View mTabLikes;
    private TextView mTextSaved;
    private View mUnderlineSaved;
    private TextView mTextUploads;
    private View mUnderlineUploads;
    private TextView mTextLikes;
    private View mUnderlineLikes;

    private View mSavedEmpty;
    private ListView mSavedList;
    /**
     * Null until the first saved load finishes. refresh treats null the same as an empty list, and
     * the saved item click indexes into it by row position.
     */
    private List<Slideshow> mSavedSlideshows;
    /**
     * Each loader field is non-null only while its load is pending. The load callback clears it,
     * and cancelRequests cancels it and clears it.
     */
    private CursorLoader mSavedLoader;
    private ListView mUploadsList;
    private List<Slideshow> mUploadedSlideshows;
    private CursorLoader mUploadsLoader;
    private ListView mLikesList;
    private List<Slideshow> mLikedSlideshows;
    private CursorLoader mLikesLoader;
    private View mLikesEmpty;

    /**
     * Record id of the slideshow last opened through an adapter click. onBackFromPlayer uses it to
     * find that row again.
     */
    private int mOpenedSlideshowRecordId;
    /**
     * Built from the login in the user response. It stays null until that response arrives, so the
     * link click does nothing before then.
     */
    private String mProfileWebLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Listen for local broadcasts about saved, uploaded and liked slideshows
        IntentFilter intentFilter = new IntentFilter();
        // These action names are matched again in mReceiver. An action added here without a branch
        // there is received but ignored.
        intentFilter.addAction("ACTION_SLIDESHOW_DELETED_OFFLINE");
        intentFilter.addAction("BROADCAST_SLIDESHOW_DOWNLOAD_FINISHED");
        intentFilter.addAction("BROADCAST_UPLOADS_SYNC_FINISHED");
        intentFilter.addAction("BROADCAST_LIKES_SYNC_FINISHED");
        intentFilter.addAction("ACTION_SLIDESHOW_LIKED_FINISHED");
        intentFilter.addAction("ACTION_SLIDESHOW_UNLIKED");
        // Registered here and unregistered in onDestroy, so broadcasts keep arriving while the
        // fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, intentFilter);

        // A retained instance keeps its fields when the activity is recreated. onCreate does not
        // run again then, so the default tab below is set only once per fragment.
        setRetainInstance(true);

        // By default save tab should be active
        mState = State.SAVED;
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause() - " + this);

        // Runs before super so all pending work tied to this fragment is dropped while it is not
        // visible. onResume starts it all again.
        cancelRequests();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(mReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.my_pocket_fragment, container, false);

        mProfilePhoto = (CacheableImageView) root.findViewById(R.id.photo);
        mNameText = (TextView) root.findViewById(R.id.name);
        mTitleText = (TextView) root.findViewById(R.id.title);
        mLinkText = (TextView) root.findViewById(R.id.link);
        mLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks until the user response has set the profile link.
                if (!TextUtils.isEmpty(mProfileWebLink)) {
                    Map<String, String> metadata = App.getInstance().getMetadata();
                    EventTrackerClient.getInstance().postEvent(
                            EventTrackerClient.EventName.MYSAVED_CLICK_PROFILE_LINK.toString(),
                            metadata);

                    Util.openLinkInBrowser(getActivity(), mProfileWebLink);
                }
            }
        });

        mTabBar = (LinearLayout) root.findViewById(R.id.tab_bar);
        mTabSaved = root.findViewById(R.id.saved);
        mTextSaved = (TextView) mTabSaved.findViewById(R.id.saved_text);
        mUnderlineSaved = mTabSaved.findViewById(R.id.saved_underline);
        mTabSaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab clicks only switch mState and redraw; they do not reload data. The selected
                // tab is made unclickable by refresh, so only a different tab reaches this
                // handler.
                mState = State.SAVED;
                trackPageView();
                refresh();
            }
        });
        mSeparatorUploads = root.findViewById(R.id.separator_uploads);
        mTabUploads = root.findViewById(R.id.uploads);
        mTextUploads = (TextView) mTabUploads.findViewById(R.id.uploads_text);
        mUnderlineUploads = mTabUploads.findViewById(R.id.uploads_underline);
        mTabUploads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mState = State.UPLOADS;
                trackPageView();
                refresh();
            }
        });
        mTabLikes = root.findViewById(R.id.likes);
        mTextLikes = (TextView) mTabLikes.findViewById(R.id.likes_text);
        mUnderlineLikes = mTabLikes.findViewById(R.id.likes_underline);
        mTabLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mState = State.LIKES;
                // The likes list is reloaded here only if it was never loaded or came back empty.
                // refresh below draws the current data at once, and the load callback calls
                // refresh again when it finishes.
                if (mLikedSlideshows == null || mLikedSlideshows.size() == 0) {
                    refreshLikes();
                }
                trackPageView();
                refresh();
            }
        });

        mSavedEmpty = root.findViewById(R.id.saved_empty);
        mSavedList = (ListView) root.findViewById(R.id.saved_list);
        mUploadsList = (ListView) root.findViewById(R.id.uploads_list);
        mLikesList = (ListView) root.findViewById(R.id.likes_list);
        mLikesEmpty = root.findViewById(R.id.likes_empty);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A plain row click on the saved list opens PlayerActivity with the slideshow id. Any type
        // other than PRESENTATION throws a RuntimeException. The row position is used directly as
        // an index into mSavedSlideshows.
        mSavedList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        Log.e("ss", "clicked on gridview item");
                        Slideshow s = mSavedSlideshows.get(position);
                        switch (s.getType()) {
                            case PRESENTATION:
                                Class<?> klass = PlayerActivity.class;
                                Intent i = new Intent(getActivity().getApplicationContext(), klass);
                                i.putExtra("SLIDESHOW_ID", s.getSlideshowId());
                                startActivity(i);
                                break;
                            default:
                                throw new RuntimeException("unsuported slideshare type");
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // The hashCode tag lets cancelRequests cancel this request in onPause.
        VolleyClient.getInstance().getCurrentUser(mActivity, mUserResponseListener,
                mUserErrorListener, hashCode());
        // All three lists reload on every resume because onPause cancelled any pending loads. Each
        // callback calls refresh on its own, so the loads may finish in any order.
        refreshUploads();
        refreshLikes();
        refreshSaved();
    }

    @Override
    public void onTabSelected() {
        // Records the page view for whichever tab mState currently selects, and moves Leanplum to
        // the "profile" state.
        trackPageView();
        Leanplum.advanceTo("profile");
    }

    /**
     * Maps the selected tab to its page name for tracking. It is called on tab selection and on
     * each tab click.
     */
    private void trackPageView() {
        switch (mState) {
            case SAVED:
                Util.trackEventPageOpened(EventTrackerClient.PageName.MYSAVED);
                break;
            case UPLOADS:
                Util.trackEventPageOpened(EventTrackerClient.PageName.MYUPLOADED);
                break;
            case LIKES:
                Util.trackEventPageOpened(EventTrackerClient.PageName.MYLIKED);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackFromPlayer(int slidePosition) {
        // Walks only the child views the active ListView currently holds and matches rows by
        // record id. It restores the slide position on the first match. If the opened slideshow
        // has no child view in the list, nothing is updated.
        for (int i = 0; i < getCurrentList().getChildCount(); i++) {
            if (getCurrentList().getChildAt(i) instanceof SlideshowItemWidget) {
                SlideshowItemWidget currentItem = ((SlideshowItemWidget)getCurrentList()
                        .getChildAt(i));
                if (currentItem != null
                        && currentItem.getSlideshow().getRecordId() == mOpenedSlideshowRecordId) {
                    currentItem.setPagerPosition(slidePosition);
                    return;
                }
            }
        }
    }

    private void cancelRequests() {
        // Cancels every network request tagged with this fragment's hashCode. Each loader field is
        // nulled after it is cancelled, so no load is marked as pending afterwards.
        VolleyClient.getInstance().cancelRequests(hashCode());
        Util.cancelCursorLoader(mLikesLoader);
        mLikesLoader = null;
        Util.cancelCursorLoader(mSavedLoader);
        mSavedLoader = null;
        Util.cancelCursorLoader(mUploadsLoader);
        mUploadsLoader = null;
        if (mProfilePicLoadingTask != null) {
            mProfilePicLoadingTask.cancel();
        }
        mProfilePicLoadingTask = null;
    }

    /**
     * Each branch sets the clickability, text weight and underline of all three tabs, and the
     * visibility of every list and empty view. The switch therefore fully determines the screen
     * from mState. The uploads branch has no empty view and shows its list even when it holds
     * nothing.
     */
    private void refresh() {
        switch (mState) {
            case SAVED:
                // The selected tab is made unclickable so tapping it again does not re-track a
                // page view or redraw.
                mTabSaved.setClickable(false);
                mTabUploads.setClickable(true);
                mTabLikes.setClickable(true);

                setTextWeight(mTextSaved, true);
                setTextWeight(mTextUploads, false);
                setTextWeight(mTextLikes, false);

                mUnderlineSaved.setVisibility(View.VISIBLE);
                mUnderlineLikes.setVisibility(View.INVISIBLE);
                mUnderlineUploads.setVisibility(View.INVISIBLE);

                // Either display the list or display the empty message
                if (mSavedSlideshows != null && mSavedSlideshows.size() != 0) {
                    mSavedList.setVisibility(View.VISIBLE);
                    mSavedEmpty.setVisibility(View.GONE);
                } else {
                    mSavedList.setVisibility(View.GONE);
                    mSavedEmpty.setVisibility(View.VISIBLE);
                }

                mUploadsList.setVisibility(View.GONE);
                mLikesList.setVisibility(View.GONE);
                mLikesEmpty.setVisibility(View.GONE);
                break;
            case UPLOADS:
                mTabSaved.setClickable(true);
                mTabUploads.setClickable(false);
                mTabLikes.setClickable(true);

                setTextWeight(mTextSaved, false);
                setTextWeight(mTextUploads, true);
                setTextWeight(mTextLikes, false);

                mUnderlineSaved.setVisibility(View.INVISIBLE);
                mUnderlineUploads.setVisibility(View.VISIBLE);
                mUnderlineLikes.setVisibility(View.INVISIBLE);

                mSavedList.setVisibility(View.GONE);
                mSavedEmpty.setVisibility(View.GONE);
                mUploadsList.setVisibility(View.VISIBLE);
                mLikesList.setVisibility(View.GONE);
                mLikesEmpty.setVisibility(View.GONE);
                break;
            case LIKES:
                mTabSaved.setClickable(true);
                mTabUploads.setClickable(true);
                mTabLikes.setClickable(false);

                setTextWeight(mTextSaved, false);
                setTextWeight(mTextUploads, false);
                setTextWeight(mTextLikes, true);

                mUnderlineSaved.setVisibility(View.INVISIBLE);
                mUnderlineUploads.setVisibility(View.INVISIBLE);
                mUnderlineLikes.setVisibility(View.VISIBLE);

                mSavedList.setVisibility(View.GONE);
                mSavedEmpty.setVisibility(View.GONE);
                mUploadsList.setVisibility(View.GONE);

                // Either display the list or display the empty message
                if (mLikedSlideshows != null && mLikedSlideshows.size() != 0) {
                    mLikesList.setVisibility(View.VISIBLE);
                    mLikesEmpty.setVisibility(View.GONE);
                } else {
                    mLikesList.setVisibility(View.GONE);
                    mLikesEmpty.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Always applies Typeface.DEFAULT, so this replaces any font family the layout set and changes
     * only the weight.
     */
    private static void setTextWeight(TextView textView, boolean bold) {
        int weight = bold ? Typeface.BOLD : Typeface.NORMAL;
        textView.setTypeface(Typeface.DEFAULT, weight);
    }

    /**
     * Fills the profile header from the "me" object. If "me" is missing, getJSONObject throws, the
     * exception is printed, and the header keeps its previous contents.
     */
    private Response.Listener<JSONObject> mUserResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.d(TAG, "user info = " + response.toString());

            try {
                JSONObject me = response.getJSONObject("me");

                // optString returns an empty string for a missing key. A missing login therefore
                // leaves the profile link as the bare site address.
                String login = me.optString("login");
                mNameText.setText(me.optString("return_name"));

                String occupation = me.optString("occupation");
                String organization = me.optString("organization");
                String city = me.optString("city");
                String country = me.optString("country");
                String title = Util.getDisplayTitle(occupation, organization, city, country);

                // The literal text "null" is hidden just like an empty title.
                if (TextUtils.isEmpty(title) || TextUtils.equals(title, "null")) {
                    mTitleText.setVisibility(View.GONE);
                } else {
                    mTitleText.setVisibility(View.VISIBLE);
                    mTitleText.setText(title);
                }

                mProfileWebLink = "http://www.zenvilia.net/" + login;

                String photoUrl = me.optString("photo");

                if (!TextUtils.isEmpty(photoUrl)) {
                    if (photoUrl.startsWith("//")) {
                        photoUrl = "http:" + photoUrl;
                    } else if (!photoUrl.startsWith("http://") && !photoUrl.startsWith("https://")) {
                        photoUrl = "http://www.zenvilia.net" + photoUrl;
                    }

                    // The task is stored so cancelRequests can stop it. On success the loaded
                    // drawable replaces the profile image.
                    mProfilePicLoadingTask = BitmapLoader.loadFromNetwork(photoUrl,
                            new BitmapLoader.OnBitmapLoadedListener() {
                                @Override
                                public void OnBitmapLoaded(CacheableBitmapDrawable result) {
                                    mProfilePhoto.setImageDrawable(result);
                                }
                            });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * User fetch errors are only printed; the header keeps whatever it showed before.
     */
    private ApiErrorListener mUserErrorListener = new ApiErrorListener() {
        @Override
        public void onError(ApiException exception) {
            exception.printStackTrace();
        }
    };

    /**
     * The first call for a list creates its SlideshowAdapter and attaches the click listener.
     * Later calls only swap the items, so pageName matters only on that first call. Any adapter
     * already on the list is assumed to be a SlideshowAdapter.
     */
    private void configureSlideshowAdapter(ListView list,
            List<Slideshow> slideshows, EventTrackerClient.PageName pageName) {
        if (list.getAdapter() != null) {
            ((SlideshowAdapter)list.getAdapter()).setItems(slideshows);
        } else {
            SlideshowAdapter adapter = new SlideshowAdapter(slideshows, pageName);
            list.setAdapter(adapter);
            adapter.setOnSlideshowClickListener(new SlideshowAdapter.OnSlideshowClickListener() {
                @Override
                public void onSlideshowClick(Slideshow slideshow, int position, int slidePosition) {
                    // Opens the player at the clicked slide and remembers the record id for
                    // onBackFromPlayer. The event name is the page name followed by the
                    // BASE_PRESENTATION_DISPLAYED name.
                    mActivity.startPlayer(slideshow.getRecordId(), slidePosition);
                    mOpenedSlideshowRecordId = slideshow.getRecordId();
                    Map<String, String> eventParams = new HashMap<String, String>();
                    eventParams.put(EventTrackerClient.ParameterName.SLIDESHOW_ID.toString(),
                                String.valueOf(slideshow.getSlideshowId()));
                    EventTrackerClient.getInstance().postEvent(
                            String.valueOf(pageName)
                            + EventTrackerClient.EventName.BASE_PRESENTATION_DISPLAYED.toString(),
                            eventParams);
                }
            });
        }
    }

    private void refreshSaved() {
        Log.d(TAG, "Refreshing saved slideshows");
        // Replaces mSavedLoader with the new load. The callback clears the field, stores the list,
        // rebinds the adapter and redraws the tabs.
        mSavedLoader = SlideshareProviderHelper.loadOfflineSlideshows(
                new SlideshareProviderHelper.OnLoadListener<List<Slideshow>>() {
                    @Override
                    public void onLoaded(List<Slideshow> slideshows) {
                        Log.d(TAG, "Loaded " + slideshows.size() + " slideshows from the DB");
                        mSavedLoader = null;
                        mSavedSlideshows = slideshows;

                        configureSlideshowAdapter(mSavedList, mSavedSlideshows,
                                EventTrackerClient.PageName.MYSAVED);
                        refresh();
                    }
                });
    }

    private void refreshUploads() {
        Log.d(TAG, "Refreshing uploaded slideshows");
        mUploadsLoader = SlideshareProviderHelper.loadUserUploads(
                new SlideshareProviderHelper.OnLoadListener<List<Slideshow>>() {
                    @Override
                    public void onLoaded(List<Slideshow> slideshows) {
                        Log.d(TAG, "Loaded " + slideshows.size() + " uploads from the DB");
                        mUploadsLoader = null;
                        mUploadedSlideshows = slideshows;

                        // The uploads tab and its separator become visible only when at least one
                        // upload is loaded. A weight sum of 3 then splits the bar across three
                        // tabs. This code only shows them and does not hide them when a later load
                        // returns none.
                        if (mUploadedSlideshows.size() > 0) {
                            mTabBar.setWeightSum(3);
                            mTabUploads.setVisibility(View.VISIBLE);
                            mSeparatorUploads.setVisibility(View.VISIBLE);
                        }

                        configureSlideshowAdapter(mUploadsList, mUploadedSlideshows,
                                EventTrackerClient.PageName.MYUPLOADED);
                        refresh();
                    }
                });
    }

    private void refreshLikes() {
        Log.d(TAG, "Refreshing likes");
        // Same flow as refreshSaved, for the liked list. It runs on resume, on a likes tab click
        // when the list is empty, and on like-related broadcasts.
        mLikesLoader = SlideshareProviderHelper.loadUserLikes(
                new SlideshareProviderHelper.OnLoadListener<List<Slideshow>>() {
                    @Override
                    public void onLoaded(List<Slideshow> slideshows) {
                        Log.d(TAG, "Loaded " + slideshows.size() + " slideshows from the DB");
                        mLikesLoader = null;
                        mLikedSlideshows = slideshows;

                        configureSlideshowAdapter(mLikesList, mLikedSlideshows,
                                EventTrackerClient.PageName.MYLIKED);
                        refresh();
                    }
                });
    }

    /**
     * Returns the list that belongs to the selected tab. onBackFromPlayer uses it to search the
     * visible rows.
     */
    private ListView getCurrentList() {
        switch (mState) {
            case SAVED:
                return mSavedList;
            case UPLOADS:
                return mUploadsList;
            case LIKES:
                return mLikesList;
            default:
                throw new RuntimeException("MyPocketFragment is in an illegal state");
        }
    }

    /**
     * Dispatches on the broadcast action. Offline deletion or a finished download reloads saved,
     * an uploads sync reloads uploads, and a likes sync, like or unlike reloads likes. Other
     * actions are only logged.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "Received " + action + " local broadcast");
            if (intent.getAction().equals("ACTION_SLIDESHOW_DELETED_OFFLINE")
                    || intent.getAction().equals(
                            "BROADCAST_SLIDESHOW_DOWNLOAD_FINISHED")) {
                refreshSaved();
            } else if (intent.getAction().equals("BROADCAST_UPLOADS_SYNC_FINISHED")) {
                refreshUploads();
            } else if (intent.getAction().equals("BROADCAST_LIKES_SYNC_FINISHED") ||
                    intent.getAction().equals("ACTION_SLIDESHOW_LIKED_FINISHED")
                    || intent.getAction().equals("ACTION_SLIDESHOW_UNLIKED")) {
                Log.d(TAG, "Refreshing Likes");
                refreshLikes();
            }
        }
    };
}
