package app.proxy

/**
 * Names that the request headers carry the device state under.
 */
object DeviceStateProxy {

    /**
     * Java callers reach the members through this field.
     */
    @JvmField
    val instance: DeviceStateProxy = this

    /**
     * The header that carries the vendor ROM version.
     */
    fun getRomVersionHeaderName(): String = "OCLOUD-ROM-VERSION"

    /** Bits of the scan broadcast's "scanFlag": which media the provider rescans. */
    fun getImageScanFlag(): Int = 1

    fun getVideoScanFlag(): Int = 2

    fun getAudioScanFlag(): Int = 4

    fun getDirScanFlag(): Int = 8

    /**
     * Names of the files the old version hands over through the data migration app.
     */
    /** The extra telling the app that opens a file whether it comes from the cloud disk. */
    @JvmStatic
    fun getOpenFlag(): String = "is_cloud_file"

    object IntentKeyNames {
        /** The system setting (0 or 1) in which the phone's setup guide leaves the cloud sync switch. */
        @JvmStatic
        fun getPeldaVanSettingKey(): String = "cloud_service_switch"

        /** The preferences that keep the file lists' sort mode. */
        @JvmStatic
        fun getSharedPrefsName(): String = "dalnetia_sort_mode"

        /** The old version's sync switch preferences, read by SyncSpMigrate. */
        @JvmStatic
        fun getStateFileName(): String = "ocloud_sync_sp.xml"

        /** Present when the old version left its device id to migrate (DeviceIdMigrate). */
        @JvmStatic
        fun getMigrateFileName(): String = "ocloud_migrate"

        /** The extra that marks an open-file intent whose app the user already chose. */
        @JvmStatic
        fun isChosenKey(): String = "is_chosen"
    }
}
