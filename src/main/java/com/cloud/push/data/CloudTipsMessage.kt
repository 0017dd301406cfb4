/*
 * A Parcelable data class carrying a tip message's status, type, title and content. The Parcel
 * constructor reads int, int, string, string in exactly the order writeToParcel writes them, so
 * adding or reordering a field requires changing both. The companion is named CREATOR, as
 * Android's Parcelable lookup expects.
 */
package com.cloud.push.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class CloudTipsMessage(
    var status: Int,
    var tipMsgType: Int = 1,
    var title: String?,
    var content: String?
) : Parcelable {
    /**
     * Status is fixed to 0 for messages built this way.
     */
    constructor(tipMsgType: Int, title: String, msg: String) : this(0, tipMsgType, title, msg)

    /**
     * The title and content may be read back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        parcel.writeInt(tipMsgType)
        parcel.writeString(title)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CloudTipsMessage> {
        override fun createFromParcel(parcel: Parcel): CloudTipsMessage {
            return CloudTipsMessage(parcel)
        }

        override fun newArray(size: Int): Array<CloudTipsMessage?> {
            return arrayOfNulls(size)
        }
    }

    enum class TipMsgType {
        UN_USE, SWITCH_CLOSE,
    }

}
