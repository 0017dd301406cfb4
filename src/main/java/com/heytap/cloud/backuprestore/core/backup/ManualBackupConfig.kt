/*
 * Carries the two manual-backup switches across a Parcel. Each Boolean is written as an int and
 * read back in the same order.
 */
package com.heytap.cloud.backuprestore.core.backup

import android.os.Parcel
import android.os.Parcelable

/**
 * backup manually config.
 *
 * @param ignoreCheckBatteryTemperature ignore checking battery temperature or not.
 */
data class ManualBackupConfig(
    val ignoreCheckBatteryTemperature: Boolean = false,
    val runInCellularData: Boolean = false
) : Parcelable {
    /**
     * Writes 1 for true and 0 for false. The write order must match the argument order in
     * createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (ignoreCheckBatteryTemperature) 1 else 0)
        out.writeInt(if (runInCellularData) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ManualBackupConfig> {
        override fun createFromParcel(parcel: Parcel): ManualBackupConfig {
            // Any nonzero int reads as true. The first read fills ignoreCheckBatteryTemperature
            // and the second fills runInCellularData.
            return ManualBackupConfig(parcel.readInt() != 0, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ManualBackupConfig?> {
            return arrayOfNulls(size)
        }
    }
}
