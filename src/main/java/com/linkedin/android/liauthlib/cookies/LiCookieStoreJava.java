/*
 * Keeps cookies in an in-memory java.net store taken from a fresh CookieManager and mirrors them
 * into SharedPreferences. Each preference key is a URI string, and its value is a JSON object that
 * maps a cookie name to its encoded cookie string. The constructor reloads every stored entry into
 * memory. add rewrites a URI's whole entry, get and getCookies prune stored entries, and remove
 * and removeAll change both copies. The public methods, except remove's in-memory step and
 * getURIs, first reduce a URI to scheme http plus host.
 */
package com.linkedin.android.liauthlib.cookies;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.linkedin.android.liauthlib.annotations.Experimental;

import java.lang.ref.WeakReference;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link CookieStore} implementation which implicitly stores to and loads
 * from {@link SharedPreferences} storage.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@Experimental
public class LiCookieStoreJava implements CookieStore {
  /**
   * removeAll clears this entire preference file, not just cookie keys.
   */
  private static final String PREFS = "linkedin_cookie_store";
  private final CookieStore mCookieStore;
  /**
   * Once the context is gone, isActive reports false and getContext returns null, which getPrefs
   * then dereferences.
   */
  private final WeakReference<Context> mContext;

  public LiCookieStoreJava(Context context) {
    mContext = new WeakReference<Context>(context.getApplicationContext());
    mCookieStore = new CookieManager().getCookieStore();
    Map<String, ?> uriToJsonMap = getPrefs().getAll();
    if (uriToJsonMap != null) {
      // Populate the in-memory store from the persisted cookies.
      for (String uriStr : uriToJsonMap.keySet()) {
        try {
          URI uri = new URI(uriStr);
          // The value is read again by key, so an unparsable entry becomes an empty object and
          // loads nothing.
          JSONObject json = getCookiesForUriInPref(uri);
          Iterator<?> cookies = json.keys();
          while (cookies.hasNext()) {
            Object key = cookies.next();
            String cookieStr = json.getString((String) key);
            if (cookieStr != null) {
              HttpCookieWrapper cookie = LiCookieJavaUtils.decodeHttpCookie(cookieStr);
              // A decoded string that yields no cookie is skipped rather than loaded.
              if (cookie.getCookie() != null) {
                mCookieStore.add(uri, cookie.getCookie());
              }
            }
          }
        } catch (URISyntaxException e) {
          e.printStackTrace(); // should never happen.
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public boolean isActive() {
    return mContext != null && mContext.get() != null;
  }

  /**
   * Retrieves cookies for persistent store with the given {@link URI}.
   */
  private synchronized JSONObject getCookiesForUriInPref(URI uri) {
    // A missing key gives the empty default, and both that and a parse failure return a new empty
    // object, so callers never receive null.
    String json = getPrefs().getString(uri.toString(), "");
    if (!TextUtils.isEmpty(json)) {
      try {
        return new JSONObject(json);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return new JSONObject();
  }

  /**
   * Saves cookies in persistent store with the given {@link URI}.
   */
  private synchronized void setCookiesForUriInPref(URI uri, JSONObject json) {
    // apply writes asynchronously, unlike the commit in removeAll.
    getPrefs().edit().putString(uri.toString(), json.toString()).apply();
  }

  protected Context getContext() {
    return mContext.get();
  }

  /**
   *
   * @return - preference store for cookies
   */
  private SharedPreferences getPrefs() {
    return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  @Override
  public synchronized void add(URI uri, HttpCookie cookie) {
    addImp(cookiesUri(uri), cookie);
  }

  /**
   *
   * @see #add(URI, HttpCookie)
   */
  private void addImp(URI uri, HttpCookie cookie) {
    mCookieStore.add(uri, cookie);
    // Save any changes to JSON as well.
    List<HttpCookie> cookies = mCookieStore.get(uri);
    JSONObject cookiesJson = new JSONObject();
    for (HttpCookie c : cookies) {
      try {
        cookiesJson.put(c.getName(), LiCookieJavaUtils.toString(uri, c));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // An empty list leaves the old entry in place, and the pruning below then removes names that
    // are no longer in memory.
    if (cookiesJson.length() > 0) {
      setCookiesForUriInPref(uri, cookiesJson);
    }

    removedExpiredCookiesFromPrefs(uri, cookies);
  }

  @Override
  public synchronized List<HttpCookie> get(URI uri) {
    return getImp(cookiesUri(uri));
  }

  private List<HttpCookie> getImp(URI uri) {
    List<HttpCookie> cookies = mCookieStore.get(uri);
    // Reading also rewrites the stored entry, dropping names that are not in the returned list.
    removedExpiredCookiesFromPrefs(uri, cookies);
    return cookies;
  }

  @Override
  public synchronized List<HttpCookie> getCookies() {
    List<HttpCookie> cookies = mCookieStore.getCookies();
    // Every stored URI is checked against the global list by name only, so a name present under
    // any URI survives everywhere.
    removedExpiredCookiesFromPrefs(cookies);
    return cookies;
  }

  @Override
  public synchronized List<URI> getURIs() {
    return mCookieStore.getURIs();
  }

  @Override
  public synchronized boolean remove(URI uri, HttpCookie cookie) {
    // The memory store is searched with the URI as passed, while preferences use the reduced key.
    boolean removed = mCookieStore.remove(uri, cookie);
    if (removed) {
      URI prefsUri = cookiesUri(uri);
      JSONObject json = getCookiesForUriInPref(prefsUri);
      if (json != null) {
        json.remove(cookie.getName());
        setCookiesForUriInPref(prefsUri, json);
      }
    }
    return removed;
  }

  @Override
  public synchronized boolean removeAll() {
    // The preferences are cleared synchronously before the memory store is emptied.
    getPrefs().edit().clear().commit();
    return mCookieStore.removeAll();
  }

  /**
   * Removes all expired cookies from prefs passed in as the argument.
   *
   * @param uri - uri for cookies.
   * @param cookies - list of cookie*s* to check against.
   * @return - number of cookies removed.
   */
  private synchronized int removedExpiredCookiesFromPrefs(URI uri, Collection<HttpCookie> cookies) {
    int removeCount = 0;
    try {
      JSONObject json = getCookiesForUriInPref(uri);
      if (json != null) {
        Iterator<?> cookiesJson = json.keys();
        // Matching is by name alone, and domain and path are ignored.
        HashSet<String> cookiesInURIPool = new HashSet<>(cookies.size());
        for (HttpCookie cookie : cookies) {
          cookiesInURIPool.add(cookie.getName());
        }
        while (cookiesJson.hasNext()) {
          String key = (String) cookiesJson.next();
          String cookieStr = json.getString(key);
          if (cookieStr != null) {
            HttpCookie cookie = LiCookieJavaUtils.decodeHttpCookie(cookieStr).getCookie();
            // Assumes default is expired unless it's in the passed collection.
            // Ignores non-longer being valid domains/paths.
            if (cookie != null && (cookie.hasExpired() || !cookiesInURIPool.contains(cookie.getName()))) {
              cookiesJson.remove();
              removeCount++;
            }
          }
        }
        // The entry is written back even when nothing was removed.
        setCookiesForUriInPref(uri, json);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return removeCount;
  }

  private synchronized int removedExpiredCookiesFromPrefs(Collection<HttpCookie> cookies) {
    int removeCount = 0;
    Map<String, ?> uriToJsonMap = getPrefs().getAll();
    if (uriToJsonMap != null) {
      for (String uriStr : uriToJsonMap.keySet()) {
        try {
          URI uri = new URI(uriStr);
          // A key that fails to parse as a URI is skipped.
          removeCount+=removedExpiredCookiesFromPrefs(uri, cookies);
        } catch (URISyntaxException e) {
          e.printStackTrace(); // should never happen.
        }
      }
    }
    return removeCount;
  }

  private URI cookiesUri(URI uri) {
    if (uri == null) {
      return null;
    } else {
      try {
        // With a null path, this constructor drops the port, path, query and user info. If the
        // result fails to parse, the URI is used unchanged.
        return new URI("http", uri.getHost(), null, null);
      } catch (URISyntaxException e) {
        return uri;
      }
    }
  }
}
