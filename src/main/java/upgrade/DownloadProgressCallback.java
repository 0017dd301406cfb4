/*
 * Receives download start, a size value, progress amounts and completion, with the numbers as
 * longs.
 */
package upgrade;

public interface DownloadProgressCallback {
    void onDownloadStart();

    void onDownloadSize(long downloadSize);

    void onDownloadProgress(long progress);

    void onComplete();
}
