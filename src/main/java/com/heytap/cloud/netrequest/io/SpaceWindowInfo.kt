/*
 * Describes a space popup window and passes it between Android components as a Parcelable;
 * writeToParcel and SpaceWindowInfoCreator must handle the same fields in the same order.
 */
package com.heytap.cloud.netrequest.io

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SpaceWindowInfo(
    val displayable: Boolean,
    val order: Int,
    val tag: String,
    val title: String,
    val text: String,
    val okButton: String,
    val actionButton: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Parcel gets no boolean here, so displayable is written as 1 or 0 and read back as a
        // nonzero check.
        parcel.writeInt(if (displayable) 1 else 0)
        parcel.writeInt(order)
        parcel.writeString(tag)
        parcel.writeString(title)
        parcel.writeString(text)
        parcel.writeString(okButton)
        parcel.writeString(actionButton)
    }

    override fun describeContents(): Int {
        return 0
    }
    class SpaceWindowInfoCreator : Parcelable.Creator<SpaceWindowInfo> {

        override fun createFromParcel(source: Parcel): SpaceWindowInfo {
            // The fields are read in the order they were written, and each string read is
            // force-unwrapped to a non-null value.
            return SpaceWindowInfo(
                source.readInt() != 0,
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SpaceWindowInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by that name when it
         * rebuilds a Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SpaceWindowInfo> = SpaceWindowInfoCreator()
    }
}
