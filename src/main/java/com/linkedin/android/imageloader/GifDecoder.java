/*
 * Turns GIF bytes into a list of full-screen ARGB frames. readHeader must run first, because it
 * sets the screen size, the global colour table and the canvas array that readFrames draws on. In
 * readFrames, each graphic control extension stores disposal, transparency and delay in fields
 * that only the next image reads and then resets. Each image is LZW-decoded into colour indices,
 * painted onto the shared canvas and copied into a new bitmap, and then the canvas is cleared or
 * restored for the image after it. A stream that ends early keeps the frames already finished.
 */
package com.linkedin.android.imageloader;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ByteArrayPool;
import com.linkedin.android.imageloader.interfaces.IBitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Decodes a GIF into full-size frames: readHeader reads the signature, screen descriptor and global
 * colour table, then readFrames reads every image of the same stream, composing each onto the
 * previous one as its disposal method says. Frame bitmaps come from the given factory.
 */
class GifDecoder {
    /**
     * The LZW code table holds at most 4096 entries, the most that 12-bit codes can name, and this
     * size also bounds the prefix, suffix and stack arrays.
     */
    private static final int MAX_STACK_SIZE = 4096;
    // Browsers show frames with a delay under 20 ms at 100 ms.
    private static final int MIN_DELAY = 20;
    private static final int DEFAULT_DELAY = 100;

    private final IBitmapFactory bitmapFactory;
    private final ByteArrayPool byteArrayPool;
    private final Vector<GifDecoder$GifFrame> frames = new Vector<>();

    private InputStream in;
    private int width;
    private int height;
    /**
     * Opaque ARGB colours, or null when the header has no global table; in that case each image
     * must bring its own.
     */
    private int[] globalColorTable;
    private int backgroundIndex;
    /**
     * Composed ARGB pixels in row-major order, width * height long. They carry over from one image
     * to the next, so a partial image draws over the previous frame.
     */
    private int[] canvas;

    // Graphic control of the next image
    private int disposal;
    private boolean transparency;
    private int transparentIndex;
    private int delay;

    GifDecoder(IBitmapFactory bitmapFactory, ByteArrayPool byteArrayPool) {
        this.bitmapFactory = bitmapFactory;
        this.byteArrayPool = byteArrayPool;
    }

