/*
 * Reports disk usage for a package through StorageStatsManager, first trying to grant this app its
 * own app op when its permission check fails. queryStorageStats drives the flow: hasPermissions
 * decides whether the helper from createCompat is asked to set the op to allowed, and then
 * AppOpsManager is checked again to decide the outcome. The outcome comes back as a
 * StorageStatsResult whose code is 0 on success, -1 when the op is still not allowed and -2 when
 * any step in the try block throws.
 */
package appops

import android.Manifest
import android.app.AppOpsManager
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Parcel
import android.os.UserHandle
import android.os.storage.StorageManager
import utils.CloudLog
import com.heytap.cloud.pure.util.SdkLevel
import java.util.UUID

object StorageStatsHelper {
    /**
     * Op number handed to setMode; the later check uses the usage-stats op string, not this
     * number.
     */
    private const val opCode = 43
    private val tag = "AppOpsManagerProxy"

    /**
     * Checks SDK levels from newest down: isAndroid14OrLater gives the vendor helper, otherwise
     * isAndroid11OrLater gives the Oplus helper, otherwise the logging-only legacy one. Each
     * helper gets the application context.
     */
    private fun createCompat(context: Context): AppOpsCompat {
        return if (SdkLevel.isAndroid14OrLater()) {
            AppOpsCompatVendor(context.applicationContext)
        } else if (SdkLevel.isAndroid11OrLater()) {
            AppOpsCompatOplus(context.applicationContext)
        } else {
            AppOpsCompatLegacy(context.applicationContext)
        }
    }

    /**
     * Returns false at the first permission that is not granted and true when all are granted; an
     * empty array yields true.
     */
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        permissions.forEach {
            if (context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    fun queryStorageStats(context: Context, packageName: String): StorageStatsResult {
        if (!hasPermissions(context, arrayOf(Manifest.permission.PACKAGE_USAGE_STATS))) {
            // Targets this app's own uid and package, not the queried packageName. The helpers log
            // their own errors, so the flow goes on to the check below.
            createCompat(context)
                .setMode(
                    opCode,
                    context.applicationInfo.uid,
                    context.applicationContext.packageName,
                    AppOpsManager.MODE_ALLOWED
                )
        }
        try {
            val appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // Runs even after setMode, so a grant that did not take effect still ends in the -1
            // result here.
            if (appOpsManager.checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS,
                    context.applicationInfo.uid,
                    context.packageName
                ) != AppOpsManager.MODE_ALLOWED
            ) {
                CloudLog.error(tag, "queryStatsForPackage is not allow")
                return StorageStatsResult(-1, "queryStatsForPackage is not allow", null)
            }
            val storageStatsManager =
                context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            val storageManager =
                context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
            // A present primary-volume UUID string is parsed; a null one falls back to
            // StorageManager.UUID_DEFAULT. A string that UUID.fromString cannot parse throws and
            // lands in the -2 branch.
            val uuid = if (storageManager.primaryStorageVolume.uuid != null) {
                UUID.fromString(storageManager.primaryStorageVolume.uuid)
            } else {
                StorageManager.UUID_DEFAULT
            }
            val storageStats =
                storageStatsManager.queryStatsForPackage(uuid, packageName, UserHandle(Parcel.obtain()))
            CloudLog.info(tag, "queryStatsForPackage success")
            return StorageStatsResult(0, "queryStatsForPackage success", storageStats)
        } catch (ex: Exception) {
            CloudLog.error(tag, "queryStatsForPackage Exception: ${ex.message}")
            return StorageStatsResult(-2, "queryStatsForPackage Exception:" + ex.message , null)
        }
    }
}
