/*
 * Serves reads from a byte array held in memory; getSize is the array length and close has nothing
 * to release.
 */
package com.misalia;

import android.media.MediaDataSource;

/**
 * Media held in memory, as a MediaMetadataRetriever source.
 */
public class MediaDataSourceImpl extends MediaDataSource {
    private final byte[] data;

    public MediaDataSourceImpl(byte[] data) {
        this.data = data;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        // Returning -1 at or past the end signals end of data; otherwise at most size bytes are
        // copied, e.g. position 8 of a 10-byte array with size 4 copies 2 and returns 2.
        if (position >= data.length) {
            return -1;
        }
        int n = (int) Math.min(size, data.length - position);
        System.arraycopy(data, (int) position, buffer, offset, n);
        return n;
    }

    @Override
    public long getSize() {
        return data.length;
    }

    @Override
    public void close() {
    }
}
