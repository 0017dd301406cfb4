/*
 * Holds one config version number, serialized under the key "version". toString delegates to
 * BeanStringUtils for a field dump.
 */
package com.cloud.base.commonsdk.protocol.config;

import com.cloud.base.commonsdk.baseutils.BeanStringUtils;
import com.google.gson.annotations.SerializedName;

public class DefaultConfigRequest {

    @SerializedName("version")
    private int mVersion;

    public DefaultConfigRequest(int version) {
        this.mVersion = version;
    }

    @Override
    public String toString() {
        return BeanStringUtils.beanToString(this);
    }
}
