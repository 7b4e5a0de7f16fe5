package net.zenvilia.mobile.client;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.SsConfigManager;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.bitmap.BinaryRequest;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.exceptions.InvalidRequestException;
import net.zenvilia.mobile.exceptions.MalformedResponseException;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.exceptions.NotFoundException;
import net.zenvilia.mobile.exceptions.PrivateSlideshowNotSupportedException;
import net.zenvilia.mobile.exceptions.ResourceConflictException;
import net.zenvilia.mobile.exceptions.ServerErrorException;
import net.zenvilia.mobile.exceptions.ServerMaintenanceException;
import net.zenvilia.mobile.exceptions.UnauthorizedException;
import net.zenvilia.mobile.gcm.GCMHandler;
import net.zenvilia.mobile.models.Category;
import net.zenvilia.mobile.models.PageData;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.models.Slideshow;
import net.zenvilia.mobile.models.SlideshowType;
import net.zenvilia.mobile.response.CategoriesResponse;
import net.zenvilia.mobile.response.ClippedSlidesResponse;
import net.zenvilia.mobile.response.CreateClipboardResponse;
import net.zenvilia.mobile.response.CurrentUserLikesResponse;
import net.zenvilia.mobile.response.CurrentUserSavesResponse;
import net.zenvilia.mobile.response.CurrentUserUploadsResponse;
import net.zenvilia.mobile.response.DeleteClipResponse;
import net.zenvilia.mobile.response.DeleteClipboardResponse;
import net.zenvilia.mobile.response.FeaturedSlideshowsResponse;
import net.zenvilia.mobile.response.LoginResponse;
import net.zenvilia.mobile.response.NewsFeedResponse;
import net.zenvilia.mobile.response.PeopleResponse;
import net.zenvilia.mobile.response.PreferenceResponse;
import net.zenvilia.mobile.response.SlideshowSearchResponse;
import net.zenvilia.mobile.response.UserClipboardsResponse;
import net.zenvilia.mobile.response.UserLikesResponse;
import net.zenvilia.mobile.response.UserResponse;
import net.zenvilia.mobile.response.UserUploadsResponse;
import net.zenvilia.mobile.tasks.EditClipboardResponse;
import net.zenvilia.mobile.utils.SharedPrefUtils;
import net.zenvilia.mobile.utils.SharedPrefUtils$AccessTokenCallback;
import net.zenvilia.mobile.utils.SnappyDBUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class VolleyClient {

    /**
     * This is the first-attempt timeout. The retry policy in createRestfulRequest doubles it for
     * the single retry.
     */
    private static final int DEFAULT_RETRY_POLICY_INITIAL_TIMEOUT_MS = 50000; // 50 seconds

    /**
     * This must match the server's "message" text exactly for detectClientError to recognise a
     * private slideshow.
     */
    public static final String PRIVATE_SLIDESHOW_INACCESSIBLE_ERROR_MESSAGE = "private slideshow inaccessible";

    // API endpoints begin
    private static final String API_PATH = "/api/v3/";
    /**
     * generateUrl compares against this exact string to skip the API path prefix.
     */
    private static final String OAUTH_PATH = "/oauth2/token";
    private static final String LOGIN_CALLBACK = "android_login_callback";
    private static final String LOGOUT_CALLBACK = "android_logout_callback";
    // API endpoints end

    // Default configs values
    private static final String DEFAULT_API_BASE_URL = "https://www.zenvilia.net";
    private static final String DEFAULT_CLIENT_APP_ID = "YOUR_CLIENT_APP_ID";

    /**
     * The client is created lazily on the first getInstance call. The host and client id are read
     * only once, so later preference changes take effect only when the process restarts.
     */
    private static VolleyClient sInstance;

    /**
     * This field initializer runs before the constructor body, so App must already be initialized
     * when the client is first created.
     */
    private final RequestQueue mRequestQueue = App.getInstance().getRequestQueue();

    private final String mBaseUrl;
    private final String mClientAppId;
    private final NetworkStack mNetworkStack = new NetworkStack();

    public static VolleyClient getInstance() {
        if (sInstance == null) {
            sInstance = new VolleyClient();
        }
        return sInstance;
    }

    private VolleyClient() {
        final SsConfigManager configManager = SsConfigManager.getInstance();
        mBaseUrl = configManager.getHostNamePref(DEFAULT_API_BASE_URL);
        mClientAppId = configManager.getClientAppIdPref(DEFAULT_CLIENT_APP_ID);
    }

    public void cancelRequests(final Object tag) {
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // The tag must not be null, or this throws NullPointerException. Requests that
                // were queued without a tag never match.
                return tag.equals(request.getTag());
            }
        });
    }

    /**
     * This cancels every request in the shared queue, including requests queued elsewhere in the
     * app and synchronous requests that callers are still waiting on.
     */
    public void cancelAllRequests() {
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /**
     * Calling this creates the singleton if it doesn't exist yet.
     */
    public static String getBaseUrl() {
        return VolleyClient.getInstance().mBaseUrl;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public NetworkStack getNetworkStack() {
        return mNetworkStack;
    }

    /**
	 * Login with standard Slideshare account
	 * 
     * @param activity the foreground activity
	 * @param username
	 * @param password
	 * @param responseListener login was successful
	 * @param errorListener error occurred
     * @param tag tag to identify the API operation
	 */
	public void loginWithSlideshare(final Activity activity, String username, String password,
                                    Response.Listener<JSONObject> responseListener,
                                    ApiErrorListener errorListener, final Object tag) {
		final Response.ErrorListener respErrorListener = makeVolleyErrorListener(errorListener);
		Map<String, Object> params = makeOauthPasswordParam(username, password);
        // Login calls carry no access token because they are what obtains one.
        runAsyncRequest(activity, Request.Method.POST, OAUTH_PATH, params, responseListener, respErrorListener, tag, false);
	}

    /**
     * Reset request for standard Slideshare account
     *
     * @param username    registered email
     * @param responseListener login was successful
     * @param errorListener error occurred
     * @param tag tag to identify the API operation
     */
    public void slidesharePasswordReset(final String username, Response.Listener<String> responseListener,
                                        ApiErrorListener errorListener, final Object tag) {
        final Response.ErrorListener respErrorListener = makeVolleyErrorListener(errorListener);
        // This request bypasses createRestfulRequest, so it gets Volley's own retry policy instead
        // of the 50 second one, and it returns the raw body as a String.
        final StringRequest sr = new StringRequest(Request.Method.POST, mBaseUrl + "/forgot-password",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        responseListener.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        respErrorListener.onErrorResponse(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", username);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // This header declares the form encoding that Volley uses for the getParams body.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        sr.setTag(tag);
        mRequestQueue.add(sr);
    }

    public void sendForgotPassword(final String email, Response.Listener<String> responseListener,
                                   ApiErrorListener errorListener, final Object tag) {
        slidesharePasswordReset(email, responseListener, errorListener, tag);
    }

    /**
     * Login with standard Slideshare account, synchronously
     */
    public LoginResponse login(String username, String password) throws ApiException, InterruptedException {
        return runSyncRequest(Request.Method.POST, OAUTH_PATH, makeOauthPasswordParam(username, password), false, LoginResponse.class);
    }

    /**
     * Login through LI with the li_at cookie, synchronously
     */
    public LoginResponse loginWithLinkedIn(String liAt) throws ApiException, InterruptedException {
        final Map<String, Object> params = makeOauthExternalAppParam();
        params.put("provider", "linkedin");
        params.put("li_at", liAt);
        return runSyncRequest(Request.Method.POST, OAUTH_PATH, params, false, LoginResponse.class);
    }

    /**
     * Login through FB with its access token, synchronously
     */
    public LoginResponse loginWithFacebook(String fbAccessToken) throws ApiException, InterruptedException {
        final Map<String, Object> params = makeOauthExternalAppParam();
        params.put("provider", "facebook");
        params.put("access_token", fbAccessToken);
        return runSyncRequest(Request.Method.POST, OAUTH_PATH, params, false, LoginResponse.class);
    }
	
	/**
	 * Login through FB
	 * 
     * @param activity the foreground activity
	 * @param fbAccessToken
	 * @param responseListener login was successful
	 * @param errorListener error occurred
     * @param tag tag to identify the API operation
	 */
	public void loginWithFacebook(Activity activity, String fbAccessToken,
                                  Response.Listener<JSONObject> responseListener,
                                  ApiErrorListener errorListener, final Object tag) {
		// This returns a fresh map each time, so adding provider fields doesn't affect other
		// calls.
		final Map<String, Object> params = makeOauthExternalAppParam();
		params.put("provider", "facebook");
		params.put("access_token", fbAccessToken);
		
		final Response.ErrorListener respErrorListener = makeVolleyErrorListener(errorListener);
        runAsyncRequest(activity, Request.Method.POST, OAUTH_PATH, params, responseListener, respErrorListener, tag, false);
	}
	
	/**
	 * Login through LI
	 * 
     * @param activity the foreground activity
	 * @param liAt
	 * @param responseListener login was successful
	 * @param errorListener error occurred
     * @param tag tag to identify the API operation
	 */
	public void loginWithLinkedin(Activity activity, String liAt,
                                  Response.Listener<JSONObject> responseListener,
                                  ApiErrorListener errorListener, final Object tag) {
		final Map<String, Object> params = makeOauthExternalAppParam();
		params.put("provider", "linkedin");
		params.put("li_at", liAt);
		
		final Response.ErrorListener respErrorListener = makeVolleyErrorListener(errorListener);
        runAsyncRequest(activity, Request.Method.POST, OAUTH_PATH, params, responseListener, respErrorListener, tag,false);
	}
	
	/**
	 * Returns details of an individual slideshow
	 * 
	 * @param ssId
	 * @return the slideshow
	 * @throws ApiException
	 * @throws InterruptedException
	 */
	public Slideshow getSlideshow(int ssId) throws ApiException, InterruptedException {
		final Map<String, Object> params = new HashMap<String, Object>();
		// A token is attached only when an account is configured, so public slideshows can still
		// be fetched while logged out.
		final boolean useAccessToken = Util.isSlideshareAccountConfigured(App.getContext());
		setSlideshowParameters(params);
		
        Slideshow response = runSyncRequest(Request.Method.GET, "slideshows/" + ssId, params, useAccessToken, Slideshow.class);
		
		return response;
	}

    /**
     * Returns newsfeed data
     *
     * @param limit
     * @return newsfeed data
     * @throws ApiException
     * @throws InterruptedException
     */
    public NewsFeedResponse getNewsFeed(int limit) throws ApiException, InterruptedException {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("limit", limit);
        params.put("slideshow_types", SlideshowType.getTypesValues());
        setSlideshowParameters(params);

        long lastUpdate = Util.getLastNewsfeedUpdate();

        // last_updated is sent only when it is positive. Zero or a negative value leaves it out.
        if (lastUpdate > 0){
            params.put("last_updated", lastUpdate);
        }

		return runSyncRequest(Request.Method.GET, "newsfeed", params, true, NewsFeedResponse.class);
    }

	/**
	 * Returns uploads data
	 *
	 * @return uploads json data
	 * @throws ApiException
	 * @throws InterruptedException
	 */
	public CurrentUserUploadsResponse getCurrentUserUploads() throws ApiException, InterruptedException {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("slideshow_types", SlideshowType.getTypesValues());
		setSlideshowParameters(params);

		return runSyncRequest(Request.Method.GET, "uploads", params, true, CurrentUserUploadsResponse.class);
	}

	/**
	 * Returns likes data
	 *
	 * @return likes json data
	 * @throws ApiException
	 * @throws InterruptedException
	 */
	public CurrentUserLikesResponse getCurrentUserLikes() throws ApiException, InterruptedException {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("slideshow_types", SlideshowType.getTypesValues());
		setSlideshowParameters(params);

		return runSyncRequest(Request.Method.GET, "favorites", params, true, CurrentUserLikesResponse.class);
	}

	/**
	 * Returns saved slidedshows updates
	 *
	 * @return saves json data
	 * @throws ApiException
	 * @throws InterruptedException
	 */
	public CurrentUserSavesResponse getCurrentUserSaves() throws ApiException, InterruptedException {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("slideshow_types", SlideshowType.getTypesValues());
		setSlideshowParameters(params);

		return runSyncRequest(Request.Method.GET, "saves", params, true, CurrentUserSavesResponse.class);
	}

    /**
     * Returns Featured slideshows data
     *
     * @param categoryIds preferred categories
     * @param limit max number of slides to fetch
     * @return The Featured slideshows data
     * @throws ApiException
     * @throws InterruptedException
     */
    public FeaturedSlideshowsResponse getFeatured(Integer[] categoryIds, int limit) throws ApiException, InterruptedException {
        final Map<String, Object> params = new HashMap<String, Object>();

        // A null or empty category array is left out, not sent empty.
        if (categoryIds != null && categoryIds.length > 0) {
            params.put("categories", categoryIds);
        }

        params.put("limit", limit);
        params.put("slideshow_types", SlideshowType.getTypesValues());
        setSlideshowParameters(params);

        return runSyncRequest(Request.Method.GET, "featured", params, true, FeaturedSlideshowsResponse.class);
    }

    /**
     * User has liked the slideshow
     *
     * @param slideshowId
     * @param userId the liking user
     * @throws ApiException
     * @throws InterruptedException
     */
    public void likeSlideshow(int slideshowId, int userId) throws ApiException, InterruptedException {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("source", "newsfeed");
        params.put("post_to_linkedin", SharedPrefUtils.shouldPostLikesToLinkedIn());
        params.put("user_id", userId);

        runSyncRequest(Request.Method.POST, "slideshows/" + slideshowId + "/favorites", params, true);
    }

	/**
	 * User has clipped the slide
	 *
	 * @param slide
	 * @throws ApiException
	 * @throws InterruptedException
	 */
	public void postClip(Slide slide) throws ApiException, InterruptedException {
		final Map<String, Object> params = new HashMap<String, Object>();

		// server positions are one based, local positions are zero based
		params.put("position", slide.getPosition()+1);
		// the clipboard the user picked last (the default one)
		params.put("clipboard_id", SnappyDBUtils.getDefaultClipboardId());

		runSyncRequest(Request.Method.POST, "slideshows/" + slide.getSlideshowId() + "/clips", params, true);
	}

	/**
	 * User has unclipped the slide
	 *
	 * @param clipId the clip
	 * @return the clipboards the clip was removed from
	 * @throws ApiException
	 * @throws InterruptedException
	 */
	public DeleteClipResponse deleteClip(int clipId) throws ApiException, InterruptedException {
		final Map<String, Object> params = new HashMap<String, Object>();

		return runSyncRequest(Request.Method.DELETE, "clips/" + clipId, params, true, DeleteClipResponse.class);
	}
	
	/**
	 * User has unliked the slideshow
	 * 
	 * @param slideshowId
	 * @throws ApiException
	 * @throws InterruptedException
	 */
	public void unlikeSlideshow(int slideshowId) throws ApiException, InterruptedException {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("source", "newsfeed");

		runSyncRequest(Request.Method.DELETE, "slideshows/" + slideshowId + "/favorites", params, true);
	}

	/**
	 * User has saved a slidedshow
	 * 
	 * @param slideshowId
	 * @throws ApiException
	 * @throws InterruptedException
	 */
	public void saveSlideshow(int slideshowId) throws ApiException, InterruptedException {
		final Map<String, Object> params = new HashMap<String, Object>();
		
		runSyncRequest(Request.Method.POST, "slideshows/" + slideshowId + "/saves", params, true);
	}
	
	/**
	 * User has unsaved a slideshow
	 * 
	 * @param slideshowId
	 * @throws ApiException
	 * @throws InterruptedException
	 */
	public void unsaveSlideshow(int slideshowId) throws ApiException, InterruptedException {
		final Map<String, Object> params = new HashMap<String, Object>();
		
		runSyncRequest(Request.Method.DELETE, "slideshows/" + slideshowId + "/saves", params, true);
	}

	/**
	 * Update user prefs
	 * 
	 * @throws ApiException
	 * @throws InterruptedException
	 */
	public PreferenceResponse updatePreferences(Map<String, Object> preferences) throws ApiException, InterruptedException {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("prefs", preferences);
		
		return runSyncRequest(Request.Method.POST, "preferences", params, true, PreferenceResponse.class);
	}
	
	/**
	 * Searches for slideshows
	 * 
	 * @param query
	 * @param pageNumber
	 * @param numItemsPerPage
	 * @return The search result
	 * @throws InterruptedException
	 * @throws ApiException
	 */
	public SlideshowSearchResponse search(String query, int pageNumber, int numItemsPerPage) throws InterruptedException, ApiException {
		Timber.d("Search. Query = " + query);

		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("q", query);
		setSlideshowParameters(params);
		params.put("page", pageNumber);
		params.put("items_per_page", numItemsPerPage);
		params.put("slideshow_types", SlideshowType.getTypesValues());

		return runSyncRequest(Request.Method.GET, "search", params, true, SlideshowSearchResponse.class);
	}
	
	/**
	 * Bind GCM
	 * 
	 * @param registrationId
	 * @return
	 * @throws InterruptedException
	 * @throws ApiException
	 */
	public JSONObject sendLoginCallback(String registrationId) throws InterruptedException, ApiException {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("registration_id", registrationId);
		// The same registration id is later sent to LOGOUT_CALLBACK by unbindGCM.
		return runSyncRequest(Request.Method.POST, LOGIN_CALLBACK, params, true);
	}
	
	/**
	 * Unbind GCM
	 * 
	 * @param responseListener the raw response body
	 * @param errorListener error occurred
	 * @param tag tag to identify the API operation
	 */
	public void sendLogoutCallback(Response.Listener<String> responseListener, ApiErrorListener errorListener,
								   final Object tag) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("registration_id", GCMHandler.getInstance().getRegistrationId(App.getContext()));
		params.put("client_id", mClientAppId);
		
		runAsyncRequest(null, Request.Method.POST, LOGOUT_CALLBACK, params, responseListener,
				makeVolleyErrorListener(errorListener), tag, true, String.class);
	}

    /**
     * Returns the categories the slideshare account follows
     *
     * @return the categories
     * @throws ApiException
     * @throws InterruptedException
     */
    public CategoriesResponse getCategories() throws ApiException, InterruptedException {
        final String endpoint = String.format("users/%s/categories", Util.getSlideshareUserId());

        return runSyncRequest(Request.Method.GET, endpoint, new HashMap<String, Object>(), true, CategoriesResponse.class);
    }

    public boolean addCategory(Category category) throws ApiException, InterruptedException {
        boolean success = false;
        final Map<String, Object> params = new HashMap<String, Object>();
        // The category id is sent as a string in the POST body.
        params.put("id", Integer.toString(category.mRemoteId));
        final String endpoint = String.format("users/%s/categories", Util.getSlideshareUserId());

        // A failed request still throws ApiException. This method returns false only when the
        // response arrives but has no boolean "success" field.
        try {
            success = runSyncRequest(Request.Method.POST, endpoint, params, true)
                    .getBoolean("success");
        } catch (JSONException e) {
            Timber.w(e, "Failed following the category: " + e.getMessage());
        }

        return success;
    }

    public boolean removeCategory(Category category) throws ApiException, InterruptedException {
        boolean success = false;
        // The %d format requires an integral mRemoteId, and the id becomes part of the path.
        // Following sends the same id in the body instead.
        final String endpoint = String.format("users/%s/categories/%d", Util.getSlideshareUserId(), category.mRemoteId);

        // As with following, a transport error propagates, while a missing "success" field yields
        // false.
        try {
            success = runSyncRequest(Request.Method.DELETE, endpoint, new HashMap<String, Object>(), true).
                    getBoolean("success");
        } catch (JSONException e) {
            Timber.w(e, "Failed unfollowing the category: " + e.getMessage());
        }

        return success;
    }

    /**
     * Refresh the current access token using the saved refresh token
     *
     * @param refreshToken
     * @return The new access token details
     * @throws ApiException
     * @throws InterruptedException
     */
    public LoginResponse refreshToken(String refreshToken) throws ApiException, InterruptedException {
        Map<String, Object> params = new HashMap<>();
        params.put("grant_type", "refresh_token");
        params.put("client_id", mClientAppId);
        params.put("refresh_token", refreshToken);

        // No access token is attached here. The refresh token authenticates the call, so
        // refreshing doesn't depend on the token being replaced.
        return runSyncRequest(Request.Method.POST, OAUTH_PATH, params, false, LoginResponse.class);
    }

	/**
	 * Resolve a slideshare path
	 *
	 * @param path the path
	 * @return The path resolution
     * @throws InterruptedException
     * @throws ApiException
	 */
	public PageData resolvePath(String path) throws InterruptedException, ApiException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("path", path);
		setSlideshowParameters(params);
		// As with getSlideshow, the token is attached only when an account is configured.
		final boolean useAccessToken = Util.isSlideshareAccountConfigured(App.getContext());

		try {
			return PageData.fromJson(runSyncRequest(Request.Method.GET, "resolve_path", params, useAccessToken));
		} catch (JSONException e) {
			Timber.e(e, "Couldn't read the path resolution: " + e.getMessage());
			throw new MalformedResponseException();
		}
	}

	/**
	 * Downloads a binary file from the given URL.
	 * The request is run synchronously.
	 *
	 * @param url The file URL
     * @param requestPriority the request priority
	 * @return The download file's content
	 * @throws ApiException
	 * @throws InterruptedException
	 */
	public byte[] fetchBinary(String url, Request.Priority requestPriority) throws ApiException, InterruptedException {
		return downloadBinary(url, requestPriority);
	}

	public byte[] downloadBinary(String url, Request.Priority requestPriority) throws ApiException, InterruptedException {
		// The future serves as both the success and error listener. setRequest lets cancel(true)
		// reach the queued request.
		final RequestFuture<byte[]> future = RequestFuture.newFuture();
		final BinaryRequest req = new BinaryRequest(url, future, future);
        // A null priority keeps the BinaryRequest's own default.
        if (requestPriority != null) {
            req.setPriority(requestPriority);
        }
		future.setRequest(req);
		mRequestQueue.add(req);
		
		try {
			return future.get();
		} catch (ExecutionException e) {
            Timber.w(e, "Request execution exception " + e.getMessage());
			if (e.getCause() instanceof VolleyError) {
				// Volley errors are converted exactly as in runSyncRequest. Binary downloads don't
				// trigger logout or the maintenance toast.
				throw convertVolleyError((VolleyError) e.getCause());
			} else {
                // Shouldn't happen
                final ServerErrorException exception = new ServerErrorException(e.getMessage());
				exception.initCause(e);
				throw exception;
			}
		} catch (InterruptedException e) {
            Timber.d("Interrupting request for URL " + url);
			// Cancelling stops the download before the interrupt is passed on to the caller.
			future.cancel(true);
			throw e;
		}
	}

    /**
     * Get the user's followed and following lists
     *
     * @return The followers_following endpoint json data
     * @throws ApiException
     * @throws InterruptedException
     */
    public PeopleResponse getFollowersAndFollowing() throws ApiException, InterruptedException {
        return runSyncRequest(Request.Method.GET, "followers_following", new HashMap<String, Object>(), true, PeopleResponse.class);
	}

    /**
     * Follow the user with the provided ID
     *
     * @param userId the user ID
     * @throws ApiException
     * @throws InterruptedException
     */
    public void followUser(int userId) throws ApiException, InterruptedException {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", String.valueOf(userId));
        runSyncRequest(Request.Method.POST, "follow", params, true);
	}

    /**
     * Unfollow the user with the provided ID
     *
     * @param userId the user ID
     * @throws ApiException
     * @throws InterruptedException
     */
    public void unfollowUser(int userId) throws ApiException, InterruptedException {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", String.valueOf(userId));
        runSyncRequest(Request.Method.POST, "unfollow", params, true);
	}

    /**
     * Get user information
     *
     * @param userId the selected user
     * @throws ApiException
     * @throws InterruptedException
     */
    public UserResponse getUser(int userId) throws ApiException, InterruptedException {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", String.valueOf(userId));
        // This is sent without a token, so it works with no account configured and never throws
        // UnauthorizedException for a missing token.
        return runSyncRequest(Request.Method.GET, "people/info", params, false, UserResponse.class);
    }

    /**
     * Get user uploads
     *
     * @param userId the selected user
     * @return uploads json data
     * @throws ApiException
     * @throws InterruptedException
     */
    public UserUploadsResponse getUserUploads(int userId) throws ApiException, InterruptedException {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("slideshow_types", SlideshowType.getTypesValues());
        params.put("user_id", String.valueOf(userId));
        setSlideshowParameters(params);
        return runSyncRequest(Request.Method.GET, "people/uploads", params, true, UserUploadsResponse.class);
    }

    /**
     * Get user likes
     *
     * @param userId the selected user
     * @return likes json data
     * @throws ApiException
     * @throws InterruptedException
     */
    public UserLikesResponse getUserLikes(int userId) throws ApiException, InterruptedException {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("slideshow_types", SlideshowType.getTypesValues());
        params.put("user_id", String.valueOf(userId));
        setSlideshowParameters(params);
        return runSyncRequest(Request.Method.GET, "people/favorites", params, true, UserLikesResponse.class);
    }

    /**
     * Returns user followers info data
     *
     * @param userId
     * @param offset pagination parameter. Offset of the items to fetch
     * @param limit additionally, limit param allowed to limit the number of items fetched
     * @return followers json data
     */
    public PeopleResponse getFollowers(int userId, int offset, int limit) throws ApiException, InterruptedException {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        params.put("offset", offset);
        params.put("limit", limit);
        // No token is attached here, and user_id is sent as a number rather than a string.
        return runSyncRequest(Request.Method.GET, "people/followers", params, false, PeopleResponse.class);
    }

    /**
     * Returns followed by user info data
     * @param userId
     * @param offset pagination parameter. Offset of the items to fetch
     * @param limit additionally, limit param allowed to limit the number of items fetched
     * @return followings json data
     *
     */
    public PeopleResponse getFollowing(int userId, int offset, int limit) throws ApiException, InterruptedException {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        params.put("offset", offset);
        params.put("limit", limit);
        // No token is attached here, and user_id is sent as a number rather than a string.
        return runSyncRequest(Request.Method.GET, "people/following", params, false, PeopleResponse.class);
    }

    /**
     * Returns the clipboards of the user
     *
     * @param userId the selected user
     */
    public UserClipboardsResponse getUserClipboards(int userId) throws ApiException, InterruptedException {
        return runSyncRequest(Request.Method.GET, "users/" + userId + "/clipboards", new HashMap<String, Object>(), true, UserClipboardsResponse.class);
    }

    /**
     * Returns the clipped slides of a clipboard
     *
     * @param clipboardId the clipboard
     */
    public ClippedSlidesResponse getClippedSlides(int clipboardId) throws ApiException, InterruptedException {
        final Map<String, Object> params = new HashMap<String, Object>();
        setSlideshowParameters(params);
        return runSyncRequest(Request.Method.GET, "clipboards/" + clipboardId + "/clipped_slides", params,
                Util.isSlideshareAccountConfigured(App.getContext()), ClippedSlidesResponse.class);
    }

    /**
     * Creates a clipboard for the current user
     */
    public CreateClipboardResponse createClipboard(String title, String coverPhoto, boolean isPrivate) throws ApiException, InterruptedException {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("title", title);
        params.put("private", isPrivate);
        if (coverPhoto != null) {
            params.put("cover_photo", coverPhoto);
        }
        return runSyncRequest(Request.Method.POST, "clipboards", params, true, CreateClipboardResponse.class);
    }

    /**
     * Changes the title and privacy of a clipboard
     */
    public EditClipboardResponse editClipboard(int clipboardId, String title, boolean isPrivate) throws ApiException, InterruptedException {
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("title", title);
        params.put("private", isPrivate);
        return runSyncRequest(Request.Method.PUT, "clipboards/" + clipboardId, params, true, EditClipboardResponse.class);
    }

    /**
     * Deletes a clipboard
     */
    public DeleteClipboardResponse deleteClipboard(int clipboardId) throws ApiException, InterruptedException {
        return runSyncRequest(Request.Method.DELETE, "clipboards/" + clipboardId, new HashMap<String, Object>(), true, DeleteClipboardResponse.class);
    }

    private void runAsyncRequest(final Activity activity, final int method, final String getObjectMethod, final Map<String, Object> params,
                                 final Response.Listener<JSONObject> responseListener,
                                 final Response.ErrorListener errorListener, final Object tag, boolean useAccessToken) {
        runAsyncRequest(activity, method, getObjectMethod, params, responseListener, errorListener, tag, useAccessToken, JSONObject.class);
    }

    private void runAsyncRequest(final Activity activity, final int method, final String getObjectMethod, final Map<String, Object> params,
                                 final Response.Listener responseListener,
                                 final Response.ErrorListener errorListener, final Object tag, boolean useAccessToken,
                                 final Class responseClass) {
        // With a token, the request is built and queued only inside the token callback, after the
        // token has arrived. Without one, it is queued immediately.
        if (useAccessToken) {
            SharedPrefUtils.fetchAccessToken(new SharedPrefUtils$AccessTokenCallback() {
                @Override
                public void onTokenReceived(String accessToken) {
                    final Request req = createRestfulRequest(method, getObjectMethod, accessToken, params, responseListener, errorListener, tag, responseClass);
                    mRequestQueue.add(req);
                }

                @Override
                public void onTokenUnavailable() {
                    Timber.e("Cannot retrieve access token");
                    errorListener.onErrorResponse(new AuthFailureError("Cannot retrieve access token"));
                }
            });
        } else {
            final Request req = createRestfulRequest(method, getObjectMethod, null, params, responseListener, errorListener, tag, responseClass);
            mRequestQueue.add(req);
        }
    }

    private JSONObject runSyncRequest(int method, String getUrlEndpoint,
			Map<String, Object> params, boolean useAccessToken) throws ApiException, InterruptedException {
		return runSyncRequest(method, getUrlEndpoint, params, useAccessToken, JSONObject.class);
	}

    private <T> T runSyncRequest(int method, String getUrlEndpoint,
			Map<String, Object> params, boolean useAccessToken, Class<T> responseClass) throws ApiException, InterruptedException {
		
		String accessToken = null;
		
		// The token is looked up before anything is queued. If no token is available, this fails
		// with UnauthorizedException without touching the network.
		if (useAccessToken) {
			accessToken = Util.getSlideshareAuthToken(App.getInstance());
			
			if (accessToken == null) {
				throw new UnauthorizedException("Cannot retrieve auth token for user");
			}
		}
		
		final RequestFuture<T> future = RequestFuture.newFuture();
		// Synchronous requests get a null tag, so cancelRequests(tag) never matches them. Only
		// cancelAllRequests or an interrupt of the waiting thread stops them.
		final RestfulJsonRequest req = createRestfulRequest(method, getUrlEndpoint, accessToken, params, future, future, null, responseClass);
		// The future needs the request so that future.cancel(true) below also cancels the queued
		// Volley request.
		future.setRequest(req);
		mRequestQueue.add(req);
		
		try {
			// This blocks the calling thread until Volley delivers a result or an error. Don't
			// call it on the thread that Volley delivers responses to.
			return future.get();
		} catch (InterruptedException e) {
            Timber.w(e, "Request interrupted " + e.getMessage());
			// This cancels the Volley request so it doesn't keep running after the caller has
			// given up. Rethrowing keeps the interrupt visible to the caller.
			future.cancel(true);
			throw e;
		} catch (ExecutionException e) {
            Timber.w(e, "Request execution exception " + e.getMessage());
            final Throwable cause = e.getCause();

			// Any non-Volley cause is wrapped as a ServerErrorException. The ExecutionException is
			// kept as its cause, so callers only ever see ApiException or InterruptedException.
			if (!(cause instanceof VolleyError)) {
                // Shouldn't happen
                final ServerErrorException exception = new ServerErrorException(e.getMessage());
				exception.initCause(e);
                throw exception;
			}

            // Volley raises AuthFailureError for 401 and 403 responses. The user is logged out
            // before the error is converted, so the caller still receives an ApiException (a
            // client error for these codes) but the session is already gone.
            if (cause instanceof AuthFailureError) {
                Util.logout();
            }

            final ApiException slideshareException = convertVolleyError((VolleyError) cause);

            // Only the blocking path shows this toast and performs the logout above. Errors on the
            // async path go through makeVolleyErrorListener, which only converts and forwards
            // them.
            if (slideshareException instanceof ServerMaintenanceException) {
                Util.showServerMaintenanceToast();
            }

            throw slideshareException;
		}
	}

	private RestfulJsonRequest createRestfulRequest(int method, String getUrlEndpoint,
			String accessToken, Map<String, Object> params,
			final Response.Listener responseListener, Response.ErrorListener errorListener, final Object tag,
			Class responseClass) {
		// This adds access_token to the caller's own map, so every params map passed in must be
		// mutable and must not be reused for another request. The callers here always build a
		// fresh HashMap for each call.
		if (accessToken != null) {
			params.put("access_token", accessToken);
		}
		
		final String url = generateUrl(getUrlEndpoint);
        Timber.d("Requesting async request " + url);
		// The wrapper tolerates a null responseListener. The errorListener is passed through
		// unchanged.
		final RestfulJsonRequest req = new RestfulJsonRequest(method, url, params,
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						if (responseListener != null) {
							responseListener.onResponse(response);
						}
					};
				}, errorListener, responseClass);
		
		// This allows one retry. With Volley's default backoff multiplier of 1, the first attempt
		// times out after 50000 ms and the retry after 100000 ms. A dead connection can therefore
		// block a synchronous caller for about 150 seconds.
		req.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_RETRY_POLICY_INITIAL_TIMEOUT_MS, 
				1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Untagged requests keep Volley's default null tag.
        if (tag != null) {
            Timber.d(String.format("URL %s - TAG:%s", url, tag.toString()));
            req.setTag(tag);
        }

		return req;
	}

	/**
	 * This asks the server for slide images at both widths the app displays. The values go into a
	 * set, so equal widths are sent once: for example, 320 and 320 become a single value. The
	 * order of the resulting array is unspecified.
	 */
	private void setSlideshowParameters(Map<String, Object> params) {
        final Resources res = App.getInstance().getResources();
        final Set<Integer> slideImgWidths = new HashSet<Integer>();
        slideImgWidths.add(res.getInteger(R.integer.slide_width_feed));
        slideImgWidths.add(res.getInteger(R.integer.slide_width_full_screen));

        // This is sent as an Object[], and its encoding is left to RestfulJsonRequest.
        params.put("max_widths", slideImgWidths.toArray());

		// Clip details are requested only for super users.
		if (Util.isSuperUser()) {
			params.put("show_clip_details", true);
		}
	}

	private String generateUrl(String urlEndpoint) {
		final StringBuilder sb = new StringBuilder(mBaseUrl);
		if (!OAUTH_PATH.equals(urlEndpoint)) {
			sb.append(API_PATH);
		}
		sb.append(urlEndpoint);
		return sb.toString();
	}

	private Map<String, Object> makeOauthPasswordParam(String username, String password) {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("password", password);
		params.put("grant_type", "password");
		params.put("client_id", mClientAppId);
		return params;
	}
	
	private Map<String, Object> makeOauthExternalAppParam() {
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("grant_type", "external_app");
		params.put("client_id", mClientAppId);
		
		return params;
	}

    /**
     * Returns a {@link Response.ErrorListener} that converts Volley errors into
     * {@link ApiException} so the consumer only has access to the
     * {@link ApiException} type and doesn't have to worry about the Volley
     * abstraction.
     * @param errorListener
     * @return The error listener.
     */
	private Response.ErrorListener makeVolleyErrorListener(final ApiErrorListener errorListener) {
        // On the async path, errors are converted to ApiException but don't trigger logout or the
        // maintenance toast. If errorListener is null, the error is only logged.
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Timber.w(error, "Error occurred: " + error.getMessage());

                if (errorListener != null) {
                    errorListener.onApiError(convertVolleyError(error));
                }
            }
        };
	}

    /**
     * Returns {@link NoNetworkErrorException} for {@link com.android.volley.NoConnectionError} with
     * a cause of type {@link java.net.ConnectException} or {@link java.net.UnknownHostException}<p>
     * a client error for 4xx status codes<p>
     * {@link ServerMaintenanceException} for 503<p>
     * {@link ServerErrorException} otherwise.
     * @param volleyError
     * @return ApiException object
     */
    public static ApiException convertVolleyError(VolleyError volleyError) {
        final ApiException slideshareError;

        // The request failed due to no connection. Return a representing error.
        if (volleyError instanceof NoConnectionError && (volleyError.getCause() instanceof ConnectException
                || volleyError.getCause() instanceof UnknownHostException)) {
            slideshareError = new NoNetworkErrorException(volleyError.getMessage(), volleyError);
        } else if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode >= 400 &&
                volleyError.networkResponse.statusCode < 500) {
            slideshareError = detectClientError(volleyError.networkResponse, volleyError.getMessage());
        } else if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 503) {
            slideshareError = new ServerMaintenanceException(volleyError.getMessage());
        } else {
            slideshareError = new ServerErrorException(volleyError.getMessage());
        }

        return slideshareError;
    }

    /**
     * Further detect more specific details in the client code error.
     * E.g. parsing the JSON object to determine the cause of the error.
     */
    private static ApiException detectClientError(NetworkResponse networkResponse, String message) {
        // This starts as the generic client error; 404 and 409 get their own types. Only a 404
        // with a body can be refined further. A body that isn't JSON, or that lacks "error" or
        // "message", throws JSONException, which is caught below, so the 404 error is kept.
        ApiException clientError = new InvalidRequestException(message);
        if (networkResponse.statusCode == 404) {
            clientError = new NotFoundException(networkResponse);
        } else if (networkResponse.statusCode == 409) {
            clientError = new ResourceConflictException(message);
        }

        try {
            if (networkResponse.data != null) {
                if (networkResponse.statusCode == 404) { // Resource not found error
                    // The body bytes are decoded with the platform default charset, which is UTF-8
                    // on Android.
                    final JSONObject networkResponseJSON = new JSONObject(new String(networkResponse.data));
                    // Both conditions must hold: the error code is -1 and the message matches the
                    // constant exactly. A different wording from the server leaves the result as
                    // InvalidRequestException.
                    if (networkResponseJSON.getInt("error") == -1 && PRIVATE_SLIDESHOW_INACCESSIBLE_ERROR_MESSAGE
                            .equals(networkResponseJSON.getString("message"))) { // Got private slideshow error response from API
                        clientError = new PrivateSlideshowNotSupportedException(networkResponseJSON.getString("message"));
                    }
                }
            }
        } catch (JSONException e) {
            Timber.w(e, e.getMessage());
        }

        return clientError;
    }
}
