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

    /** The action the phone-finder app answers (AppConstants.statsKey). */
    fun getStatsKey(): String = "com.heytap.cloud.action.FIND_PHONE"

    /** The path under the app server where statistics are sent (AppConstants.statsPath). */
    fun getStatsPath(): String = "/statistics"

    /** The vendor media provider's action for scanning a folder (MediaUtils' scan broadcast). */
    fun getScanAction(): String = "oplus.intent.action.MEDIA_SCAN_ALL"
    /** The request the phone's deep-sleep manager takes to let a sync job keep using the network. */
    fun getAction(): String = "com.heytap.cloud.action.DEEP_SLEEP_TRAFFIC"

    /** The broadcast this app's package installer sessions report their status with (ThirdAppInstallHelper sends and receives it). */
    fun getInstallStatusAction(): String = "com.heytap.cloud.action.INSTALL_STATUS"

    /** The broadcast the phone's network strategy reads while this app downloads (IOComponentListenerMgr). */
    val downloadAction: String = "com.heytap.cloud.action.DOWNLOAD_STRATEGY"

    /** The broadcast the phone's network strategy reads while this app uploads (IOComponentListenerMgr). */
    val uploadAction: String = "com.heytap.cloud.action.UPLOAD_STRATEGY"

    /** Actions that open a theme or an audio file: the platform's plain view action. */
    object IntentActionNames {
        @JvmStatic
        fun themePreviewAction(): String = android.content.Intent.ACTION_VIEW

        @JvmStatic
        fun legacyThemePreviewAction(): String = android.content.Intent.ACTION_VIEW

        @JvmStatic
        fun audioPlayAction(): String = android.content.Intent.ACTION_VIEW

        /** Opens the sound recorder's screen that asks the user to let its recordings sync. */
        @JvmStatic
        fun getRecordPermissionAction(): String = "com.coloros.soundrecorder.action.CHECK_CLOUD_PERMISSION"
    }
}
