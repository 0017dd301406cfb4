/*
 * Gson target for a reply whose data object maps numeric ids to flags. Gson converts the JSON
 * object keys to Long, and success is judged from the code alone.
 */
package com.cloud.framework.agent.common.data;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Keep
public class ShareHasNewBeanNew {

    /**
     * Stays null when the reply has no "data" key. A key that is not numeric makes Gson fail while
     * parsing.
     */
    private Map<Long, Boolean> data;
    @SerializedName("code")
    private int code;
    @SerializedName("errmsg")
    private String errmsg;

    public int getCode() {
        return code;
    }

    public Map<Long, Boolean> getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 100000;
    }

    @Override
    public String toString() {
        return "{code=" + code + ", errmsg=" + errmsg + ", data=" + data + "}";
    }

    public String getErrmsg() {
        return errmsg;
    }
}
