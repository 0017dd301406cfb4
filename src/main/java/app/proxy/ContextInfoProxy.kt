package app.proxy

import android.content.Context
import android.os.Environment
import android.os.storage.StorageManager

/**
 * Paths of the documents that the phones of the partner brand (ActivityManagerProxy.isEnabled)
 * show in place of the app's own.
 */
object ContextInfoProxy {

    /**
     * Java callers reach the members through this field.
     */
    @JvmField
    val instance: ContextInfoProxy = this

    /** Both paths (encoded keys) are not given here; empty. */
    fun getPrivacyPath(): String = ""

    fun getUserAgreementPath(): String = ""

    /** The phone's shared storage root. */
    fun getInternalStoragePath(context: Context): String? =
        Environment.getExternalStorageDirectory().absolutePath

    /** The removable SD card's root, or null when none is mounted. */
    fun getSdCardPath(context: Context): String? = removableRoot(context, false)

    /** A removable USB storage's root, or null when none is mounted. */
    fun getExternalStoragePath(context: Context): String? = removableRoot(context, true)

    private fun removableRoot(context: Context, usb: Boolean): String? {
        val sm = context.getSystemService(StorageManager::class.java) ?: return null
        return sm.storageVolumes.firstOrNull {
            it.isRemovable && it.state == Environment.MEDIA_MOUNTED &&
                (it.getDescription(context)?.contains("USB", true) == true) == usb
        }?.directory?.absolutePath
    }

    /** The store link an app's package name is appended to. */
    @JvmStatic
    fun getMarketUrlPrefix(): String = "market://details?id="

    /** The content provider's table that serves the file manager's blacklist updates. */
    @JvmStatic
    fun getRomUpdateAuthority(): String = "com.oplus.romupdate.provider.db/update_list"
}
