/*
 * Logs the start and end of each service transfer by request id. The start time stored at the
 * start is removed at the finish to work out the cost, so the finish must use the same request id
 * as the start.
 */
package com.heytap.cloudkit.libsync.io.report;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOFileListener;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Times each transfer from the caller's request to its result and logs the outcome, so that a
 * transfer whose result never reached a listener can be found.
 */
public class CloudIOTrack {

    private static final String TAG = "CloudIOTrack";

    /**
     * A start time stays here until its finish arrives, so a request that never finishes keeps its
     * entry.
     */
    private static final Map<String, Long> START_TIMES = new ConcurrentHashMap<>();

    private CloudIOTrack() {
    }

    public static void serviceStartTransferFile(String requestId, CloudIOFile file, CloudDataType dataType,
                                                CloudIOFileListener listener) {
        START_TIMES.put(requestId, System.currentTimeMillis());
        CloudIOLogger.i(TAG, "start requestId:" + requestId + " listener:" + (listener != null) + " "
                + CloudIOLogger.getPrintLog(dataType, file));
    }

    public static void serviceFinishTransferFile(String requestId, CloudIOFile file, CloudDataType dataType,
                                                 CloudKitError error, CloudIOFileListener listener) {
        Long start = START_TIMES.remove(requestId);
        // A finish with no recorded start logs a cost of -1.
        long cost = start == null ? -1 : System.currentTimeMillis() - start;
        String line = "finish requestId:" + requestId + " cost:" + cost + "ms listener:" + (listener != null) + " error:" + error
                + " " + CloudIOLogger.getPrintLog(dataType, file);
        // Only a success with a listener is logged at info level. A null error, any failure, or a
        // missing listener, such as a successful transfer whose listener is null, goes to the
        // error log.
        if (error != null && error.isSuccess() && listener != null) {
            CloudIOLogger.i(TAG, line);
        } else {
            CloudIOLogger.e(TAG, line);
        }
    }
}
