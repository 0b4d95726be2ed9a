/*
 * Wraps an input stream, or a byte array through a ByteArrayInputStream, and keeps position as the
 * number of bytes consumed, starting at zero.
 */
package com.misalia;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream read from its start that counts its position (ExifInterface's
 * ByteOrderedDataInputStream): the members its subclass uses.
 */
public class ByteOrderedDataInputStream {
    public final InputStream stream;
    public int position;

    public ByteOrderedDataInputStream(byte[] data) {
        this(new ByteArrayInputStream(data));
    }

    public ByteOrderedDataInputStream(InputStream in) {
        this.stream = in;
        this.position = 0;
    }

    /**
     * Loops because InputStream.skip may skip fewer bytes than asked; a zero or negative return
     * counts as end of stream, and position advances only after the whole count is skipped, so on
     * EOFException it is left unchanged even though some bytes were consumed.
     */
    public void skipBytes(int count) throws IOException {
        int skipped = 0;
        while (skipped < count) {
            long n = stream.skip(count - skipped);
            if (n <= 0) {
                throw new EOFException("Reached EOF while skipping " + count + " bytes.");
            }
            skipped += (int) n;
        }
        position += skipped;
    }
}
