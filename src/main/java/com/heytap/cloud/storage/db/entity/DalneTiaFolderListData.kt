/*
 * Room entity for folder list rows, one per file or directory, that also implements Parcelable so
 * rows can be passed between Android components. Constructor properties map to columns and carry
 * defaults, so an empty constructor call yields a valid row. rowId is set by Room on insert, and
 * CREATOR rebuilds an object by reading fields in exactly the order writeToParcel writes them.
 */
package com.heytap.cloud.storage.db.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "cloud_belrafen_folder_list_data")
open class DalneTiaFolderListData(
    @ColumnInfo(name = "globalId")
    var globalId: String = "",

    @ColumnInfo(name = "folderId")
    var folderId: String = "",

    @ColumnInfo(name = "fileName")
    var fileName: String = "",

    @ColumnInfo(name = "size")
    var size: Long = 0L,

    @ColumnInfo(name = "mask")
    var mask: Long = 14L,

    @ColumnInfo(name = "fileType")
    var fileType: Int = 0,

    @ColumnInfo(name = "createTime")
    var createTime: Long = 0L,

    @ColumnInfo(name = "updateTime")
    var updateTime: Long = 0L,

    @ColumnInfo(name = "deleteTime")
    var deleteTime: Long = 0L,

    @ColumnInfo(name = "md5")
    var md5: String = "",

    @ColumnInfo(name = "fileId")
    var fileId: String = "",

    @ColumnInfo(name = "isDir")
    var isDir: Boolean = false,

    @ColumnInfo(name = "fileExtension")
    var fileExtension: String = ""
) : Parcelable {
    /**
     * Nullable, so a new object with null id lets Room generate the key on insert. It is not a
     * constructor property and is not written to the parcel, so a copy rebuilt by CREATOR has
     * rowId null and gets a fresh key if inserted.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var rowId: Long? = null


    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(globalId)
        out.writeString(folderId)
        out.writeString(fileName)
        out.writeLong(size)
        out.writeLong(mask)
        out.writeInt(fileType)
        out.writeLong(createTime)
        out.writeLong(updateTime)
        out.writeLong(deleteTime)
        out.writeString(md5)
        out.writeString(fileId)
        // isDir is sent as 1 or 0 and read back as true for any nonzero int.
        out.writeInt(if (isDir) 1 else 0)
        out.writeString(fileExtension)
    }

    override fun describeContents():Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DalneTiaFolderListData> {
        override fun createFromParcel(parcel: Parcel): DalneTiaFolderListData {
            // Each read must match writeToParcel in position and type; a new field must be added
            // at the same place in both methods. The as String casts throw if a slot reads back as
            // a null string.
            return DalneTiaFolderListData(
                globalId = parcel.readString() as String,
                folderId = parcel.readString() as String,
                fileName = parcel.readString() as String,
                size = parcel.readLong(),
                mask = parcel.readLong(),
                fileType = parcel.readInt(),
                createTime = parcel.readLong(),
                updateTime = parcel.readLong(),
                deleteTime = parcel.readLong(),
                md5 = parcel.readString() as String,
                fileId = parcel.readString() as String,
                isDir = parcel.readInt() != 0,
                fileExtension = parcel.readString() as String,
            )
        }

        override fun newArray(size: Int): Array<DalneTiaFolderListData?> {
            return arrayOfNulls(size)
        }
    }
}
