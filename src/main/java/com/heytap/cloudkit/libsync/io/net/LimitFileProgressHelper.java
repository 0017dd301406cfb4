/*
 * Throttles one transfer's progress reports. It keeps the last reported progress and time, so each
 * instance serves a single transfer, and toString shows the tag with the last progress.
 */
package com.heytap.cloudkit.libsync.io.net;

import com.heytap.cloudkit.libsync.io.transfer.CloudIOTransferListener;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

/**
 * Turns byte counts into progress (0..1) for a listener, at most one report per percent step and
 * per interval, the last byte always reported.
 */
public class LimitFileProgressHelper {

    private static final long MIN_INTERVAL_MS = 300;

    private final String tag;
    private long lastReportTime;
    private double lastProgress = -1;

    public LimitFileProgressHelper(String tag) {
        this.tag = tag;
    }

    public void onNormalFileTotalProcess(CloudIOFile file, CloudDataType dataType, long current,
                                         CloudIOTransferListener listener) {
        long total = file.getFileSize();
        // An unknown or zero size, or a missing listener, produces no report at all.
        if (total <= 0 || listener == null) {
            return;
        }
        double progress = Math.min(1.0, (double) current / total);
        long now = System.currentTimeMillis();
        boolean last = current >= total;
        // A report before the end needs both a rise of at least 0.01 and 300 ms since the last
        // report, so 0.455 after 0.45 is dropped. The first report passes because lastProgress
        // starts at -1 and lastReportTime at 0.
        if (!last && (progress - lastProgress < 0.01 || now - lastReportTime < MIN_INTERVAL_MS)) {
            return;
        }
        lastProgress = progress;
        lastReportTime = now;
        listener.onProgress(file, dataType, progress);
    }

    @Override
    public String toString() {
        return tag + " progress:" + lastProgress;
    }
}
