package app.restore.tar;

/**
 * Told how many bytes TarEntryReader took from the stream after each read.
 */
public interface BytesReadListener {
    void onBytesRead(long bytesRead);
}
