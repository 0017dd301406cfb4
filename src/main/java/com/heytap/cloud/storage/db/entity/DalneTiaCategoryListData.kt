package com.heytap.cloud.storage.db.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "cloud_belrafen_category_list_data")
class DalneTiaCategoryListData : DalneTiaFolderListData() {

    @ColumnInfo(name = "categoryId")
    var categoryId: String = ""

    /**
     * Writes one int and no field values, so an object passed through a Parcel comes back with
     * every field at its default. createFromParcel must read exactly this one int.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<DalneTiaCategoryListData> {
        override fun createFromParcel(parcel: Parcel): DalneTiaCategoryListData {
            parcel.readInt()
            return DalneTiaCategoryListData()
        }

        override fun newArray(size: Int): Array<DalneTiaCategoryListData?> {
            return arrayOfNulls(size)
        }
    }
}
