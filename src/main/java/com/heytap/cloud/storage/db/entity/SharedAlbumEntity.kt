/*
 * Holds one shared-album item as a row of the shared_album table, keyed by itemId, and lets the
 * same object be passed as a Parcelable. The parcel constructor and writeToParcel must stay in
 * step: each field is read back in exactly the order it is written. That order differs from the
 * declaration order, for example source comes before atlasId and spaceId comes before itemId.
 * Adding or moving a field therefore means changing both methods together, or every later field is
 * read from the wrong bytes.
 */
package com.heytap.cloud.storage.db.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity(tableName = "shared_album")
class SharedAlbumEntity : Parcelable {
    /**
     * Room builds rows through this empty constructor and then assigns each column; atlasId and
     * itemId stay unset until then, and reading them earlier throws.
     */
    constructor()

    @ColumnInfo(name = "atlasId")
    lateinit var atlasId: String

    @ColumnInfo(name = "source")
    var source: Int = 1

    /**
     * itemId alone is the primary key and is never generated, so the caller must supply a value
     * that is unique within the table.
     */
    @NonNull
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "itemId")
    lateinit var itemId: String

    @ColumnInfo(name = "isOriginaFile")
    var isOriginaFile: Boolean = true

    @ColumnInfo(name = "spaceId")
    var spaceId: String? = null

    @ColumnInfo(name = "globalId")
    var globalId: String? = null

    @ColumnInfo(name = "sharedGlobalId")
    var sharedGlobalId: String? = null

    @ColumnInfo(name = "md5")
    var md5: String? = null

    @ColumnInfo(name = "fileId")
    var fileId: String? = null

    @ColumnInfo(name = "type")
    var type: Int = 0

    @ColumnInfo(name = "size")
    var size: Long = 0

    @ColumnInfo(name = "duration")
    var duration: Long = 0

    @ColumnInfo(name = "height")
    var height: Long = 0

    @ColumnInfo(name = "width")
    var width: Long = 0

    @ColumnInfo(name = "check")
    var check: Int = 0

    @ColumnInfo(name = "createTime")
    var createTime: Long = 0

    @ColumnInfo(name = "uploadTime")
    var uploadTime: Long = 0

    @ColumnInfo(name = "dbTime")
    var dbTime: Long = 0

    @ColumnInfo(name = "failCount")
    var failCount: Int = 0

    @ColumnInfo(name = "toBeDel")
    var toBeDel = false

    @ColumnInfo(name = "filePath")
    var filePath: String? = null

    @ColumnInfo(name = "priority")
    var priority: Int = 0

    @ColumnInfo(name = "fileUri")
    var fileUri: String? = null

    @ColumnInfo(name = "extraInfo")
    var extraInfo: String? = null

    @ColumnInfo(name = "userId")
    var userId: String? = null

    @ColumnInfo(name = "dateTaken")
    var dateTaken: Long? = null

    @ColumnInfo(name = "routeSn")
    var routeSn: String? = null

    @ColumnInfo(name = "thumbCachePath")
    var thumbCachePath: String? = null

    @ColumnInfo(name = "originalPath")
    var originalPath: String? = null


    /**
     * Rebuilds an item from a parcel written by writeToParcel; a null atlasId or itemId in the
     * parcel becomes the text null, because toString is applied to the nullable result.
     */
    constructor(parcel: Parcel) : this() {
        source = parcel.readInt()
        atlasId = parcel.readString().toString()
        spaceId = parcel.readString()
        itemId = parcel.readString().toString()
        globalId = parcel.readString()
        sharedGlobalId = parcel.readString()
        md5 = parcel.readString()
        fileId = parcel.readString()
        type = parcel.readInt()
        size = parcel.readLong()
        duration = parcel.readLong()
        height = parcel.readLong()
        width = parcel.readLong()
        check = parcel.readInt()
        createTime = parcel.readLong()
        uploadTime = parcel.readLong()
        dbTime = parcel.readLong()
        failCount = parcel.readInt()
        // Booleans travel as one byte, and any non-zero byte reads as true, matching the 1 or 0
        // that writeToParcel stores.
        toBeDel = parcel.readByte() != 0.toByte()
        filePath = parcel.readString()
        priority = parcel.readInt()
        fileUri = parcel.readString()
        extraInfo = parcel.readString()
        isOriginaFile = parcel.readByte() != 0.toByte()
        userId = parcel.readString()
        // dateTaken is preceded by a presence flag so a null value keeps the parcel aligned
        dateTaken = if (parcel.readByte() != 0.toByte()) parcel.readLong() else null
        routeSn = parcel.readString()
        thumbCachePath = parcel.readString()
        originalPath = parcel.readString()
    }

    /**
     * Writes every column in the fixed order that the parcel constructor mirrors; the nullable
     * strings go through writeString, which can carry null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(source)
        parcel.writeString(atlasId)
        parcel.writeString(spaceId)
        parcel.writeString(itemId)
        parcel.writeString(globalId)
        parcel.writeString(sharedGlobalId)
        parcel.writeString(md5)
        parcel.writeString(fileId)
        parcel.writeInt(type)
        parcel.writeLong(size)
        parcel.writeLong(duration)
        parcel.writeLong(height)
        parcel.writeLong(width)
        parcel.writeInt(check)
        parcel.writeLong(createTime)
        parcel.writeLong(uploadTime)
        parcel.writeLong(dbTime)
        parcel.writeInt(failCount)
        parcel.writeByte(if (toBeDel) 1 else 0)
        parcel.writeString(filePath)
        parcel.writeInt(priority)
        parcel.writeString(fileUri)
        parcel.writeString(extraInfo)
        parcel.writeByte(if (isOriginaFile) 1 else 0)
        parcel.writeString(userId)
        // For a dateTaken of 1700 the parcel gets byte 1 followed by long 1700; for null it gets
        // only byte 0, and no long follows.
        parcel.writeByte(if (dateTaken != null) 1 else 0)
        dateTaken?.run {
            parcel.writeLong(this)
        }
        parcel.writeString(routeSn)
        parcel.writeString(thumbCachePath)
        parcel.writeString(originalPath)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable requires this companion to be named CREATOR; createFromParcel delegates to the
     * parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<SharedAlbumEntity> {
        override fun createFromParcel(parcel: Parcel): SharedAlbumEntity {
            return SharedAlbumEntity(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, used when unparcelling arrays
         * of items.
         */
        override fun newArray(size: Int): Array<SharedAlbumEntity?> {
            return arrayOfNulls(size)
        }
    }
}
