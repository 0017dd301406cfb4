package app.proxy

/**
 * Names the app uses to reach the phone-finder app and to file its statistics.
 */
object DeviceInfoProxy {

    /**
     * Java callers reach the members through this field.
     */
    @JvmField
    val instance: DeviceInfoProxy = this

    /** The action the phone-finder app answers (AppConstants.statsKey): not given here; empty. */
    fun getStatsKey(): String = ""

    /** AppConstants.statsPath: not given here; empty. */
    fun getStatsPath(): String = ""

    /** The vendor media provider's action for scanning a folder (MediaUtils' scan broadcast). */
    fun getScanAction(): String = "oplus.intent.action.MEDIA_SCAN_ALL"
    /** The request the phone's deep-sleep manager takes to let a sync job keep using the network. */
    fun getAction(): String = "oplus.intent.action.DEEP_SLEEP_ESPECIAL_TRAFFIC_REQ"

    /** The broadcast this app's package installer sessions report their status with (ThirdAppInstallHelper sends and receives it). */
    fun getInstallStatusAction(): String = "com.heytap.cloud.action.INSTALL_STATUS"

    /** The broadcast the phone's network strategy reads while this app downloads (IOComponentListenerMgr). */
    val downloadAction: String = "action.oplus.file.download"

    /** The broadcast the phone's network strategy reads while this app uploads (IOComponentListenerMgr). */
    val uploadAction: String = "action.oplus.file.upload"

    /** Actions that open a theme or an audio file. */
    object IntentActionNames {
        /** The theme store's preview (Android 8.1 and later). */
        @JvmStatic
        fun themePreviewAction(): String = "com.oplus.themestore.action.PREVIEW_THEME"

        /** The older theme preview: not given here; empty. */
        @JvmStatic
        fun legacyThemePreviewAction(): String = ""

        /** The music player's own play action: not given here; empty. */
        @JvmStatic
        fun audioPlayAction(): String = ""

        /** Opens the sound recorder's screen that asks the user to let its recordings sync: not given here; empty. */
        @JvmStatic
        fun getRecordPermissionAction(): String = ""
    }
}
