package com.heytap.cloud.commonbase.utils

import android.content.Context
import com.heytap.cloud.R

/**
 * Dialog look while the phone's first-boot guide runs (device not provisioned yet): screens show
 * as dialogs with the boot-guide dialog theme; otherwise the app theme's own dialog theme (0).
 */
class CloudDialogStyle private constructor() {

    fun isFromBootGuide(context: Context?): Boolean = BootGuideUtil.isNotProvisioned(context)

    companion object {
        @JvmStatic
        val instance: CloudDialogStyle by lazy { CloudDialogStyle() }

        @JvmStatic
        fun isBootGuideEnabled(context: Context?): Boolean = instance.isFromBootGuide(context)

        @JvmStatic
        fun isDialogStyle(context: Context?): Boolean = isBootGuideEnabled(context)

        @JvmStatic
        fun getDialogTheme(context: Context?): Int =
            if (isBootGuideEnabled(context)) R.style.CloudBootGuideDialogTheme else 0

        @JvmStatic
        fun style(context: Context?): Int = getDialogTheme(context)
    }
}
