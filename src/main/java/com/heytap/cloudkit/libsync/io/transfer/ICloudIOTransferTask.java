package com.heytap.cloudkit.libsync.io.transfer;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

/** One file's upload or download, run on the IO manager's pool and stoppable from any thread. */
public interface ICloudIOTransferTask extends Runnable {

    CloudIOFile getCloudIOFile();

    CloudDataType getCloudDataType();

    /** Whether this task's failure must end the other tasks of its module. */
    boolean isAbortOtherTask();

    void stop(int stopType, int limitErrorCode);

    void abort(CloudIOFile cloudIOFile, CloudKitError aldaTorError);
}
