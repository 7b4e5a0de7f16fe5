/*
 * Runs each load on a pool of three daemon threads. File URLs are decoded from their path; any
 * other URL goes through fetch, which checks the byte cache first, and is then decoded from those
 * bytes. A decoded bitmap, a null result, or an IOException or RuntimeException each end in one
 * listener call, which deliver posts to the main thread.
 */
package com.linkedin.android.imageloader;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.android.volley.toolbox.ByteArrayPool;
import com.linkedin.android.imageloader.interfaces.ImageLoader;
import com.linkedin.android.imageloader.interfaces.ImageTransformer;
import com.linkedin.android.imageloader.interfaces.ManagedBitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Fetches images over HTTP(S), or reads them from file URLs, on a few background threads, and
 * decodes them with {@link LiImageDecoder}. The fetched bytes of recent images are kept in memory,
 * so showing an image again only decodes it.
 */
public class LiImageLoader implements ImageLoader {
    private static final int TIMEOUT_MS = 15000;
    /**
     * The limit counts bytes, not entries, because sizeOf weighs each entry by its array length;
     * up to 8 MiB of encoded images stay cached.
     */
    private static final int CACHE_BYTES = 8 * 1024 * 1024;

    private final LiImageDecoder decoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Daemon threads do not keep the process alive. At most three loads run at once, and the rest
     * wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "LiImageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final LruCache<String, byte[]> cache = new LruCache<String, byte[]>(CACHE_BYTES) {
        @Override
        protected int sizeOf(String key, byte[] value) {
            return value.length;
        }
    };

    public LiImageLoader(Context context) {
        // The decoder gets a Volley byte-array pool capped at 256 KiB of kept buffers.
        decoder = new LiImageDecoder(context, new ByteArrayPool(256 * 1024));
    }

    @Override
    public void loadImage(final String url, final ImageTransformer transformer,
                          final LiImageView.ImageViewLoadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ManagedBitmap bitmap = null;
                Exception error = null;
                try {
                    Uri uri = Uri.parse(url);
                    // File URLs skip both the network and the byte cache.
                    if ("file".equals(uri.getScheme())) {
                        bitmap = decoder.decodeFromPath(uri.getPath(), null, transformer);
                    } else {
                        bitmap = decoder.decodeFromBytes(fetch(url), null, transformer);
                    }
                    // A null decode result is turned into an error, so the listener still hears of
                    // the failure.
                    if (bitmap == null) {
                        error = new IOException("Could not decode image at " + url);
                    }
                } catch (IOException | RuntimeException e) {
                    error = e;
                }
                deliver(url, bitmap, error, listener);
            }
        });
    }

    private void deliver(final String url, final ManagedBitmap bitmap, final Exception error,
                         final LiImageView.ImageViewLoadListener listener) {
        // Listener calls always run on the main thread, where views may be touched.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    listener.onImageLoaded(bitmap, url);
                } else {
                    listener.onImageLoadFailed(url, error);
                }
            }
        });
    }

    private byte[] fetch(String url) throws IOException {
        // A cached body is returned with no network use, and LruCache.get also marks it as
        // recently used.
        byte[] bytes = cache.get(url);
        if (bytes != null) {
            return bytes;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            // Any status outside 2xx, for example 404 or 302, fails the load.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole body is read into memory before decoding starts.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            bytes = out.toByteArray();
        } finally {
            connection.disconnect();
        }
        // Only complete 2xx bodies reach the cache; failed fetches are never stored.
        cache.put(url, bytes);
        return bytes;
    }
}
