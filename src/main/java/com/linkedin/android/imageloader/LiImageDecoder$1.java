/*
 * Reads an image from a file path, for use by decodeWith. Bounds are read with the platform
 * BitmapFactory, while the full decode goes through the decoder's own bitmap factory.
 */
package com.linkedin.android.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

class LiImageDecoder$1 extends LiImageDecoder$Decoder {
    final String path;
    
    LiImageDecoder$1(final LiImageDecoder decoder, final String path) {
        super(decoder);
        this.path = path;
    }
    
    @Override
    public InputStream openStream() throws FileNotFoundException {
        // Each call opens a new stream at the start of the file, which lets the caller reopen the
        // source when a reset fails; the caller closes it.
        return new FileInputStream(this.path);
    }
    
    @Override
    protected void decodeBounds(final BitmapFactory.Options options) {
        BitmapFactory.decodeFile(this.path, options);
    }
    
    @Override
    public Bitmap decodeBitmap(final BitmapFactory.Options options) {
        return this.decoder.bitmapFactory.decodeFile(this.path, options);
    }
}
