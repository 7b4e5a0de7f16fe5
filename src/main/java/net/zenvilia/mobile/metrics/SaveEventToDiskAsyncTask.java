package net.zenvilia.mobile.metrics;

import android.os.AsyncTask;

import java.io.File;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.Util;
import net.zenvilia.mobile.client.EventTrackerClient;

import org.json.JSONObject;

import timber.log.Timber;

public class SaveEventToDiskAsyncTask extends AsyncTask<JSONObject, Void, Void> {
    /**
     * Appends event to the end of a file. If the filesize exceeds the size limit sends events
     * to the server
     *
     * @param events events to append to the metadata file
     */
    @Override
    protected Void doInBackground(JSONObject... events) {
        // Needs at least one event. With none, events[0] throws ArrayIndexOutOfBoundsException.
        Timber.d("Starting async task for " + events[0]);

        final File eventsFile = new File(App.getInstance().getFilesDir(), "events.txt");
        for (JSONObject event : events) {
            // A failed append is only logged. That event is dropped, and the rest are still
            // written.
            if (! Util.appendLineToFile(event.toString(), eventsFile)) {
                Timber.d("Failed to write JSONObject to file: " + event.toString());
            }
        }

        Timber.d("New event filesize " + String.valueOf(eventsFile.length()));

        // Flushes once the buffer exceeds 20480 bytes (20 KiB). A smaller file waits for later
        // events.
        if (eventsFile.length() > 20480L) {
            EventTrackerClient.sendEvents();
        }

        return null;
    }
}
