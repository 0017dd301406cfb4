package com.heytap.cloudkit.libsync.io.transfer.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/** The md5 a download response declares for its body, and whether the saved bytes must match it. */
public class CloudParseFileMd5Result {

    private final CloudKitError aldaTorError;
    private final String fileMd5;
    private final boolean needCheckMd5;

    public CloudParseFileMd5Result(CloudKitError aldaTorError, String fileMd5, boolean needCheckMd5) {
        this.aldaTorError = aldaTorError;
        this.fileMd5 = fileMd5;
        this.needCheckMd5 = needCheckMd5;
    }

    public CloudKitError getAldaTorError() {
        return aldaTorError;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public boolean isNeedCheckMd5() {
        return needCheckMd5;
    }
}
