/*
 * Wraps one blocking API call: runTask asks VolleyClient for the given user's clipboards and keeps
 * the map from getClipboardsById, and buildSuccessEvent hands that same map out in Success.
 * Nothing is written to the local database.
 */
package net.zenvilia.mobile.tasks;

import com.nbarraille.loom.Task;
import com.nbarraille.loom.events.SuccessEvent;

import java.util.Map;

import net.zenvilia.mobile.client.VolleyClient;

/**
 * Fetches a user's clipboards from the API, keyed by clipboard id in the API's order.
 */
public class FetchClipboardsFromNetwork extends Task {

    private final int userId;
    /**
     * A raw Map, so its key and value types are not checked at compile time.
     */
    private Map clipboards;

    public FetchClipboardsFromNetwork(int userId) {
        this.userId = userId;
    }

    @Override
    protected String getName() {
        return "fetch_clipboards_from_network";
    }

    @Override
    protected void runTask() throws Exception {
        clipboards = VolleyClient.getInstance().getUserClipboards(userId).getClipboardsById();
    }

    @Override
    protected SuccessEvent buildSuccessEvent() {
        return new Success(clipboards);
    }

    public static class Success extends SuccessEvent {
        public final Map clipboards;

        public Success(Map clipboards) {
            this.clipboards = clipboards;
        }
    }
}
