/*
 * Parses a JSON reply whose "data" key holds per-device switch lists. fromJson marks success when
 * the code is 100000, logs the raw JSON at error or debug level, and returns a default failed
 * object when parsing throws.
 */
package com.heytap.cloud.verify.bean

import androidx.annotation.Keep
import com.cloud.base.commonsdk.baseutils.JsonUtils
import com.google.gson.annotations.SerializedName
import logging.Logger

@Keep
class CloudDeviceSwitchListResp {
    var code: Int = 0

    var isSuccess: Boolean = false

    var errmsg = ""

    @SerializedName("data")
    private var data: MutableList<CloudDeviceSwitchList>? = mutableListOf()

    fun getData(): MutableList<CloudDeviceSwitchList> {
        // Returns a new empty list when data is null, but does not store it, so changes made to
        // that list are not kept.
        return data ?: mutableListOf()
    }

    companion object {
        private const val TAG = "GetMultiDeviceSwitchResult"

        fun getTag(): String {
            return TAG
        }

        fun fromJson(jsonString: String): CloudDeviceSwitchListResp {
            return try {
                val result = JsonUtils.fromJson(jsonString, CloudDeviceSwitchListResp::class.java)
                // This is the same 100000 success code that the other result classes use.
                result.isSuccess = result.code == 100000
                if (!result.isSuccess) {
                    Logger.error(TAG, "getMultiDeviceSwitchResult error, $jsonString")
                } else {
                    Logger.debug(TAG, "getMultiDeviceSwitchResult success, $jsonString")
                }
                result
            } catch (t: Throwable) {
                Logger.error(TAG, "e:$t")
                // A default object has code 0, isSuccess false and empty data.
                CloudDeviceSwitchListResp()
            }
        }

    }
}
