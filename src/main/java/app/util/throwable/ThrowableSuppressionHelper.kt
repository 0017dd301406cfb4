package app.util.throwable

import app.util.ThrowableHelper

/**
 * Uses the platform [Throwable.addSuppressed] when the Android SDK level is at least 19 or cannot be
 * determined, and falls back to the base implementation otherwise.
 */
open class ThrowableSuppressionHelper : ThrowableHelper() {

    /**
     * An SDK level that cannot be read counts as new enough, so the platform call is used.
     */
    private fun isMinimalSdkVersion(minimalVersion: Int): Boolean = SdkVersion.sdkInt
        ?.let { currentVersion ->
            currentVersion >= minimalVersion
        }
        ?: true

    override fun addSuppressed(cause: Throwable, exception: Throwable) = when {
        isMinimalSdkVersion(19) -> cause.addSuppressed(exception)
        else -> super.addSuppressed(cause, exception)
    }

    private object SdkVersion {
        /**
         * Read by reflection so this loads without Android classes. Any failure, a non-Int value
         * or a value of zero or less gives null.
         */
        val sdkInt: Int? = try {
            // android.os.Build.VERSION.SDK_INT
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT").get(null)
                ?.let { it as? Int }
                ?.takeIf { it > 0 }
        } catch (e: Throwable) {
            null
        }
    }
}
