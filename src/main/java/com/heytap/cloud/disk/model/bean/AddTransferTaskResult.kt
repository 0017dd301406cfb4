/*
 * Holds a result of an integer code, a success count and an error message, and carries it across
 * Android Parcel boundaries. writeToParcel writes code, succeedNum and errorMsg in that order, and
 * the Parcel constructor reads them back in the same order, so both must change together. CREATOR
 * is what the Parcelable mechanism uses to rebuild instances.
 */
package com.heytap.cloud.disk.model.bean

import android.os.Parcel
import android.os.Parcelable

class AddTransferTaskResult(
    val code: Int,
    val succeedNum: Int,
    var errorMsg: String
) : Parcelable {

    /**
     * A null string read from the parcel becomes "", so errorMsg is never null after unparceling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flag: Int) {
        dest.writeInt(this.code)
        dest.writeInt(this.succeedNum)
        dest.writeString(this.errorMsg)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = AddTransferTaskResultCreator()
    }

    class AddTransferTaskResultCreator : Parcelable.Creator<AddTransferTaskResult> {
        override fun createFromParcel(source: Parcel): AddTransferTaskResult {
            return AddTransferTaskResult(source)
        }

        override fun newArray(size: Int): Array<AddTransferTaskResult?>? {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AddTransferTaskResult) return false

        if (code != other.code) return false
        if (succeedNum != other.succeedNum) return false
        if (errorMsg != other.errorMsg) return false

        return true
    }

    /**
     * Mixes the same three fields that equals compares, so equal results always hash alike.
     */
    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + succeedNum.hashCode()
        result = 31 * result + errorMsg.hashCode()
        return result
    }

    override fun toString(): String {
        return "AddTransferTaskResult(code=$code, succeedNum=$succeedNum, errorMsg=$errorMsg)"
    }
}
