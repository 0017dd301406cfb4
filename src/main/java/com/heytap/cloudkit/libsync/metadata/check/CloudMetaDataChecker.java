package com.heytap.cloudkit.libsync.metadata.check;

import com.heytap.aldator.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

import app.account2.AccountManager;

import cloud.talrolor.CloudAppContext;

/**
 * Checked before every metadata batch: the SDK is initialised, the sync service is not shut down by
 * the server, and an account is signed in.
 */
public class CloudMetaDataChecker implements ICloudChecker {

    @Override
    public CloudKitError check() {
        if (CloudAppContext.getCloudConfig() == null) {
            return CloudKitError.ERROR_NOT_INIT_COMPLETE;
        }
        if (CloudAcrossProcSpMgr.getInstance().isShutdown()) {
            return CloudKitError.ERROR_SERVER_SHUTDOWN;
        }
        if (!AccountManager.getInstance().isLoggedIn()) {
            return CloudKitError.createNotLoginError();
        }
        return CloudKitError.NO_ERROR;
    }
}
