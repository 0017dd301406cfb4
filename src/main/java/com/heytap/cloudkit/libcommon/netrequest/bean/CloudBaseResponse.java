package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The cloud kit's response envelope: server code (200 is success), message, payload and the
 * route key (mgc) that the IO route controller keeps.
 */
@Keep
public class CloudBaseResponse<T> {
    @SerializedName("code")
    public int code;
    @SerializedName("errmsg")
    public String errmsg;
    @SerializedName("data")
    public T data;
    @SerializedName("mgc")
    public String mgc;

    @Override
    public String toString() {
        return "CloudBaseResponse{code=" + code + ", errmsg='" + errmsg + "', data=" + data + ", mgc=" + mgc + '}';
    }
}
