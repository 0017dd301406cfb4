/*
 * Parses a JSON reply whose "data" key holds a list of MultiDevice. fromJson sets isSuccess by
 * comparing the code with 100000, logs the raw reply, and returns a default failed object when
 * parsing throws.
 */
package com.heytap.cloud.verify.bean

import androidx.annotation.Keep
import com.cloud.base.commonsdk.baseutils.JsonUtils
import com.google.gson.annotations.SerializedName
import logging.Logger

@Keep
class GetMultiDevicesResult {
    var code: Int = 0

    var isSuccess: Boolean = false

    /**
     * Stores an empty list when parsing left the field null, so callers always get a non-null list
     * and their changes to it are kept.
     */
    fun getSafeMultiDeviceList(): MutableList<MultiDevice> {
        if (multiDeviceList == null) {
            multiDeviceList = mutableListOf()
        }
        return multiDeviceList!!
    }

    @SerializedName("data")
    private var multiDeviceList: MutableList<MultiDevice>? = mutableListOf()

    var errmsg = ""

    companion object {
        private const val TAG = "GetMultiDevicesResult"
        private const val RSP_CODE_SUCESS = 100000

        fun getSuccessCode(): Int {
            return RSP_CODE_SUCESS
        }

        fun getTag(): String {
            return TAG
        }

        fun fromJson(jsonString: String): GetMultiDevicesResult {
            return try {
                val result = JsonUtils.fromJson(jsonString, GetMultiDevicesResult::class.java)
                // For example, code 100000 gives true, and any other code, including a missing one
                // that stays 0, gives false.
                result.isSuccess = result.code == getSuccessCode()
                if (!result.isSuccess) {
                    Logger.error(TAG, "GetMultiDevicesResult error, $jsonString")
                } else {
                    Logger.debug(TAG, "GetMultiDevicesResult success, $jsonString")
                }
                result
            } catch (t: Throwable) {
                Logger.error(TAG, "e:$t")
                // Callers get code 0, isSuccess false and an empty device list instead of an
                // exception.
                GetMultiDevicesResult()
            }
        }

    }
}
