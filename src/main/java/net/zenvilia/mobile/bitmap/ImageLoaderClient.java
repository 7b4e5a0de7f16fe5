package net.zenvilia.mobile.bitmap;

import android.net.Uri;

import com.linkedin.android.imageloader.LiImageLoader;
import com.linkedin.android.imageloader.LiImageView;
import com.linkedin.android.imageloader.interfaces.ImageLoader;
import com.linkedin.android.imageloader.interfaces.ImageTransformer;

import java.io.File;

import net.zenvilia.mobile.App;
import net.zenvilia.mobile.models.Slide;

/**
 * One image loader shared by every LiImageView in the app, and helpers that hand a URL to a view.
 * A slide saved for offline use is shown from its file, otherwise from the URL that fits size.
 */
public class ImageLoaderClient {

    private static ImageLoader sImageLoader;

    private ImageLoaderClient() {
    }

    public static synchronized ImageLoader getImageLoader() {
        if (sImageLoader == null) {
            sImageLoader = new LiImageLoader(App.getContext());
        }
        return sImageLoader;
    }

    /**
     * Drops the loader and the images it holds; the next request builds a new one.
     */
    public static synchronized void clearCache() {
        sImageLoader = null;
    }

    public static void loadImage(String url, LiImageView view, LiImageView.ImageViewLoadListener listener,
                                 ImageTransformer transformer) {
        view.setImageUrl(url, getImageLoader(), listener, transformer);
    }

    public static void loadSlideImage(String url, LiImageView view, int size,
                                      LiImageView.ImageViewLoadListener listener, ImageTransformer transformer) {
        loadImage(url, view, listener, transformer);
    }

    public static void loadSlideImage(Slide slide, LiImageView view, int size,
                                      LiImageView.ImageViewLoadListener listener, ImageTransformer transformer) {
        final String url;
        if (slide.isAvailableOffline()) {
            url = Uri.fromFile(new File(App.getContext().getFilesDir(), slide.getLocalPath())).toString();
        } else {
            url = slide.getImageUrl(size);
        }
        loadImage(url, view, listener, transformer);
    }
}
