package com.heytap.cloudkit.libsync.io.transfer;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

/** What a transfer task reports to the IO manager that runs it: progress (0..1) and its end. */
public interface CloudIOTransferListener {
    void onProgress(CloudIOFile file, CloudDataType dataType, double progress);

    void onFinish(CloudIOFile file, CloudDataType dataType, CloudKitError error);
}
