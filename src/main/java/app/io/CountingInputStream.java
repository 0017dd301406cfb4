/*
 * Abstract InputStream base that keeps a running count of bytes read. Subclasses report reads
 * through recordRead or addCount, which ignore the end-of-stream value -1, and can subtract with
 * rewindCount; single-byte read goes through the array read.
 */
package app.io;

import java.io.IOException;
import java.io.InputStream;

public abstract class CountingInputStream extends InputStream {
    private final byte[] singleByte = new byte[1];
    private long byteCount = 0;

    protected void recordRead(int i) {
        addCount(i);
    }

    protected void addCount(long value) {
        if (value != -1) {
            byteCount += value;
        }
    }

    public long getByteCount() {
        return byteCount;
    }

    protected void rewindCount(long value) {
        byteCount -= value;
    }

    @Override
    public int read() throws IOException {
        return (read(singleByte, 0, 1) == -1) ? -1 : singleByte[0] & 0xff;
    }
}
