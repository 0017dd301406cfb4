package app.proxy

import android.content.Intent
import android.provider.MediaStore
import app.context.GlobalContext
import app.util2.PackageUtils

/**
 * Facts of the phone's build and its system services that the device layer reads.
 */
object BuildInfoProxy {

    /**
     * Java callers reach the members through this field.
     */
    @JvmField
    val instance: BuildInfoProxy = this

    /** The packages whose sync agents must allow the cloud's self kill (manifest flag supportCloudSelfKill). */
    fun getCloudSyncPackage(): String = GlobalContext.getContext().packageName

    fun getCloudNotePackage(): String = app.config3.AppConstants.NOTE_PACKAGE

    fun getCloudBackupPackage(): String = "com.coloros.backuprestore"

    fun getCloudContactPackage(): String = "com.android.contacts"

    fun getUserCenterPackage(): String = com.oplus.accountsdk.service.common.util.AcPackageUtil.ACCOUNT_PACKAGE

    /** The interface descriptor of the phone's thermal (horae) service. */
    fun getHoraeInterfaceDescriptor(): String = "com.oplus.horae.IHoraeService"

    /**
     * The app that opens pictures (the gallery); "" when none is installed.
     */
    fun getAlbumPackageName(): String = defaultHandler(Intent(Intent.ACTION_VIEW).setType("image/*"))

    /**
     * The app that records sound; "" when none is installed.
     */
    fun getRecordPackageName(): String = defaultHandler(Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION))

    /**
     * The assistant (AppConstants.screenPackage): the app behind the "screen" backup module
     * (full_sys_assistant in the backup's module names), found as the app that answers the assist
     * action.
     */
    fun getScreenPackageName(): String = defaultHandler(Intent(Intent.ACTION_ASSIST))

    /** The phone-finder app (AppConstants.apiHost): not given here; empty. */
    fun getApiHost(): String = ""

    /** AppConstants.apiPath: not given here; empty. */
    fun getApiPath(): String = ""

    /** The notes app (AppConstants.clientId), whose notes the "note" module syncs. */
    fun getClientId(): String = app.config3.AppConstants.NOTE_PACKAGE

    /** The gallery (AppConstants.appSecret). */
    fun getAppSecret(): String = getAlbumPackageName()

    /** The password book (AppConstants.productKey), the codebook module's app. */
    fun getProductKey(): String = app.config3.AppConstants.CODEBOOK_PACKAGE

    /** The launcher (AppConstants.tokenKey), whose layout is backed up. */
    fun getTokenKey(): String = "com.android.launcher"

    /** The notes app (AppConstants.secondaryHost). */
    fun getSecondaryHost(): String = defaultHandler(Intent("android.intent.action.CREATE_NOTE"))

    /** The calendar (AppConstants.primaryHost). */
    fun getPrimaryHost(): String = categoryHandler(Intent.CATEGORY_APP_CALENDAR)

    /** The Wi-Fi backup app (AppConstants.region), whose networks are backed up. */
    fun getRegion(): String = "com.oplus.wifibackuprestore"

    /** The sound recorder (AppConstants.scheme). */
    fun getScheme(): String = getRecordPackageName()

    /** The demo module's package (AppConstants.saltKey): the app itself. */
    fun getSaltKey(): String = GlobalContext.getContext()?.packageName ?: ""

    /** The base URL of the app server, as the environment setting gives it. */
    fun getBaseUrl(): String = GlobalContext.getContext()?.let { app.environment.RegionHelper.getRegion(it) } ?: ""

    /** AppConstants.sourceTag: not given here; empty. */
    fun getSourceTag(): String = ""

    /**
     * The private safe (AppConstants.getEnvironment()) where it is installed; the package it names
     * otherwise is not given here, so empty.
     */
    fun getEnvironment(): String =
        if (PackageUtils.isPackageInstalled(GlobalContext.getContext(), "com.oplus.encryption")) "com.oplus.encryption" else ""

    /** The launcher that opens the app from its icon or a shortcut. */
    fun getShortcutPkg(): String = getTokenKey()

    /** The package of the phone's deep-sleep manager, which takes the traffic requests: not given here; empty. */
    fun getTargetPackage(): String = ""

    /** The browser: the app that opens web pages, "" when none is installed. */
    fun getBrowserPackageName(): String = categoryHandler(Intent.CATEGORY_APP_BROWSER)

    private fun categoryHandler(category: String): String =
        defaultHandler(Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, category))

    private fun defaultHandler(intent: Intent): String {
        val pm = GlobalContext.getContext()?.packageManager ?: return ""
        val resolved = pm.resolveActivity(intent, 0)?.activityInfo?.packageName ?: return ""
        val handlers = pm.queryIntentActivities(intent, 0).map { it.activityInfo.packageName }
        return if (resolved in handlers) resolved else handlers.firstOrNull() ?: ""
    }

    /** The authority of the app's FileProvider that shares downloaded files with other apps. */
    @JvmStatic
    fun getFileProviderAuthority(): String = GlobalContext.getContext().packageName + ".fileprovider"

    /** The app store that offers apps for a file type the phone cannot open. */
    @JvmStatic
    fun getOpShopPackageName(): String = "com.heytap.market"

    /** Package names of the app itself. */
    object PackageNameKeys {
        /** The cloud app's own package. */
        @JvmStatic
        fun getCloudPackage(): String = GlobalContext.getContext().packageName

        /** The sound recorder, whose recordings sync. */
        @JvmStatic
        fun getRecordPackageName(): String = app.config3.AppConstants.RECORD_PACKAGE

        /** The app that opens files of a type no other app claims. */
        @JvmStatic
        fun unknownFileHandlerPackage(): String = defaultHandler(Intent(Intent.ACTION_VIEW).setType("application/octet-stream"))

        /** The phone's music player. */
        @JvmStatic
        fun audioPlayerPackage(): String = defaultHandler(Intent(Intent.ACTION_VIEW).setType("audio/*"))
    }
}
