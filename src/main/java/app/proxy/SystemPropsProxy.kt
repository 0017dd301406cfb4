package app.proxy

import nordezo.OplusSystemProps

/**
 * Names of the system properties and features that the device layer reads. The vendor's own
 * partition names are used when the vendor OS is present, else the older partition names.
 * Each name is returned unchanged, with no caching.
 */
object SystemPropsProxy {

    /**
     * Java callers reach the members through this field.
     */
    @JvmField
    val instance: SystemPropsProxy = this

    private fun oplusPartition(): Boolean = OplusSystemProps.isOplusOs()

    fun getModelNameProperty(): String = OplusSystemProps.getMarketNameProp(oplusPartition())

    fun getModelProperty(): String = "ro.product.model"

    fun getRegionMarkProperty(): String = OplusSystemProps.getRegionMarkProp(oplusPartition())

    fun getPersistRegionProperty(): String = OplusSystemProps.getRegionProp(oplusPartition())

    fun getRomVersionProperty(): String = OplusSystemProps.getRomVersionProp(oplusPartition())

    /**
     * The system feature a phone of the vendor declares for the cloud service.
     */
    /** The tag the app's log lines carry. */
    fun getLogTag(): String = "HeytapCloud"

    fun getSystemFeatureName(): String = "oplus.software.cloud.support"

    /** The system feature a phone declares when it can keep a busy app alive for a stage (stage protection). */
    fun getProtectFeatureName(): String = "oplus.software.cloud.stage_protect"

    /** System features a phone declares for its own file handling; a phone without them opens files the plain way. */
    /** Declared by phones whose file opener takes a home-key hint. */
    @JvmStatic
    fun getDefaultFeature(): String = "com.heytap.cloud.feature.system_home_key"

    object FeatureKeyNames {
        /** Declared by phones that open OMA DRM files. */
        @JvmStatic
        fun getDrmOmaSupportKey(): String = "com.heytap.cloud.feature.drm_oma"

        @JvmStatic
        fun audioPlayerFeature(): String = "com.heytap.cloud.feature.audio_player"

        @JvmStatic
        fun unknownFileUnsupportedFeature(): String = "com.heytap.cloud.feature.unknown_file_unsupported"
    }
}
