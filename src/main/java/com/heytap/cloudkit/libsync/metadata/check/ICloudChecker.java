package com.heytap.cloudkit.libsync.metadata.check;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;

/**
 * A condition checked before each batch of a metadata run; anything but NO_ERROR ends the run.
 */
public interface ICloudChecker {

    CloudKitError check();
}
