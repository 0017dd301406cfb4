package feature

import app.support.AppContextHolder

/** Features that the phone's build can switch off for the cloud app. */
object FeatureUtils {
    private const val FEATURE_DISABLED = "oplus.software.cloud.feature_disabled"

    /** True when the build declares the cloud app's extra features (user guide and the like) off. */
    @JvmStatic
    fun isFeatureDisabled(): Boolean =
        AppContextHolder.getAppContext().packageManager.hasSystemFeature(FEATURE_DISABLED)
}
