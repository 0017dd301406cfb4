/*
 * Forwards download lifecycle callbacks to the download notification manager. Start, completion,
 * failure and cancellation each dispatch the download info, while progress, success and pause
 * callbacks dispatch nothing.
 */
package cloud.dalvirex;

import cloud.dalvetec.download.SyncDownloadListener;

import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

public class DownloadStatusListener implements SyncDownloadListener {
    private void notifyDownload(SyncDownloadInfo info) {
        DownloadNotificationManager.getInstance().dispatchNotification(info);
    }

    @Override
    public void onDownloadStarted(SyncDownloadInfo info) {
        notifyDownload(info);
    }

    /**
     * Progress updates post nothing, so the notification is not refreshed as bytes arrive.
     */
    @Override
    public void onDownloadProgress(SyncDownloadInfo info) {
    }

    @Override
    public void onDownloadCompleted(SyncDownloadInfo info) {
        notifyDownload(info);
    }

    @Override
    public void onDownloadSucceeded(SyncDownloadInfo info) {
    }

    @Override
    public void onDownloadFailed(SyncDownloadInfo info) {
        notifyDownload(info);
    }

    @Override
    public void onDownloadCancelled(SyncDownloadInfo info) {
        notifyDownload(info);
    }

    /**
     * A paused scene (code 4) is shown only when one of the forwarding callbacks receives info
     * whose transfer status maps to paused.
     */
    @Override
    public void onDownloadPaused(SyncDownloadInfo info) {
    }
}
