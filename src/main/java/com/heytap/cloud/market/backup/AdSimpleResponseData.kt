/*
 * Ad response that Android can pass in a Parcel, carrying package, ad position, content, tracks
 * and trace id. writeToParcel and CREATOR.createFromParcel must handle fields in the same fixed
 * order: pkg, moduleId, channel, id, adPos, adContent, tracks, traceId.
 */
package com.heytap.cloud.market.backup

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class AdSimpleResponseData(
    val pkg: String,
    val moduleId: String?,
    val channel: String?,
    val id: Long,
    val adPos: String?, // 广告位
    val adContent: String?,
    val tracks: List<Track>,
    val traceId: String?,
) : Parcelable{
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdSimpleResponseData> {
            override fun createFromParcel(parcel: Parcel): AdSimpleResponseData {
                // Reads fields in exactly the order writeToParcel writes them; reordering either
                // side would shift every later field into the wrong slot.
                return AdSimpleResponseData(
                    parcel.readString()?: "",
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createTypedArrayList(Track.CREATOR) ?: emptyList(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<AdSimpleResponseData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Zero reports that no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pkg)
        dest.writeString(moduleId)
        dest.writeString(channel)
        dest.writeLong(id)
        dest.writeString(adPos)
        dest.writeString(adContent)
        dest.writeTypedList(tracks)
        dest.writeString(traceId)
    }
}
