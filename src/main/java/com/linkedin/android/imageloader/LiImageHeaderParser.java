package com.linkedin.android.imageloader;

import android.media.ExifInterface;

import com.android.volley.toolbox.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the type of an image from its first bytes, or its EXIF orientation. Each parser reads its
 * stream once.
 */
public class LiImageHeaderParser {
    private static final int HEADER_LENGTH = 26;
    // Offset of the colour type byte in a PNG: 8 signature bytes, IHDR length and name, width,
    // height and bit depth.
    private static final int PNG_COLOR_TYPE_OFFSET = 25;

    private final InputStream in;
    private final ByteArrayPool byteArrayPool;

    public LiImageHeaderParser(InputStream in, ByteArrayPool byteArrayPool) {
        this.in = in;
        this.byteArrayPool = byteArrayPool;
    }

    public LiImageHeaderParser$ImageType getType() throws IOException {
        byte[] header = byteArrayPool.getBuf(HEADER_LENGTH);
        try {
            int read = 0;
            while (read < HEADER_LENGTH) {
                int count = in.read(header, read, HEADER_LENGTH - read);
                if (count == -1) {
                    break;
                }
                read += count;
            }
            if (read >= 2 && (header[0] & 0xff) == 0xFF && (header[1] & 0xff) == 0xD8) {
                return LiImageHeaderParser$ImageType.JPEG;
            }
            if (read >= 3 && header[0] == 'G' && header[1] == 'I' && header[2] == 'F') {
                return LiImageHeaderParser$ImageType.GIF;
            }
            if (read >= 4 && (header[0] & 0xff) == 0x89 && header[1] == 'P' && header[2] == 'N' && header[3] == 'G') {
                // Colour types 3 (palette, may have a transparency chunk), 4 and 6 can be transparent.
                if (read > PNG_COLOR_TYPE_OFFSET && header[PNG_COLOR_TYPE_OFFSET] >= 3) {
                    return LiImageHeaderParser$ImageType.PNG_A;
                }
                return LiImageHeaderParser$ImageType.PNG;
            }
            return LiImageHeaderParser$ImageType.UNKNOWN;
        } finally {
            byteArrayPool.returnBuf(header);
        }
    }

    /**
     * One of the ExifInterface orientation values; ORIENTATION_UNDEFINED when there is none.
     */
    public int getOrientation() throws IOException {
        return new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED);
    }
}
