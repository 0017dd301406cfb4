/*
 * Pairs a read error with a switch state. The one-argument constructor leaves the state at the
 * field's CLOSE default, so a result built from an error alone reads as closed.
 */
package com.heytap.cloudkit.libsync.peldavan.bean;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/** The sync switch state read for the caller, with the error of the read. */
public class GetSyncSwitchResult {
    public final CloudKitError aldaTorError;
    /**
     * Unlike aldaTorError, this field is public and not final, so code that holds the result can
     * change the state after construction.
     */
    public int switchState = SwitchState.CLOSE.state;

    public GetSyncSwitchResult(CloudKitError aldaTorError) {
        this.aldaTorError = aldaTorError;
    }

    public GetSyncSwitchResult(CloudKitError aldaTorError, int switchState) {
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
        return "GetSyncSwitchResult{aldaTorError=" + aldaTorError + ", switchState=" + switchState + '}';
    }
}
