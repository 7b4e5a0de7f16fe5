/*
 * Removes a clip from a slide, first on the backend and then in the local database, on the
 * AsyncTask background thread. EventBus receives UnclipStarted before the request and
 * UnclipFinished afterwards. If the backend rejects the request as invalid, the local rows are
 * still removed; any other error skips the local delete. On such an error onPostExecute marks the
 * finished event unsuccessful and shows a toast chosen by the kind of error.
 */
package net.zenvilia.mobile.tasks;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.DbHelper;
import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.events.clips.UnclipFinished;
import net.zenvilia.mobile.events.clips.UnclipStarted;
import net.zenvilia.mobile.exceptions.InvalidRequestException;
import net.zenvilia.mobile.exceptions.NoNetworkErrorException;
import net.zenvilia.mobile.models.Clip;
import net.zenvilia.mobile.models.Slide;
import net.zenvilia.mobile.providers.SlideshareProviderHelper;
import net.zenvilia.mobile.response.DeleteClipResponse;

import timber.log.Timber;

public class UnclipTask extends AsyncTask<Void, Void, Boolean> {
    private Slide slide;
    private int clipId;
    /**
     * Set on the background thread just before returning false and read in onPostExecute; true
     * only for a NoNetworkErrorException.
     */
    private boolean networkFailed = false;

    public UnclipTask(Slide slide, int clipId) {
        this.slide = slide;
        this.clipId = clipId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Clip clip = slide.getClip();
        EventBus.getDefault().post(new UnclipStarted(slide));
        DeleteClipResponse response = null;

        try {
            response = VolleyClient.getInstance().deleteClip(clipId);
        } catch (Exception e) {
            // Both failure branches add one to the in-memory clip's count before deciding whether
            // to go on.
            clip.setClipCount(clip.getClipCount() + 1);
            if (e instanceof InvalidRequestException) {
                // Continue with the deletion on the local DB anyway.
                Timber.e("The slide is already clipped on the backend");
            } else {
                clip.setSlideshowId(clipId);
                networkFailed = e instanceof NoNetworkErrorException;
                return false; // Stop here
            }
        }
        // response is null here when the request threw InvalidRequestException, so
        // removeClipFromDb skips the clipboard count updates.
        removeClipFromDb(response);
        return true;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // Starts as success and is switched to false only when doInBackground returned false.
        UnclipFinished evt = new UnclipFinished(slide, clipId, true);
        if (!result) {
            evt.success = false;
            if (networkFailed) {
                Util.showNoNetworkToast();
            } else {
                String errorText = App.getContext().getString(R.string.toast_error_deleting_clip, slide.getSlideNumber());
                Util.showToastText(errorText, Toast.LENGTH_SHORT);
            }
        }
        EventBus.getDefault().post(evt);
    }

    @SuppressWarnings("unchecked")
    private void removeClipFromDb(DeleteClipResponse response) {
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();

        try {
            // Both table deletes and every count update commit together or roll back together.
            db.beginTransaction();
            SlideshareProviderHelper.deleteClip(db, clipId, "clipboard_details");
            SlideshareProviderHelper.deleteClip(db, clipId, "clips");

            if (response != null) {
                for (int clipboardId : response.getClipboardIds()) {
                    SlideshareProviderHelper.updateClipsCount(db, clipboardId, false);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
