/*
 * Adds absolute seeking to ByteOrderedDataInputStream. It marks the stream's start with an
 * unlimited read limit and resets back to that mark for backward moves.
 */
package com.misalia;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableByteOrderedInputStream extends ByteOrderedDataInputStream {
    public SeekableByteOrderedInputStream(byte[] data) {
        super(data);
        this.stream.mark(Integer.MAX_VALUE);
    }

    public SeekableByteOrderedInputStream(InputStream in) {
        super(in);
        if (!in.markSupported()) {
            throw new IllegalArgumentException("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
        }
        this.stream.mark(Integer.MAX_VALUE);
    }

    // 移动到绝对位置：目标在当前位置之前时先回到起点
    public final void seek(long toSkip) throws IOException {
        // From position 100, seek(40) resets to the start and skips 40, while seek(150) skips only
        // 50.
        long moved = this.position;
        if (moved > toSkip) {
            this.position = 0;
            this.stream.reset();
        } else {
            toSkip -= moved;
        }
        skipBytes((int) toSkip);
    }
}
