package com.heytap.cloud.commonbase.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.window.embedding.ActivityEmbeddingController
import com.oplus.os.OplusBuild
import utils.CloudLog

class BootGuideUtil {
    companion object {

        /** The boot-guide checks, for callers that reach them through one name. */
        @JvmStatic
        val checker: Companion get() = this

        /** A dialog shown while the phone is still in its setup guide is kept secure. */
        fun isSecureRequired(context: Context?): Boolean = isNewOsNotProvisioned(context)

        /**
         * Needs SDK 34 or later and an OS version strictly above 30, while
         * isSdk34AndNotProvisioned also accepts version 30.
         */
        private val isNewOplusOs: Boolean
            get() =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && OplusBuild.getOplusOSVERSION() > 30

        val isOplusOsAtLeast37: Boolean
            get() {
                // Any failure reading the OS version yields false instead of propagating.
                try {
                    return OplusBuild.getOplusOSVERSION() >= 37
                } catch (e: Throwable) {
                    CloudLog.error("CloudBootGuideUtil", "above16_0_0 $e")
                }
                return false
            }

        /** OS 16 is the vendor OS version 37. */
        fun isOs16OrLater(): Boolean = isOplusOsAtLeast37

        @JvmStatic
        fun isActivityEmbedded(activity: Activity): Boolean {
            return ActivityEmbeddingController.getInstance(activity).isActivityEmbedded(activity)
        }

        @JvmStatic
        fun isNotProvisioned(context: Context?): Boolean {
            // A missing setting counts as provisioned
            return Settings.Global.getInt(
                context?.contentResolver,
                Settings.Global.DEVICE_PROVISIONED,
                1
            ) != 1
        }

        @JvmStatic
        fun isSdk34AndNotProvisioned(context: Context?): Boolean {
            // Version 30 already qualifies here; the provisioning check only runs once both
            // version checks pass.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && OplusBuild.getOplusOSVERSION() >= 30 && isNotProvisioned(
                context
            )
        }

        /** While the setup guide of a new OS runs, its screens hide the navigation bar. */
        @JvmStatic
        fun shouldHideNavigationBar(context: Context?): Boolean = isNewOsNotProvisioned(context)

        /** While the setup guide of a new OS runs, popups take no focus from it. */
        @JvmStatic
        fun needsFocusSkip(context: Context?): Boolean = isNewOsNotProvisioned(context)

        @JvmStatic
        fun isNewOsNotProvisioned(context: Context?): Boolean {
            return isNewOplusOs && isNotProvisioned(context)
        }
    }
}
