/*
 * Fetches another user's clipboards over the network through the Volley client and returns the
 * response's clipboards-by-id map; instances are built only through the static create method.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;

import java.util.Map;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.exceptions.ApiException;
import net.zenvilia.mobile.response.UserClipboardsResponse;

import timber.log.Timber;

public class AnyUserClipboardsLoader extends BaseLoader {

    final int userId;

    public static AnyUserClipboardsLoader create(Context context, int userId) {
        return new AnyUserClipboardsLoader(context, userId);
    }

    private AnyUserClipboardsLoader(Context context, int userId) {
        super(context, "slideshare_android_loader_any_user_clipboards");
        this.userId = userId;
    }

    @Override
    public Object loadInBackground() {
        return loadClipboards();
    }

    public Map loadClipboards() {
        UserClipboardsResponse response;
        try {
            response = VolleyClient.getInstance().getUserClipboards(userId);
        } catch (ApiException | InterruptedException e) {
            Timber.e(e, "exception fetching clipboards for user: %s", userId);
            // A failed or interrupted request is logged and becomes a null result instead of an
            // exception, so whoever receives the result must handle a null map.
            response = null;
        }
        return response == null ? null : response.getClipboardsById();
    }
}
