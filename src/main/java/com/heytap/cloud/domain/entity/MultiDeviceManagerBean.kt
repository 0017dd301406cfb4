package com.heytap.cloud.domain.entity

import java.io.Serializable

class MultiDeviceManagerBean : Serializable {
    var title: String = ""
    var subTitle: String = ""
    var type = 0
    var showErrorToast = false

    /**
     * mark current device or not
     */
    var isCurrent = false

    /**
     * mark old device or not
     */
    var isOld = false
    var deviceSN: String = ""
    var belongAldaTorDevice = false

    // 0 is normal; 1 is closing ;2 is close fail; 3 is close success;
    var switchCloseState = 0

    companion object {
        const val HEADER = 1
        const val ITEM = 2
        const val ITEMOLD = 3

        //分割线
        private const val DIVIDER = 4

        //状态为0 时正常关闭功能,状态为1时正在关闭功能,状态为2时关闭失败,状态为3时关闭成功
        const val STATE_NORMAL = 0
        /**
         * These values are the switchCloseState codes listed above; keep the two in step.
         */
        const val STATE_CLOSING = 1
        const val STATE_CLOSE_ERROR = 2
        const val STATE_CLOSE_SUCCESS = 3
    }
}
