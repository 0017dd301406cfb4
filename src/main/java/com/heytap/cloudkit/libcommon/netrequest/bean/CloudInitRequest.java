package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

/**
 * Body of the SDK init request.
 */
@Keep
public class CloudInitRequest {
    public String pushRegId;
}
