/*
 * An abstract image source driven by LiImageDecoder.decodeWith. Subclasses supply openStream,
 * decodeBounds and decodeBitmap. The final methods parse the type and orientation from a stream
 * with a header parser backed by the decoder's byte array pool. Parse errors are logged and
 * replaced by defaults, so they never reach the caller.
 */
package com.linkedin.android.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.linkedin.android.logger.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

abstract class LiImageDecoder$Decoder {
    final LiImageDecoder decoder;
    
    LiImageDecoder$Decoder(final LiImageDecoder decoder) {
        this.decoder = decoder;
    }
    
    public abstract InputStream openStream() throws FileNotFoundException;
    
    /**
     * A final public entry point that delegates to the subclass's protected decodeBounds.
     */
    public final void readBounds(final BitmapFactory.Options options) {
        this.decodeBounds(options);
    }
    
    public final LiImageHeaderParser$ImageType parseImageType(final InputStream in) {
        // If the parser throws, UNKNOWN is kept, and decodeWith then falls back to ARGB_8888.
        LiImageHeaderParser$ImageType imageType = LiImageHeaderParser$ImageType.UNKNOWN;
        try {
            imageType = new LiImageHeaderParser(in, this.decoder.byteArrayPool).getType();
        } catch (IOException ex) {
            Log.e(LiImageDecoder.TAG, ex.getMessage(), ex);
        }
        return imageType;
    }
    
    public final int parseOrientation(final InputStream in) {
        // On failure, 0 is returned, which decodeWith treats as undefined orientation and so skips
        // rotation.
        int orientation = 0;
        try {
            orientation = new LiImageHeaderParser(in, this.decoder.byteArrayPool).getOrientation();
        } catch (IOException ex) {
            Log.e(LiImageDecoder.TAG, ex.getMessage(), ex);
        }
        return orientation;
    }
    
    protected abstract void decodeBounds(final BitmapFactory.Options options);
    
    public abstract Bitmap decodeBitmap(final BitmapFactory.Options options);
}
