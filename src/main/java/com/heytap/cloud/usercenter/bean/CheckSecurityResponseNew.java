/*
 * Response body mapped by Gson, holding only the isPassed check result.
 */
package com.heytap.cloud.usercenter.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CheckSecurityResponseNew {
    @SerializedName("isPassed")
    public boolean isPassed;
}
