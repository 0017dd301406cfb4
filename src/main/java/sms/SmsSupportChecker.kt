package sms

import android.content.Context
import android.content.pm.PackageManager

/**
 * Whether this device can hold SMS messages: a phone with telephony. Old backup packets' SMS data
 * can only come back to such a device.
 */
object SmsSupportChecker {
    fun isSmsSupported(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
}