    /**
     * Returns false when the signature is not GIF, when the stream ends inside the header, or when
     * either dimension is 0.
     */
    boolean readHeader(InputStream in) {
        this.in = in;
        try {
            if (read() != 'G' || read() != 'I' || read() != 'F') {
                return false;
            }
            skip(3); // version
            width = readShort();
            height = readShort();
            int packed = read();
            backgroundIndex = read();
            read(); // pixel aspect ratio
            // Bit 7 flags a global colour table, and the low three bits n give 2 << n entries: n =
            // 0 gives 2 colours and n = 7 gives 256.
            if ((packed & 0x80) != 0) {
                globalColorTable = readColorTable(2 << (packed & 7));
            }
            // Starts as all 0, which is transparent black, so areas that no image covers stay
            // transparent.
            canvas = new int[width * height];
            return width > 0 && height > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Expects the stream to be positioned right after the header, and readHeader to have run
     * already.
     */
    void readFrames(InputStream in) {
        this.in = in;
        try {
            while (true) {
                int code = read();
                if (code == 0x2C) {
                    readImage();
                } else if (code == 0x21) {
                    readExtension();
                } else {
                    // 0x3B trailer, end of stream or anything unknown
                    return;
                }
            }
        } catch (IOException e) {
            // keep the frames read so far
        }
    }

    int getFrameCount() {
        return frames.size();
    }

    Bitmap getBitmap() {
        return frames.isEmpty() ? null : frames.get(0).bitmap;
    }

    Vector getFrames() {
        return frames;
    }

    /**
     * Only the graphic control extension (label 0xF9) is kept, and it applies to the next image
     * only; other extensions are skipped sub-block by sub-block.
     */
    private void readExtension() throws IOException {
        int label = read();
        if (label == 0xF9) {
            read(); // block size, always 4
            int packed = read();
            // Bits 2 to 4 hold the disposal method. 2 clears the frame's area after it is shown, 3
            // puts back the canvas as it was before the frame, and any other value leaves the
            // canvas as drawn.
            disposal = (packed >> 2) & 7;
            transparency = (packed & 1) != 0;
            // The delay is stored in hundredths of a second, so 5 becomes 50 ms.
            delay = readShort() * 10;
            transparentIndex = read();
            read(); // block terminator
        } else {
            skipBlocks();
        }
    }

    private void readImage() throws IOException {
        int ix = readShort();
        int iy = readShort();
        int iw = readShort();
        int ih = readShort();
        int packed = read();
        boolean interlaced = (packed & 0x40) != 0;
        // A local table, flagged by bit 7, replaces the global one for this image only, and its
        // size follows the same 2 << n rule.
        int[] colorTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalColorTable;
        if (colorTable == null) {
            throw new IOException("GIF image without a colour table");
        }
        byte[] pixels = decodeImageData(iw * ih);

        // For disposal 3 the canvas is copied before this image is drawn, so it can be put back
        // afterwards.
        int[] previous = disposal == 3 ? canvas.clone() : null;
        for (int row = 0; row < ih; row++) {
            int line = interlaced ? interlacedLine(row, ih) : row;
            int y = iy + line;
            // Parts of the image that fall outside the logical screen are clipped.
            if (y >= height) {
                continue;
            }
            for (int col = 0; col < iw; col++) {
                int x = ix + col;
                if (x >= width) {
                    break;
                }
                int index = pixels[row * iw + col] & 0xff;
                // A transparent pixel leaves the previous frame's pixel showing.
                if (transparency && index == transparentIndex) {
                    continue;
                }
                // An index past the end of a short table paints transparent black.
                canvas[y * width + x] = index < colorTable.length ? colorTable[index] : 0;
            }
        }

        Bitmap bitmap = bitmapFactory.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // setPixels copies the canvas into the bitmap, so later changes to canvas do not alter
        // this frame.
        bitmap.setPixels(canvas, 0, width, 0, 0, width, height);
        // Delays under 20 ms become 100 ms, including the 0 of images without a graphic control
        // extension; for example, 10 ms shows for 100 ms.
        frames.add(new GifDecoder$GifFrame(bitmap, delay < MIN_DELAY ? DEFAULT_DELAY : delay));

        // Prepare the canvas for the next image
        if (disposal == 2) {
            // Cleared pixels become transparent when the frame had a transparent index. Otherwise
            // they take the global background colour, or transparent black when there is no global
            // table or the index is out of range.
            int background = transparency ? 0 : (globalColorTable != null && backgroundIndex < globalColorTable.length
                    ? globalColorTable[backgroundIndex] : 0);
            for (int y = iy; y < Math.min(iy + ih, height); y++) {
                for (int x = ix; x < Math.min(ix + iw, width); x++) {
                    canvas[y * width + x] = background;
                }
            }
        } else if (previous != null) {
            canvas = previous;
        }
        // Graphic control values apply to one image only; resetting them here keeps the next image
        // from inheriting them.
        disposal = 0;
        transparency = false;
        delay = 0;
    }

    /**
     * Row of the image shown at position row of an interlaced image: every 8th row from 0, every
     * 8th from 4, every 4th from 2, then every 2nd from 1.
     */
    private static int interlacedLine(int row, int ih) {
        // Pass sizes for ih rows are ceil(ih/8) rows starting at 0, then rows 4, 12 and so on,
        // then rows 2, 6 and so on, and the rest are odd rows. For ih = 10 the first three passes
        // hold 2, 1 and 2 rows, so stream row 3 skips 2 and then 1 and maps to 0 * 4 + 2 = 2.
        int pass1 = (ih + 7) / 8;
        int pass2 = (ih + 3) / 8;
        int pass3 = (ih + 1) / 4;
        if (row < pass1) {
            return row * 8;
        }
        row -= pass1;
        if (row < pass2) {
            return row * 8 + 4;
        }
        row -= pass2;
        if (row < pass3) {
            return row * 4 + 2;
        }
        row -= pass3;
        return row * 2 + 1;
    }

    /**
     * LZW decoding of one image's data sub-blocks into colour indices.
     */
    private byte[] decodeImageData(int pixelCount) throws IOException {
        // Pixels left undecoded when the data stops early stay at index 0.
        byte[] pixels = new byte[pixelCount];
        short[] prefix = new short[MAX_STACK_SIZE];
        byte[] suffix = new byte[MAX_STACK_SIZE];
        byte[] stack = new byte[MAX_STACK_SIZE + 1];
        byte[] block = byteArrayPool.getBuf(256);
        try {
            // Minimum code size from the stream. For 8, clear is 256, end of information is 257
            // and the first free slot is 258, and codes start 9 bits wide with mask 511.
            int dataSize = read();
            int clear = 1 << dataSize;
            int endOfInformation = clear + 1;
            int available = clear + 2;
            int oldCode = -1;
            int codeSize = dataSize + 1;
            int codeMask = (1 << codeSize) - 1;
            for (int code = 0; code < clear; code++) {
                prefix[code] = 0;
                suffix[code] = (byte) code;
            }
            int datum = 0;
            int bits = 0;
            int first = 0;
            int top = 0;
            int count = 0;
            int bi = 0;
            int pi = 0;
            boolean terminated = false;
            while (pi < pixelCount) {
                // top == 0 means the last string has been fully output and a new code is needed;
                // otherwise one index is popped below.
                if (top == 0) {
                    // Bytes are added above the bits not yet used until a whole code is there, so
                    // codes are read least significant bit first.
                    if (bits < codeSize) {
                        if (count == 0) {
                            count = readBlock(block);
                            // A 0-length sub-block is the data terminator; once it has been read,
                            // the skipping loop after decoding is bypassed.
                            if (count <= 0) {
                                terminated = true;
                                break;
                            }
                            bi = 0;
                        }
                        datum += (block[bi] & 0xff) << bits;
                        bits += 8;
                        bi++;
                        count--;
                        continue;
                    }
                    int code = datum & codeMask;
                    datum >>= codeSize;
                    bits -= codeSize;
                    // A code beyond the next free slot cannot be decoded, and end of information
                    // ends the image.
                    if (code > available || code == endOfInformation) {
                        break;
                    }
                    if (code == clear) {
                        codeSize = dataSize + 1;
                        codeMask = (1 << codeSize) - 1;
                        available = clear + 2;
                        oldCode = -1;
                        continue;
                    }
                    // The first code after a clear is a single index. It is output as is and seeds
                    // oldCode and first.
                    if (oldCode == -1) {
                        stack[top++] = suffix[code];
                        oldCode = code;
                        first = code;
                        continue;
                    }
                    int inCode = code;
                    // A code equal to the next free slot is not in the table yet. It stands for
                    // oldCode's string plus that string's first index, so first is pushed now and
                    // oldCode is expanded in its place.
                    if (code == available) {
                        stack[top++] = (byte) first;
                        code = oldCode;
                    }
                    // Follows prefix links back to a single index, pushing each suffix, so the
                    // string's first index ends up on top of the stack.
                    while (code > clear) {
                        stack[top++] = suffix[code];
                        code = prefix[code];
                    }
                    first = suffix[code] & 0xff;
                    // Decoding stops here once every table slot is in use.
                    if (available >= MAX_STACK_SIZE) {
                        break;
                    }
                    stack[top++] = (byte) first;
                    // The new entry is oldCode's string followed by the first index of the current
                    // string.
                    prefix[available] = (short) oldCode;
                    suffix[available] = (byte) first;
                    available++;
                    // The code width grows by one bit when the next free slot needs it, up to 12
                    // bits. With 9-bit codes, available reaching 512 makes codeSize 10 and
                    // codeMask 1023.
                    if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
                        codeSize++;
                        codeMask += available;
                    }
                    oldCode = inCode;
                }
                top--;
                pixels[pi++] = stack[top];
            }
            // Skip what is left of the image data, up to its terminator
            while (!terminated && readBlock(block) > 0) {
                // next sub-block
            }
        } finally {
            // The buffer goes back to the pool even when reading fails.
            byteArrayPool.returnBuf(block);
        }
        return pixels;
    }

    private int[] readColorTable(int colors) throws IOException {
        int[] table = new int[colors];
        for (int i = 0; i < colors; i++) {
            int r = read();
            int g = read();
            int b = read();
            table[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        return table;
    }

    /**
     * Reads one data sub-block; returns its length, 0 for the terminator.
     */
    private int readBlock(byte[] block) throws IOException {
        // A sub-block is a length byte followed by up to 255 bytes, which fits the 256-byte
        // buffer. in.read may return fewer bytes than asked for, so the loop runs until all of
        // them are in.
        int size = read();
        int n = 0;
        while (n < size) {
            int count = in.read(block, n, size - n);
            if (count == -1) {
                throw new IOException("GIF data ends inside a block");
            }
            n += count;
        }
        return size;
    }

    private void skipBlocks() throws IOException {
        int size;
        while ((size = read()) > 0) {
            skip(size);
        }
    }

    private void skip(int count) throws IOException {
        for (int i = 0; i < count; i++) {
            read();
        }
    }

    private int readShort() throws IOException {
        // Low byte first, so bytes 0x40 and 0x01 give 0x0140, which is 320.
        return read() | (read() << 8);
    }

    private int read() throws IOException {
        // End of stream becomes an IOException, so every parsing loop stops there; readHeader and
        // readFrames catch it.
        int value = in.read();
        if (value == -1) {
            throw new IOException("GIF data ends early");
        }
        return value;
    }
}
