package com.linkedin.android.imageloader.interfaces;

import com.linkedin.android.imageloader.LiImageView;

/**
 * Loads the image at a URL (http, https or file) in the background and tells the listener on the
 * main thread. A loaded image is handed over unretained.
 */
public interface ImageLoader {
    void loadImage(String url, ImageTransformer transformer, LiImageView.ImageViewLoadListener listener);
}
