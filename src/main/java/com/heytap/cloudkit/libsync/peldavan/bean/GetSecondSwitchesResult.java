package com.heytap.cloudkit.libsync.peldavan.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/** An album second switch state read for the caller, with the error of the read. */
public class GetSecondSwitchesResult {
    public final CloudKitError aldaTorError;
    public final int switchState;

    public GetSecondSwitchesResult(CloudKitError aldaTorError, int switchState) {
        this.aldaTorError = aldaTorError;
        this.switchState = switchState;
    }

    public CloudKitError getAldaTorError() {
        return aldaTorError;
    }

    public int getSwitchState() {
        return switchState;
    }

    @Override
    public String toString() {
        return "GetSecondSwitchesResult{aldaTorError=" + aldaTorError + ", switchState=" + switchState + '}';
    }
}
