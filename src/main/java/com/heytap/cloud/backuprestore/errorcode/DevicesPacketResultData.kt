/*
 * Extends BackupRestoreCode with an optional list of manual full packet entries, carried through a
 * Parcel. The base constructor reads the shared fields first and the list follows, while
 * writeToParcel writes them in the same order.
 */
package com.heytap.cloud.backuprestore.errorcode

import android.os.Parcel
import android.os.Parcelable

import com.cloud.base.commonsdk.backup.data.bean.DevicesBackupDetails

class DevicesPacketResultData protected constructor(parcel: Parcel) : BackupRestoreCode(parcel) {
    /**
     * A null list written by writeTypedList reads back here as null.
     */
    private var packetList: List<DevicesBackupDetails.DataBean.ManualFullPacketListBean>? =
        parcel.createTypedArrayList(DevicesBackupDetails.DataBean.ManualFullPacketListBean.CREATOR)
    override fun describeContents(): Int {
        return super.describeContents()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeTypedList(packetList)
    }

    companion object CREATOR : Parcelable.Creator<DevicesPacketResultData> {
        override fun createFromParcel(parcel: Parcel): DevicesPacketResultData {
            return DevicesPacketResultData(parcel)
        }

        override fun newArray(size: Int): Array<DevicesPacketResultData?> {
            return arrayOfNulls(size)
        }
    }
}
