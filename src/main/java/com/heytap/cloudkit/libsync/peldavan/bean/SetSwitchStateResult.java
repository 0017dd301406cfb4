package com.heytap.cloudkit.libsync.peldavan.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/** The outcome of uploading switch states to the server. */
public class SetSwitchStateResult {
    private final CloudKitError aldaTorError;

    public SetSwitchStateResult(CloudKitError aldaTorError) {
        this.aldaTorError = aldaTorError;
    }

    public CloudKitError getAldaTorError() {
        return aldaTorError;
    }
}
