package com.heytap.cloudkit.libsync.io;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

/** Progress and end of one cloud IO file transfer. */
public interface CloudIOFileListener {
    void onProgress(CloudIOFile file, CloudDataType dataType, double progress);

    void onFinish(CloudIOFile file, CloudDataType dataType, CloudKitError error);
}
