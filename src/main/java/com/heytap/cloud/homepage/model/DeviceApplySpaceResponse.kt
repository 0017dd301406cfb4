/*
 * Response model whose data is a list of SpaceApplyVO records, each one a device's request for
 * cloud space.
 */
package com.heytap.cloud.homepage.model

import androidx.annotation.Keep

import com.cloud.base.commonsdk.protocol.CommonGalleryResponse

/**
 * 设备申请云空间
 */
@Keep
class DeviceApplySpaceResponse : CommonGalleryResponse<List<DeviceApplySpaceResponse.SpaceApplyVO>>() {

    /**
     * Every field is a String that defaults to empty, including the size and the time, so callers
     * must parse them.
     */
    @Keep
    class SpaceApplyVO {
        /**
         * 申请id
         */
        var applyId = ""

        /**
         * 设备唯一标识
         */
        var deviceSn = ""

        /**
         * 同步空间大小
         */
        var spaceCount = ""

        /**
         * 同步时间
         */
        var timestamp = ""

        /**
         * 同步业务模块
         */
        var businessModule = ""
    }
}
