/*
 * Describes a folder of local media by name, path and count, plus an in-memory list of entries
 * whose first item serves as its cover. Only the three constructor fields are written to a Parcel.
 * An instance rebuilt from a Parcel therefore starts with an empty items list, and its cover is
 * Uri.EMPTY until entries are added again.
 */
package com.heytap.cloud.disk.model.bean

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class AlbumFolderInfo(
    var folderName: String = "",
    val folderPath: String = "",
    val count: Int = 0
) : Parcelable {
    /**
     * Callers fill this list. Nothing here keeps count equal to items.size.
     */
    val items = ArrayList<LocalFileEntry>()

    /**
     * Reads name, path and count in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt()
    )

    fun getCoverUri(): Uri {
        return if (items.isNotEmpty()) {
            items[0].uri
        } else Uri.EMPTY
    }

    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.writeString(folderName)
        dest.writeString(folderPath)
        dest.writeInt(count)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = AlbumFolderInfoCreator()
    }

    class AlbumFolderInfoCreator : Parcelable.Creator<AlbumFolderInfo> {
        override fun createFromParcel(source: Parcel): AlbumFolderInfo {
            return AlbumFolderInfo(source)
        }

        override fun newArray(size: Int): Array<AlbumFolderInfo?>? {
            return arrayOfNulls(size)
        }
    }
}
