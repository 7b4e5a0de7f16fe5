/*
 * Reads an image from a resource id through the application context's resources. Bounds come from
 * the platform BitmapFactory and the full decode from the decoder's bitmap factory.
 */
package com.linkedin.android.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

class LiImageDecoder$2 extends LiImageDecoder$Decoder {
    final int resId;
    
    LiImageDecoder$2(final LiImageDecoder decoder, final int resId) {
        super(decoder);
        this.resId = resId;
    }
    
    @Override
    public InputStream openStream() {
        // Each call opens a new raw stream positioned at the start, so reopening rereads the
        // header.
        return this.decoder.context.getResources().openRawResource(this.resId);
    }
    
    @Override
    protected void decodeBounds(final BitmapFactory.Options options) {
        BitmapFactory.decodeResource(this.decoder.context.getResources(), this.resId, options);
    }
    
    @Override
    public Bitmap decodeBitmap(final BitmapFactory.Options options) {
        return this.decoder.bitmapFactory.decodeResource(this.decoder.context, this.resId, options);
    }
}
