/*
 * Holds a static helper that the download tasks use to build the error a stopped download finishes
 * with; the class is never instantiated.
 */
package com.heytap.cloudkit.libsync.io.transfer.download;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CloudIOLogger;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

/** What the download tasks share: the error a stopped download ends with. */
class CloudBaseDownloadTask {

    private CloudBaseDownloadTask() {
    }

    /**
     * Formats DOWNLOAD_STOP with the stop type, the limit code and the file's log text.
     */
    static CloudKitError getDownloadStopError(CloudIOFile cloudIOFile, int stopType, int limitErrorCode) {
        return CloudKitError.createFormatErrorByStopType(CloudKitError.DOWNLOAD_STOP, stopType, limitErrorCode,
                CloudIOLogger.getPrintLog(cloudIOFile));
    }
}
