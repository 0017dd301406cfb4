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

    /** The extra telling the file manager that opens a file whether it comes from the cloud disk. */
    @JvmStatic
    fun getOpenFlag(): String = "oplus_filemanager_openflag"

    object IntentKeyNames {
        /**
         * The names of getPeldaVanSettingKey (the system setting in which the phone's setup guide
         * leaves the cloud sync switch), getStateFileName and getMigrateFileName (the old version's
         * files to migrate) are not given here; empty.
         */
        @JvmStatic
        fun getPeldaVanSettingKey(): String = ""

        /** The preferences that keep the file lists' sort mode. */
        @JvmStatic
        fun getSharedPrefsName(): String = "dalnetia_sort_mode"

        @JvmStatic
        fun getStateFileName(): String = ""

        @JvmStatic
        fun getMigrateFileName(): String = ""

        /** The extra that marks an open-file intent whose app the user already chose. */
        @JvmStatic
        fun isChosenKey(): String = "is_chosen"
    }
}
