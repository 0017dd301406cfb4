package app.restore.options;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * A buffered source for the archive readers, so that their many small header and block reads do
 * not each reach the underlying stream.
 */
public class BufferedInputSource extends BufferedInputStream {
    public BufferedInputSource(InputStream in) {
        super(in);
    }
}
