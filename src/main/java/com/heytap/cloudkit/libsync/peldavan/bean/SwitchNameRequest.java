package com.heytap.cloudkit.libsync.peldavan.bean;

import androidx.annotation.Keep;

import java.util.List;

/** Body of the open-device list request: the switch names asked about. */
@Keep
public class SwitchNameRequest {
    private List<String> switchNameList;

    public void setSwitchNameList(List<String> switchNameList) {
        this.switchNameList = switchNameList;
    }
}
