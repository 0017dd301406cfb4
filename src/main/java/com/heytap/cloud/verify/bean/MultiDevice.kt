/*
 * Holds one device's record for Gson mapping and for passing through Android Parcels.
 * writeToParcel writes the sixteen constructor properties in a fixed order, and CREATOR rebuilds
 * an instance by reading them back in that same order. The three properties declared in the body
 * are not written, so a parceled copy gets their initial values.
 */
package com.heytap.cloud.verify.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Stops the shrinker from removing or renaming the class, so reflection-based JSON mapping still
 * finds the property names.
 */
@Keep
data class MultiDevice(var deviceSN: String = "",
                       var deviceName: String = "",
                       @SerializedName("currentDevice") var isCurrentDevice: Boolean = false,
                       var lastSyncTime: Long = 0,
                       var canClose: Boolean = false,
                       var regionMark: String = "", // 使用的服务区域
                       var brandStore: Int = 0,
                       var brand: String = "",
                       var pushRegistId: String = "",
                       var cloudVersion: String = "", // 绑定时使用的云服版本
                       var osVersion: String = "", // 设备的OLM版本
                       var deviceBuildMode: String = "",
                       var deviceModel: String = "",
                       var desensitizationDeviceSN: String = "",
                       var originDeviceSN: String = "",
                       var userId: String = "",
) : Parcelable {
    /**
     * Body properties are left out of the generated equals, hashCode and copy.
     */
    var belongAldaTorDevice: Boolean = false
    var switchCloseState: Int = 0
    var isCheck: Boolean = true

    /**
     * Replaces the generated toString and prints only six of the fields.
     */
    override fun toString(): String {
        return "deviceSN:$deviceSN, deviceName:$deviceName, deviceModel:$deviceModel, isCurrentDevice:$isCurrentDevice, " +
                "belongAldaTorDevice:$belongAldaTorDevice,switchCloseState:$switchCloseState"
    }

    /**
     * Any added or reordered field must move at the same position here and in createFromParcel, or
     * every later read gets the wrong value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(deviceSN)
        out.writeString(deviceName)
        // Booleans go out as 1 or 0, and the reader treats any non-zero value as true.
        out.writeInt(if (isCurrentDevice) 1 else 0)
        out.writeLong(lastSyncTime)
        out.writeInt(if (canClose) 1 else 0)
        out.writeString(regionMark)
        out.writeInt(brandStore)
        out.writeString(brand)
        out.writeString(pushRegistId)
        out.writeString(cloudVersion)
        out.writeString(osVersion)
        out.writeString(deviceBuildMode)
        out.writeString(deviceModel)
        out.writeString(desensitizationDeviceSN)
        out.writeString(originDeviceSN)
        out.writeString(userId)
    }

    /**
     * Returning 0 says the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MultiDevice> {
            // Each !! throws if a string slot reads back as null.
            override fun createFromParcel(parcel: Parcel): MultiDevice {
                // Fields are read in the order writeToParcel writes them
                return MultiDevice(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                )
            }

            // Returns an array of the requested size filled with nulls.
            override fun newArray(size: Int): Array<MultiDevice?> {
                return arrayOfNulls(size)
            }
        }
    }
}
