package stream;

import java.io.InputStream;

/**
 * Keeps a running total of bytes. Subclasses pass each read result in here.
 */
public abstract class CountingInputStream extends InputStream {

    private long byteCount = 0L;

    protected void countByte(int count) {
        addBytes(count);
    }

    protected void addBytes(long bytes) {
        // -1 marks end of stream and is not counted
        if (bytes != -1L) {
            byteCount += bytes;
        }
    }
}
