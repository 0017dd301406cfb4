/*
 * Holds one album entry's id, media type and optional name and duration, and flattens it to an
 * Android Parcel and back.
 */
package com.heytap.cloud.clouddata.domain

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class AlbumData(val fileId: String = "",
                     val fileMediaType: Int = 1,
                     val fileName: String? = null, val duration: Long? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(fileId)
        out.writeInt(fileMediaType)
        out.writeString(fileName)
        // A leading int flags whether a duration follows, so null survives: null writes 0 alone,
        // 5000 writes 1 then 5000.
        if (duration == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(duration)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlbumData> = object : Parcelable.Creator<AlbumData> {
            override fun createFromParcel(parcel: Parcel): AlbumData {
                // Reads back in the write order; fileId is never written as null, so the !! holds.
                return AlbumData(parcel.readString()!!, parcel.readInt(), parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readLong())
            }

            override fun newArray(size: Int): Array<AlbumData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
