// Stand-in for the system backup & clone service SDK's plugin file record (com.oplus.brengine.common), which cannot be had.
package com.oplus.brengine.common

import android.os.Parcel
import android.os.Parcelable

class PluginFileInfo(var path: String?, var size: Long) : Parcelable {
    constructor(p: Parcel) : this(p.readString(), p.readLong())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path); dest.writeLong(size)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PluginFileInfo> {
        override fun createFromParcel(p: Parcel) = PluginFileInfo(p)
        override fun newArray(size: Int) = arrayOfNulls<PluginFileInfo>(size)
    }
}
