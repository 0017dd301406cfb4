/*
 * Holds the settings for resuming a restore: where to resume from, whether cellular data may be
 * used, and optional extra data. It gives value equality over all three fields and travels through
 * a Parcel. writeToParcel and createFromParcel must keep the same order: resume position, cellular
 * flag as an int, then a presence marker followed by the extra only when the marker is 1.
 */
package com.heytap.cloud.backuprestore.core.restore

import android.os.Parcel
import android.os.Parcelable

import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra

class ResumeRestoreConfig(val resumeFrom: Int, val runInCellularData: Boolean = false, val extra: BackupRestoreExtra? = null) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ResumeRestoreConfig) {
            return false
        }
        if (resumeFrom != other.resumeFrom) {
            return false
        }
        if (runInCellularData != other.runInCellularData) {
            return false
        }
        return extra == other.extra
    }

    override fun hashCode(): Int {
        var result = resumeFrom
        // Example: resumeFrom 2, runInCellularData true, extra null gives 31*2+1 = 63, then
        // 31*63+0 = 1953.
        result = 31 * result + (if (runInCellularData) 1 else 0)
        result = 31 * result + (extra?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ResumeRestoreConfig(resumeFrom=$resumeFrom, runInCellularData=$runInCellularData, extra=$extra)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resumeFrom)
        dest.writeInt(if (runInCellularData) 1 else 0) // Boolean转int存储

        // The marker lets the reader know whether extra data follows, since a null extra writes
        // nothing more.
        if (extra == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            extra.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<ResumeRestoreConfig> {

        /**
         * Kotlin evaluates arguments left to right, so the three reads consume the parcel in the
         * order writeToParcel wrote it.
         */
        override fun createFromParcel(parcel: Parcel): ResumeRestoreConfig {
            return ResumeRestoreConfig(
                    parcel.readInt(),
                    parcel.readInt() != 0, // int转Boolean
                    if (parcel.readInt() == 0) null else BackupRestoreExtra.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ResumeRestoreConfig?> {
            return arrayOfNulls(size)
        }
    }
}
