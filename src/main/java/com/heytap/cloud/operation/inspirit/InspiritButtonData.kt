/*
 * Holds a button's text, target URL and tracking id, and makes it Parcelable so it can be written
 * to and rebuilt from a Parcel.
 */
package com.heytap.cloud.operation.inspirit

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 按钮资源（总资源的子资源，非独立资源）
 */
@Keep
data class InspiritButtonData(
        var text: String? = "",
        var url: String? = null,
        var trackId: String? = ""
) : Parcelable {

    /**
     * Reads the three strings in the order writeToParcel writes them; changing either order would
     * swap fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(url)
        parcel.writeString(trackId)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ButtonDataCreator : Parcelable.Creator<InspiritButtonData> {
        override fun createFromParcel(parcel: Parcel): InspiritButtonData {
            return InspiritButtonData(parcel)
        }

        override fun newArray(size: Int): Array<InspiritButtonData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ButtonDataCreator()
    }

}
