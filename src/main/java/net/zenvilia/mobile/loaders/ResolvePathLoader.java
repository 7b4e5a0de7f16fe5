/*
 * Resolves a path through VolleyClient into a PageData wrapped in a LoadResult. The path comes
 * from the bundle's "path" key and is fixed for the loader's lifetime.
 */
package net.zenvilia.mobile.loaders;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

import net.zenvilia.mobile.client.VolleyClient;
import net.zenvilia.mobile.models.PageData;

import timber.log.Timber;

public class ResolvePathLoader extends BaseLoader {

    @Override
    public Object loadInBackground() {
        return resolvePath();
    }

    private final String path;

    /**
     * A missing path fails here, at construction, rather than during the background load.
     */
    public static ResolvePathLoader newInstance(Context context, Bundle bundle) {
        String path = bundle.getString("path");
        if (path == null) {
            throw new IllegalArgumentException("The bundle must contain a path");
        }
        return new ResolvePathLoader(context, path);
    }

    private ResolvePathLoader(Context context, String path) {
        super(context, "slideshare_android_loader_resolve_path");
        this.path = path;
    }

    /**
     * Failures are turned into PageData.forError with the exception message and still wrapped with
     * the value constructor. isSuccess is therefore true even when resolution failed, so callers
     * must inspect the PageData itself.
     */
    public LoadResult resolvePath() {
        Object result;
        try {
            result = VolleyClient.getInstance().resolvePath(path);
        } catch (IOException | InterruptedException e) {
            Timber.e(e, "Could not retrieve redirect destination" + e.getMessage());
            result = PageData.forError(e.getMessage());
        }
        return new LoadResult(result);
    }
}
