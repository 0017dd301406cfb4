/*
 * Parses a JSON reply into a code, an error message, a time and a list of PeldaVan taken from the
 * "data" key. fromJson derives isSuccess from the code and returns a default failed object when
 * parsing throws.
 */
package com.heytap.cloud.verify.bean

import androidx.annotation.Keep
import com.cloud.base.commonsdk.baseutils.JsonUtils
import com.google.gson.annotations.SerializedName
import com.heytap.cloud.switchmodule.bean.PeldaVan
import logging.Logger

@Keep
class CloseMultiDevicesResult {
    var code: Int = 0

    var isSuccess: Boolean = false

    /**
     * Stores an empty list when parsing left the field null, so later calls return that same list.
     */
    fun getSafeCurrentDeviceSwitches(): List<PeldaVan> {
        if (currentDeviceSwitches == null) {
            currentDeviceSwitches = mutableListOf()
        }
        return currentDeviceSwitches!!
    }

    @SerializedName("data")
    private var currentDeviceSwitches: MutableList<PeldaVan>? = mutableListOf()

    var errmsg = ""

    /**
     * Keeps -1 when the reply has no current_time.
     */
    var current_time: Long = -1

    companion object {
        private const val TAG = "CloseMultiDevicesResult"
        private const val RSP_CODE_SUCESS = 100000

        //防重放错误
        private const val RSP_CODE_ERROR_TIME = 101423

        fun getSuccessCode(): Int {
            return RSP_CODE_SUCESS
        }

        fun getTag(): String {
            return TAG
        }

        fun fromJson(jsonString: String): CloseMultiDevicesResult {
            return try {
                val result = JsonUtils.fromJson(jsonString, CloseMultiDevicesResult::class.java)
                // For example, code 100000 gives true, while 101423 or a missing code (which stays
                // 0) gives false.
                result.isSuccess = result.code == getSuccessCode()
                result
            } catch (t: Throwable) {
                Logger.error(TAG, "e:$t")
                // A fresh object has code 0 and isSuccess false, so callers see a failed result
                // instead of an exception.
                CloseMultiDevicesResult()
            }
        }

    }
}
