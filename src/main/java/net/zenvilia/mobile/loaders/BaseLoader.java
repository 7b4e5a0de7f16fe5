/*
 * Base for the app's AsyncTaskLoaders: it caches the last delivered result so a restart redelivers
 * it without reloading, times each background load under a per-subclass PerfTimer name, and leaves
 * the actual work to each subclass's loadInBackground.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.linkedin.android.perftimer.PerfTimer;

import timber.log.Timber;

public abstract class BaseLoader extends AsyncTaskLoader {

    private final String perfTimerName;

    private Object cachedResult;

    public BaseLoader(Context context, String perfTimerName) {
        super(context);
        this.perfTimerName = perfTimerName;
    }

    @Override
    protected void onStartLoading() {
        Timber.d("onStartLoading - " + hashCode());
        // A null result is never treated as cached, so a loader whose last load returned null runs
        // again on every start.
        if (cachedResult != null) {
            deliverResult(cachedResult);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        Timber.d("onStopLoading - " + hashCode());
        cancelLoad();
    }

    @Override
    protected void onReset() {
        Timber.d("onReset - " + hashCode());
        onStopLoading();
        cachedResult = null;
    }

    @Override
    public void deliverResult(final Object data) {
        cachedResult = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected Object onLoadInBackground() {
        PerfTimer.startTimer(perfTimerName);
        try {
            return this.loadInBackground();
        } finally {
            PerfTimer.stopTimer(perfTimerName);
        }
    }
}
