/*
 * Wraps one album folder as a feed row of type ALBUM_INFO, copying its path, name, cover uri and
 * item count from the folder info object. The create factory also sets the base-class selection
 * state. The Parcelable creator and writeToParcel must handle the six constructor fields in the
 * same order.
 */
package com.heytap.cloud.disk.feedview.viewdata

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.heytap.cloud.disk.model.bean.AlbumFolderInfo

class DalneTiaAlbumViewData(
    val albumPath: String,
    val albumName: String,
    val albumCoverUri: Uri,
    val count: Int,
    val albumInfo: AlbumFolderInfo,
    val isFolderSelected: Boolean
) : BaseDalneTiaFeedViewData(BaseDalneTiaFeedViewData.DalneTiaFeedViewType.ALBUM_INFO) {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DalneTiaAlbumViewData> {
            // Fields are read in the exact order writeToParcel wrote them; each !! throws if a
            // string or parcelable came back null.
            override fun createFromParcel(parcel: Parcel): DalneTiaAlbumViewData =
                DalneTiaAlbumViewData(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readParcelable<Uri>(DalneTiaAlbumViewData::class.java.classLoader)!!,
                    parcel.readInt(),
                    parcel.readParcelable<AlbumFolderInfo>(DalneTiaAlbumViewData::class.java.classLoader)!!,
                    parcel.readInt() != 0
                )

            override fun newArray(size: Int) = arrayOfNulls<DalneTiaAlbumViewData>(size)
        }

        /**
         * Uses the folder path as the row id and always turns select mode on. For example, a
         * selectPath equal to folderPath gives isChecked true, and any other path gives false.
         */
        fun create(
            albumInfo: AlbumFolderInfo, selectPath: String, isFolderSelected: Boolean
        ): DalneTiaAlbumViewData {
            return DalneTiaAlbumViewData(
                albumPath = albumInfo.folderPath,
                albumName = albumInfo.folderName,
                albumCoverUri = albumInfo.getCoverUri(),
                count = albumInfo.items.size,
                albumInfo = albumInfo,
                isFolderSelected = isFolderSelected
            ).apply {
                id = albumInfo.folderPath
                selectModel = true
                isChecked = albumInfo.folderPath == selectPath
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(albumPath)
        out.writeString(albumName)
        out.writeParcelable(albumCoverUri, flags)
        out.writeInt(count)
        out.writeParcelable(albumInfo, flags)
        // The boolean is stored as 1 or 0 because the creator reads it back as readInt() != 0.
        out.writeInt(if (isFolderSelected) 1 else 0)
    }
}
