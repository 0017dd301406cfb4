package com.heytap.cloudkit.libsync.metadata.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/**
 * A requested stop of a backup or recovery: the error the run ends with.
 */
public class CloudMetaDataStopParam {
    private CloudKitError aldaTorError;

    public CloudKitError getAldaTorError() {
        return aldaTorError;
    }

    public void setAldaTorError(CloudKitError aldaTorError) {
        this.aldaTorError = aldaTorError;
    }

    @Override
    public String toString() {
        return "CloudMetaDataStopParam{aldaTorError=" + aldaTorError + '}';
    }
}
