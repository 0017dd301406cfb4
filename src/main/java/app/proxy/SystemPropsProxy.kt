package app.proxy

import com.heytap.cloud.pure.util.PureDeviceUtil

/**
 * Names of the system properties and features that the device layer reads. Each name is returned
 * unchanged, with no caching.
 */
object SystemPropsProxy {

    /**
     * Java callers reach the members through this field.
     */
    @JvmField
    val instance: SystemPropsProxy = this

    fun getModelNameProperty(): String = "ro.vendor.oplus.market.name"

    fun getModelProperty(): String = "ro.product.model"

    /** The region mark: the pipeline's region from the vendor OS 12.1 on. */
    fun getRegionMarkProperty(): String =
        if (PureDeviceUtil.isOplusOs12_1()) "ro.oplus.pipeline.region" else "ro.vendor.oplus.regionmark"

    fun getPersistRegionProperty(): String = "persist.sys.oplus.region"

    fun getRomVersionProperty(): String = "ro.build.version.oplusrom"

    /**
     * The log tag and the feature names of getSystemFeatureName, getProtectFeatureName,
     * getDefaultFeature, audioPlayerFeature and unknownFileUnsupportedFeature (encoded keys) are
     * not given here; empty, so no phone declares them.
     */
    fun getLogTag(): String = ""

    fun getSystemFeatureName(): String = ""

    fun getProtectFeatureName(): String = ""

    @JvmStatic
    fun getDefaultFeature(): String = ""

    object FeatureKeyNames {
        /** Declared by phones that play DRM-protected files. */
        @JvmStatic
        fun getDrmOmaSupportKey(): String = "oplus.software.video.drm_support"

        @JvmStatic
        fun audioPlayerFeature(): String = ""

        @JvmStatic
        fun unknownFileUnsupportedFeature(): String = ""
    }
}
