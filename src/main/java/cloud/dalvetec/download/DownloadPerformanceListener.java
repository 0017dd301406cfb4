/*
 * Ties download lifecycle events to the performance memory monitor and to throttled usage
 * reporting. onDownloadStarted opens a monitor session under "download" and the download id; the
 * completed, cancelled, succeeded and paused callbacks close it, while failed and progress do
 * nothing. A succeeded download also schedules a background report of the repository's unfinished
 * counts. lastReportTime is the only state and controls the throttle.
 */
package cloud.dalvetec.download;

import com.heytap.cloud.performance.api.CloudPerformanceManager;
import com.heytap.cloud.storage.db.entity.SyncDownloadInfo;

import java.util.Map;

import logging.LogArguments;
import sync.download.SyncDownloadRepository;
import thread.ThreadUtils;
import track.CloudTrackManagerV3;

public class DownloadPerformanceListener implements SyncDownloadListener {
    /**
     * Starting at 0 makes the first succeeded download always pass the two-minute check and
     * report.
     */
    private long lastReportTime = 0;

    // Reports at most once every two minutes.
    private void reportDownloadPerformance() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - this.lastReportTime >= 120000) {
            // The timestamp is stored before the counts are read, so another call arriving while
            // this report runs is throttled.
            this.lastReportTime = currentTimeMillis;
            // Both the int and the long unfinished counts are sent as strings in the start
            // arguments.
            int countUnfinished = SyncDownloadRepository.getInstance().countUnfinished();
            long countUnfinishedLong = SyncDownloadRepository.getInstance().countUnfinishedLong();
            Map<String, String> buildDownloadStartArgs = LogArguments.buildDownloadStartArgs(String.valueOf(countUnfinished), String.valueOf(countUnfinishedLong));
            CloudTrackManagerV3.getInstance().upload2(buildDownloadStartArgs);
        }
    }

    @Override // cloud.dalvetec.download.SyncDownloadListener
    public void onDownloadStarted(SyncDownloadInfo syncDownloadInfo) {
        CloudPerformanceManager.INSTANCE.getMemoryMonitor().onStart("download", String.valueOf(syncDownloadInfo.getId()));
    }

    @Override // cloud.dalvetec.download.SyncDownloadListener
    public void onDownloadProgress(SyncDownloadInfo syncDownloadInfo) {
    }

    @Override // cloud.dalvetec.download.SyncDownloadListener
    public void onDownloadCompleted(SyncDownloadInfo syncDownloadInfo) {
        CloudPerformanceManager.INSTANCE.getMemoryMonitor().onFinish("download", String.valueOf(syncDownloadInfo.getId()));
    }

    @Override // cloud.dalvetec.download.SyncDownloadListener
    public void onDownloadFailed(SyncDownloadInfo syncDownloadInfo) {
    }

    @Override // cloud.dalvetec.download.SyncDownloadListener
    public void onDownloadCancelled(SyncDownloadInfo syncDownloadInfo) {
        CloudPerformanceManager.INSTANCE.getMemoryMonitor().onFinish("download", String.valueOf(syncDownloadInfo.getId()));
    }

    @Override // cloud.dalvetec.download.SyncDownloadListener
    public void onDownloadSucceeded(SyncDownloadInfo syncDownloadInfo) {
        CloudPerformanceManager.INSTANCE.getMemoryMonitor().onFinish("download", String.valueOf(syncDownloadInfo.getId()));
        // Runs the repository counts and the upload off the thread that delivers the callback.
        ThreadUtils.runInBackground(() -> reportDownloadPerformance());
    }

    @Override // cloud.dalvetec.download.SyncDownloadListener
    public void onDownloadPaused(SyncDownloadInfo syncDownloadInfo) {
        CloudPerformanceManager.INSTANCE.getMemoryMonitor().onFinish("download", String.valueOf(syncDownloadInfo.getId()));
    }
}
