/*
 * The response type for deleting a backup packet. Its payload carries the packet id and the space
 * released, and buildRequestParam builds the matching JSON request body.
 */
package com.cloud.base.commonsdk.protocol.storage

import androidx.annotation.Keep

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse
import com.google.gson.JsonObject

@Keep
class DeleteBackupResponse : CommonGalleryResponse<DeleteBackupResponse.EstimatePacketDeleteResp>() {

    fun buildRequestParam(requestId: String?, requestDeviceSn: String?) =
            JsonObject().apply {
                addProperty("packetId", requestId)
                // Gson stores a null id or serial as a JSON null instead of leaving the property
                // out.
                addProperty("reqDeleteDeviceSn", requestDeviceSn)
            }

    @Keep
    class EstimatePacketDeleteResp {

        /**
         * 备份集id
         */
        var packetId = ""

        /**
         * 释放空间
         */
        var releaseSpace = -1L
    }
}
