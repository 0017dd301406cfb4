/*
 * Carries a dialog type, switch names and a list of MultiDevice entries through a Parcel.
 * writeToParcel and createFromParcel must use the same field order: the type string, the switch
 * list, an int device count, then each device's own parcel data.
 */
package com.heytap.cloud.verify

import android.os.Parcel
import android.os.Parcelable
import com.heytap.cloud.verify.bean.MultiDevice

class CloseMultiDialogParam(private val type: String, private val switches: List<String>, private val multiDeviceList: List<MultiDevice>) :
    DialogActivityParam(type, switches) {
    companion object CREATOR : Parcelable.Creator<CloseMultiDialogParam> {
        override fun createFromParcel(parcel: Parcel): CloseMultiDialogParam {
            // The !! throws if the type or switch list was written as null.
            val type = parcel.readString()!!
            val switches = parcel.createStringArrayList()!!
            // The count tells how many MultiDevice records follow, so reading stops right after
            // them; a count of 0 gives an empty list.
            val cnt = parcel.readInt()
            val multiDeviceList = mutableListOf<MultiDevice>()
            var i = 0
            while (i != cnt) {
                val multiDevice = MultiDevice.CREATOR.createFromParcel(parcel)
                multiDeviceList.add(multiDevice)
                i++
            }
            return CloseMultiDialogParam(type, switches, multiDeviceList)
        }

        override fun newArray(size: Int): Array<CloseMultiDialogParam?> {
            return arrayOfNulls(size)
        }
    }

    fun getMultiDeviceList(): List<MultiDevice> {
        return multiDeviceList
    }

    /**
     * Writing the size before the devices lets createFromParcel know how many records to read
     * back.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeStringList(switches)

        out.writeInt(multiDeviceList.size)
        for (multiDevice in multiDeviceList) {
            multiDevice.writeToParcel(out, flags)
        }
    }
}
