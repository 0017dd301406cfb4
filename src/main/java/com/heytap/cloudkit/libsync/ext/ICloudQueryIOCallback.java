/*
 * Hands back the error and the list of transfer files together, in one call.
 */
package com.heytap.cloudkit.libsync.ext;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.util.List;

/** Receives the answer of CloudSyncManager.queryTransferFilesLimited. */
public interface ICloudQueryIOCallback {
    void onResult(CloudKitError aldaTorError, List<CloudIOFile> cloudIOFileList);
}
