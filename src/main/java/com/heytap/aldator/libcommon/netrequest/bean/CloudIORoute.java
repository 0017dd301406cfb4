package com.heytap.aldator.libcommon.netrequest.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A user's IO route: the hosts file transfers may go to.
 */
@Keep
public class CloudIORoute {
    private List<String> address;

    public List<String> getAddress() {
        return address;
    }
}
