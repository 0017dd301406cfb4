/*
 * Request body carrying one version number, written as JSON under the key "version".
 */
package com.cloud.framework.metadata.impl.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.commonbase.utils.GsonUtil;

@Keep
public class DefaultConfigRequest {

    @SerializedName("version")
    private int mVersion;

    public DefaultConfigRequest(int version) {
        mVersion = version;
    }

    @Override
    public String toString() {
        // Delegates to GsonUtil.toJson2, so the string form is the JSON form.
        return GsonUtil.toJson2(this);
    }
}
