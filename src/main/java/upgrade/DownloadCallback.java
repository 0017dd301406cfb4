/*
 * Reports a download's progress and speed, the downloaded file, and cancel, failure or finish
 * events.
 */
package upgrade;

import java.io.File;

public interface DownloadCallback {

    void onFileDownloaded(File file);

    void onProgress(int progress, long speed);

    void onCancelled();

    void onFailed(int code);

    void onFinished();
}
