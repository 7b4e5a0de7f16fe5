/*
 * Keeps Apache HTTP cookies in memory and mirrors persistent ones into a private preferences file,
 * so a new store reloads them. The constructor decodes the stored entries, while addCookie, clear
 * and clearExpired change the file alongside the in-memory set under the store's lock.
 */
package com.linkedin.android.liauthlib.cookies;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * A simple cookie store with a global shared context local to the current
 * client. To use this, simply construct a {@code LiCookieStore} and set it via
 * {@code org.apache.http.client.HttpClient#setCookieStore(CookieStore)}.
 */
public class LiCookieStore extends BasicCookieStore {

	private static final String PREFS = "linkedin_cookie_store";
	/**
	 * Held weakly; every preference access goes through getContext, so the context must still be
	 * reachable.
	 */
	private WeakReference<Context> mContext;

	public LiCookieStore(Context context) {
		mContext = new WeakReference<Context>(context.getApplicationContext());

        SharedPreferences prefs = getPrefs();

        Set<String> keys = prefs.getAll().keySet();
        Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            // Empty or unparsable text decodes to null and is skipped.
            String serializedCookie = prefs.getString(key, "");
            Cookie c = LiCookieJavaUtils.decodeCookie(serializedCookie);

            if (c != null) {
                // Calls the superclass so that reloading does not write each entry back to the
                // file.
                super.addCookie(c);
            }
        }
	}

	protected Context getContext() {
		return mContext.get();
	}

	private SharedPreferences getPrefs() {
		return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	@Override
	public synchronized void addCookie(Cookie c) {
		super.addCookie(c);

		// Entries are keyed by cookie name alone, so a same-named cookie from another domain
		// replaces the stored one; session cookies that have not expired stay in memory only.
		if (c.isPersistent() && !c.isExpired(new Date())) {
			SharedPreferences.Editor prefs = getPrefs().edit();
			LiCookie liCookie = new LiCookie(c);
			prefs.putString(c.getName(), liCookie.toString());
			prefs.commit();
		} else if (c.isExpired(new Date())) {
			SharedPreferences.Editor prefs = getPrefs().edit();
			prefs.remove(c.getName());
			prefs.commit();
		}
	}

	public boolean isActive() {
		return mContext != null && mContext.get() != null;
	}

	@Override
	public synchronized void clear() {
		super.clear();
		SharedPreferences.Editor edit = getPrefs().edit();
		edit.clear();
		edit.commit();
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		SharedPreferences.Editor edit = getPrefs().edit();
		boolean changed = false;

		// Runs before super.clearExpired, which would drop these cookies from getCookies and hide
		// their names.
		for (Cookie c : getCookies()) {
			if (c.isExpired(date)) {
				edit.remove(c.getName());
				changed = true;
			}
		}

		if (changed) {
			edit.commit();
		}

		return super.clearExpired(date);
	}

}
