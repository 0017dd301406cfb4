/*
 * Holds one shared atlas as a row of the shared_atlas table, keyed by atlasId, and makes it
 * Parcelable. Room stores the map and object columns through the listed type converters. The
 * parcel carries only the scalar fields, written and read back in the same order. Because counts,
 * coverFile and owner are not written, an atlas rebuilt from a parcel has them set to null.
 */
package com.heytap.cloud.storage.db.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import converter.FileResConverter
import converter.MapConverter
import converter.UserResConverter
import com.heytap.cloud.storage.db.bean.AtlasFileRes
import com.heytap.cloud.storage.db.bean.AtlasUserRes

@Keep
@Entity(tableName = "shared_atlas")
@TypeConverters(MapConverter::class, FileResConverter::class, UserResConverter::class)
class SharedAtlasEntity : Parcelable {
    constructor()

    /**
     * atlasId is a supplied, non-generated key; the empty constructor leaves it unset until Room
     * or the parcel constructor assigns it.
     */
    @NonNull
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "atlasId")
    lateinit var atlasId: String

    @ColumnInfo(name = "counts")
    var counts: Map<Int, Int>? = null

    @ColumnInfo(name = "coverFile")
    var coverFile: AtlasFileRes? = null

    @ColumnInfo(name = "owner")
    var owner: AtlasUserRes? = null

    @ColumnInfo(name = "source")
    var source: Int = 1

    @ColumnInfo(name = "atlasName")
    var atlasName: String? = null

    @ColumnInfo(name = "isDel")
    var isDel = false

    @ColumnInfo(name = "isOwner")
    var isOwner = false

    @ColumnInfo(name = "master")
    var master = false

    @ColumnInfo(name = "type")
    var type: Int = 0

    @ColumnInfo(name = "saveTime")
    var saveTime: Long = 0

    @ColumnInfo(name = "coverCachePath")
    var coverCachePath: String? = null

    @ColumnInfo(name = "changeName")
    var changeName: Int = 0

    @ColumnInfo(name = "changeCover")
    var changeCover: Int = 0

    @ColumnInfo(name = "inviteOther")
    var inviteOther: Int = 0

    @ColumnInfo(name = "uploadFile")
    var uploadFile: Int = 0

    @ColumnInfo(name = "count")
    var count: Int = 0



    /**
     * Reads fields in exactly the order writeToParcel writes them; a null atlasId becomes the text
     * null through toString.
     */
    constructor(parcel: Parcel) : this() {
        atlasId = parcel.readString().toString()
        source = parcel.readInt()
        atlasName = parcel.readString()
        // Each boolean is one byte and reads as true when non-zero.
        isDel = parcel.readByte() != 0.toByte()
        isOwner = parcel.readByte() != 0.toByte()
        master = parcel.readByte() != 0.toByte()
        type = parcel.readInt()
        saveTime = parcel.readLong()
        coverCachePath = parcel.readString()
        changeName = parcel.readInt()
        changeCover = parcel.readInt()
        inviteOther = parcel.readInt()
        uploadFile = parcel.readInt()
        count = parcel.readInt()
    }

    /**
     * Any field added here must be read at the same position in the parcel constructor, or every
     * later read shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(atlasId)
        parcel.writeInt(source)
        parcel.writeString(atlasName)
        parcel.writeByte(if (isDel) 1 else 0)
        parcel.writeByte(if (isOwner) 1 else 0)
        parcel.writeByte(if (master) 1 else 0)
        parcel.writeInt(type)
        parcel.writeLong(saveTime)
        parcel.writeString(coverCachePath)
        parcel.writeInt(changeName)
        parcel.writeInt(changeCover)
        parcel.writeInt(inviteOther)
        parcel.writeInt(uploadFile)
        parcel.writeInt(count)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel builds through the parcel constructor, and newArray returns a null-filled
     * array of the given size.
     */
    companion object CREATOR : Parcelable.Creator<SharedAtlasEntity> {
        override fun createFromParcel(parcel: Parcel): SharedAtlasEntity {
            return SharedAtlasEntity(parcel)
        }

        override fun newArray(size: Int): Array<SharedAtlasEntity?> {
            return arrayOfNulls(size)
        }
    }
}
