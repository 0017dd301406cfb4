/*
 * Carries one app's backup details, such as package name, apk, data and obb paths, total size and
 * ApplicationInfo, and moves them across processes as a Parcelable. writeToParcel and the private
 * creator use the same field order, and the creator is exposed as a static CREATOR field for
 * Android to find. Equality comes from the data class, but hashCode is overridden to use fewer
 * fields.
 */
package com.coloros.backup.sdk.v2.common.utils

import android.content.pm.ApplicationInfo
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * 备份机制所需应用信息
 */
@Keep
data class ApplicationFileInfo(

    val version: Int = 1,

    /** 应用包名  */
    val packageName: String?,

    /** apk文件源  */
    val apkFileSrc: String?,

    /** apk文件目标  */
    val apkFileDest: String?,

    /** data数据源  */
    val dataFileSrc: String?,

    /** data数据分离  */
    val dataFileSplit: String?,

    /** 需要替换的文件夹  */
    val dataReplace: String?,

    /** obb掩码,唯一标示obb文件  */
    val obbFolder: String?,

    /** OBB文件夹位置  */
    val exFolder: Array<String>?,

    /** OBB文件夹目标unity文件夹  */
    val exTargetFolder: Array<String>?,

    /** 应用apk、data、obb总大小，单位byte  */
    val size: Long,

    /** 应用信息  */
    val applicationInfo: ApplicationInfo?,

    /** 备份路径  */
    val backupPath: String?
) : Parcelable {

    // 只由版本、包名和备份路径参与计算
    override fun hashCode(): Int {
        // The data class equals compares every property, so equal instances still share this hash;
        // instances that differ only in other fields simply collide.
        var result = version
        result = 31 * result + (packageName?.hashCode() ?: 0)
        result = 31 * result + (backupPath?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(version)
        out.writeString(packageName)
        out.writeString(apkFileSrc)
        out.writeString(apkFileDest)
        out.writeString(dataFileSrc)
        out.writeString(dataFileSplit)
        out.writeString(dataReplace)
        out.writeString(obbFolder)
        // A null array is written as a length marker, and createStringArray turns it back into
        // null.
        out.writeStringArray(exFolder)
        out.writeStringArray(exTargetFolder)
        out.writeLong(size)
        // The parcelable's class name is written with it, so reading needs a class loader to
        // resolve ApplicationInfo.
        out.writeParcelable(applicationInfo, flags)
        out.writeString(backupPath)
    }

    companion object {
        const val TAG: String = "ApplicationFileInfo"

        /** 应用包名  */
        const val PACKAGE_NAME: String = "package_name"

        /** 应用名称  */
        const val LABEL_NAME: String = "label_name"

        /**
         * JvmField makes CREATOR a real static field, which Parcelable unmarshalling looks up by
         * reflection.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ApplicationFileInfo> = ParcelCreator()

        private class ParcelCreator : Parcelable.Creator<ApplicationFileInfo> {
            // Reads fields positionally in the same order writeToParcel wrote them; adding a field
            // means changing both sides together at the same position.
            override fun createFromParcel(parcel: Parcel): ApplicationFileInfo {
                return ApplicationFileInfo(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createStringArray(),
                    parcel.createStringArray(),
                    parcel.readLong(),
                    parcel.readParcelable(ApplicationFileInfo::class.java.classLoader),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ApplicationFileInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
