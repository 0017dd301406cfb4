/*
 * Lets a module type, alias and album data travel inside an Android Parcel. writeToParcel writes
 * both strings and then AlbumData's own fields, and CREATOR reads them back in exactly that order.
 */
package com.heytap.cloud.clouddata.domain

import android.os.Parcel
import android.os.Parcelable

data class SingleAlbumPictureInfo(
    val moduleType: String,
    val alias: String,
    val albumData: AlbumData
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SingleAlbumPictureInfo> {
            override fun newArray(size: Int): Array<SingleAlbumPictureInfo?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): SingleAlbumPictureInfo {
                // A null string read from the parcel makes !! throw here, so both strings must
                // have been written non-null.
                return SingleAlbumPictureInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    AlbumData.CREATOR.createFromParcel(parcel)
                )
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(moduleType)
        out.writeString(alias)
        albumData.writeToParcel(out, flags)
    }
}
