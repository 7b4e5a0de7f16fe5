/*
 * Marks a slide as clipped off the UI thread, sends the clip to the backend and saves the slide
 * locally. The clipped flag and clip count are raised before the request and restored on failure.
 * ClipStarted is posted before the request, and ClipFinished afterwards on the UI thread, with a
 * toast when it fails.
 */
package net.zenvilia.mobile.tasks;

import android.os.AsyncTask;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import net.zenvilia.mobile.DbHelper;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.events.clips.ClipFinished;
import net.zenvilia.mobile.events.clips.ClipStarted;
import net.zenvilia.mobile.exceptions.InvalidRequestException;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;

import timber.log.Timber;

/**
 * Calls the clip API
 */
public class ClipTask extends AsyncTask<Slide, Void , Boolean> {

    /**
     * Both fields are read in onPostExecute, so one instance serves a single execution.
     */
    private Slide mSlide;
    private boolean mIsNetworkError = false;

    public ClipTask(Slide slide, String slideshowTitle) {
        mSlide = slide;
    }

    @Override
    protected Boolean doInBackground(Slide... params) {

        final Slide slide = mSlide;
        slide.setIsClipped(true);
        slide.setNumClips(slide.getNumClips() + 1);

        EventBus.getDefault().post(new ClipStarted(slide));
        try {
            VolleyClient.getInstance().postClip(slide);
        } catch (Exception e) {
            // The count is undone for every exception, but on InvalidRequestException the slide
            // stays clipped, is still saved and the task returns true.
            slide.setNumClips(slide.getNumClips() - 1);
            if (e instanceof InvalidRequestException) {
                Timber.i("The slide is already clipped on the backend");
            } else {
                slide.setIsClipped(false);
                // Tells onPostExecute which toast to show.
                mIsNetworkError = e instanceof NoNetworkErrorException;
                return false;
            }
        }
        // Reached on success or when the backend already had the clip, and stores the updated flag
        // and count.
        SlideshareProviderHelper.upsertSlide(DbHelper.getInstance().getWritableDatabase(), slide.toContentValues());
        return true;
    }

    @Override
    public void onPostExecute(Boolean success) {
        // The event starts out successful and is marked failed only when doInBackground returned
        // false.
        ClipFinished event = new ClipFinished(mSlide, mSlide.getPosition(), true);
        if (!success) {
            event.success = false;
            if (mIsNetworkError) {
                Util.showNoNetworkToast();
            } else {
                Util.showToast(R.string.clip_error_message, Toast.LENGTH_SHORT);
            }
        }
        EventBus.getDefault().post(event);
    }
}
