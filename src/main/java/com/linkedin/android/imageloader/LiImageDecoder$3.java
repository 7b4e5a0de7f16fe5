/*
 * Reads an image held in a byte array. Bounds are read over the whole array length, and the full
 * decode goes through the decoder's bitmap factory.
 */
package com.linkedin.android.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class LiImageDecoder$3 extends LiImageDecoder$Decoder {
    final byte[] bytes;
    
    LiImageDecoder$3(final LiImageDecoder decoder, final byte[] bytes) {
        super(decoder);
        this.bytes = bytes;
    }
    
    @Override
    public InputStream openStream() {
        // Each call wraps the same array in a new stream, so reopening always starts again at byte
        // 0.
        return new ByteArrayInputStream(this.bytes);
    }
    
    @Override
    protected void decodeBounds(final BitmapFactory.Options options) {
        BitmapFactory.decodeByteArray(this.bytes, 0, this.bytes.length, options);
    }
    
    @Override
    public Bitmap decodeBitmap(final BitmapFactory.Options options) {
        return this.decoder.bitmapFactory.decodeByteArray(this.bytes, options);
    }
}
