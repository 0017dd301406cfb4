/*
 * Parcelable tip message carrying a status, a message-type ordinal, a title and content. CREATOR
 * rebuilds it by reading the four fields in the order writeToParcel writes them.
 */
package com.heytap.cloud.peldavan.push.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class CloudTipsMessage(var status: Int, var tipMsgType: Int = TipMsgType.SWITCH_CLOSE.ordinal,
                               var title: String?, var content: String?) : Parcelable {

    /**
     * Passes 0 as status and the given status as tipMsgType; msg becomes content.
     */
    constructor(status: Int, title: String, msg: String) : this(0, status, title, msg)

    /**
     * tipMsgType stores an ordinal: UN_USE is 0 and SWITCH_CLOSE is 1, so reordering these
     * constants changes what stored values mean.
     */
    enum class TipMsgType {
        UN_USE,
        SWITCH_CLOSE
    }

    /**
     * The read order must match writeToParcel: status, type, title, content. The title and content
     * may come back null.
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
}
