/*
 * Receives a pre-order result; SerializedName maps the JSON key paySn onto the field order, while
 * prePayToken keeps its own name.
 */
package com.heytap.cloud.operation.albumscene;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AlbumPreOrderResponse {
    @SerializedName("paySn")
    public String order;

    @SerializedName("prePayToken")
    public String prePayToken;

    public int errorCode;

    public String expandInfo;

    public String attach;

    public String channelId;

}
