/*
 * Carries an upload file's path and optional content Uri through a Parcel; writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.heytap.cloud.disk.model.bean

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class DalneTiaUploadFile(val path: String, val uri: Uri?) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeParcelable(uri, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null path reads back as "" and a null uri as Uri.EMPTY, so a parceled copy of
     * DalneTiaUploadFile(p, null) is not equal to the original.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readParcelable<Uri>(Uri::class.java.classLoader)
            ?: Uri.EMPTY)

    companion object CREATOR : Parcelable.Creator<DalneTiaUploadFile> {
        override fun createFromParcel(parcel: Parcel) = DalneTiaUploadFile(parcel)
        override fun newArray(size: Int) = arrayOfNulls<DalneTiaUploadFile>(size)
    }
}
