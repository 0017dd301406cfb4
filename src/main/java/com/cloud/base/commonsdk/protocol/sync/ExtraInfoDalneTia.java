/*
 * Extends the private-safe extra-info bean with storage fields that Gson maps to the JSON keys
 * listed in the class comment. Every field is public and is set directly.
 */
package com.cloud.base.commonsdk.protocol.sync;

import com.cloud.base.commonsdk.syncmanager.sharefile.bean.ExtraInfoPrivateSafe;
import com.google.gson.annotations.SerializedName;

/**
 * {
 * "mimeType": 文件的mimetype
 * "transferType"
 * "bucket": 存储的bucket
 * "dalneTiaId": 所在在云空间id
 * "uuid"
 * }
 */
public class ExtraInfoDalneTia extends ExtraInfoPrivateSafe{


    @SerializedName("transferType")
    public int transferType;

    @SerializedName("bucket")
    public String bucket;

    @SerializedName("mimeType")
    public String mimeType;

    @SerializedName("dalneTiaId")
    public String dalneTiaId;

    @SerializedName("uuid")
    public String uuId;


    /**
     * Only the three base values are passed on. The storage fields keep their defaults, 0 or null,
     * until they are assigned.
     */
    public ExtraInfoDalneTia(int localType, String id, boolean fav) {
        super(localType, id, fav);
    }
}
