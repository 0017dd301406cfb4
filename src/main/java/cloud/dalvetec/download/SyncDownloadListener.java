/*
 * Callback contract for the lifecycle events of a sync download, each passing the SyncDownloadInfo
 * concerned; DownloadPerformanceListener pairs onDownloadStarted with the completed, cancelled,
 * succeeded and paused callbacks.
 */
package cloud.dalvetec.download;

import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

public interface SyncDownloadListener {
    void onDownloadCancelled(SyncDownloadInfo syncDownloadInfo);

    void onDownloadCompleted(SyncDownloadInfo syncDownloadInfo);

    void onDownloadFailed(SyncDownloadInfo syncDownloadInfo);

    void onDownloadPaused(SyncDownloadInfo syncDownloadInfo);

    void onDownloadProgress(SyncDownloadInfo syncDownloadInfo);

    void onDownloadStarted(SyncDownloadInfo syncDownloadInfo);

    void onDownloadSucceeded(SyncDownloadInfo syncDownloadInfo);
}
