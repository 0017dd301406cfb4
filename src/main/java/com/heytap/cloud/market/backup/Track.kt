/*
 * Holds an ad tracking event code together with its URL list, and passes it across processes as a
 * Parcelable. The companion exposes event codes 1, 2 and 3 through exposureEvent, clickEvent and
 * downloadEvent.
 */
package com.heytap.cloud.market.backup

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Track(
    val event: Int,
    val urls: ArrayList<String>
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(event)
        dest.writeStringList(urls)
    }

    override fun describeContents(): Int = 0

    companion object {
        private val EVENT_EXPOSURE = 1
        private val EVENT_CLICK = 2
        private val EVENT_DOWNLOAD = 3

        @JvmField
        val CREATOR: Parcelable.Creator<Track> = object : Parcelable.Creator<Track> {
            // Reads the fields in the order writeToParcel writes them. A null URL list becomes an
            // empty one.
            override fun createFromParcel(parcel: Parcel): Track =
                Track(parcel.readInt(), parcel.createStringArrayList() ?: ArrayList())

            override fun newArray(size: Int): Array<Track?> = arrayOfNulls(size)
        }

        val exposureEvent: Int
            get() = EVENT_EXPOSURE

        val clickEvent: Int
            get() = EVENT_CLICK

        val downloadEvent: Int
            get() = EVENT_DOWNLOAD
    }
}
