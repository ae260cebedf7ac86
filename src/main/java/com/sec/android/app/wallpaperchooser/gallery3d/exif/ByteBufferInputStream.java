/*
 * Adapts a ByteBuffer to InputStream, reading from the buffer's current position and advancing it,
 * and returning -1 once no bytes remain.
 */
package com.sec.android.app.wallpaperchooser.gallery3d.exif;

import java.io.InputStream;
import java.nio.ByteBuffer;

class ByteBufferInputStream extends InputStream {

    private ByteBuffer mBuf;

    public ByteBufferInputStream(ByteBuffer buf) {
        mBuf = buf;
    }

    @Override
    public int read() {
        if (!mBuf.hasRemaining()) {
            return -1;
        }
        // Masking maps the signed byte into 0..255, so a stored 0xFF reads as 255 rather than -1.
        return mBuf.get() & 0xFF;
    }

    @Override
    public int read(byte[] bytes, int off, int len) {
        if (!mBuf.hasRemaining()) {
            return -1;
        }
        // A request for more bytes than remain is cut down, so with 3 bytes left and len 10 this
        // copies 3 and returns 3.
        len = Math.min(len, mBuf.remaining());
        mBuf.get(bytes, off, len);
        return len;
    }
}
