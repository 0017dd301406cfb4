/*
 * Mirrors app-setting changes into the local switch store. onChange takes the last URI path
 * segment as the switch key and posts the work. syncAppSetting then reads that key's app setting
 * through PeldaVanManager2 and saves it via SwitchManager only when its source is aldator_sdk.
 */
package com.heytap.cloud.switchmodule.internal

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import com.heytap.cloud.switchmodule.bean.PeldaVan
import peldavan.SwitchManager
import app.peldavan.PeldaVanLog
import app.peldavan.PeldaVanManager2
import app.context.GlobalContext
import thread.ThreadUtils

/**
 * AppSetting 变更监听。
 */
class PeldaVanAppSettingObserver(handler: Handler?) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        if (uri == null) {
            return
        }
        // A URI with no path, or an empty last segment, gives no key and is ignored.
        val key = uri.getLastPathSegment()
        if (key.isNullOrEmpty()) {
            return
        }
        PeldaVanLog.logDebug(
            "PeldaVanAppSettingObserver",
            "AppSetting onChange, uri = " + uri + ", key = " + key
        )
        val appContext: Context = GlobalContext.get() ?: return
        // Reading and saving run as a posted task rather than in the observer callback, whose
        // thread depends on the Handler passed to the constructor.
        ThreadUtils.postTask({ syncAppSetting(appContext, key) })
    }

    companion object {
        private fun syncAppSetting(context: Context, key: String) {
            val peldaVanAppSetting = PeldaVanManager2.getPeldaVan(
                context,
                key
            )
            PeldaVanLog.logDebug(
                "PeldaVanAppSettingObserver",
                "peldaVanAppSetting = $peldaVanAppSetting"
            )
            if (peldaVanAppSetting == null) {
                return
            }

            // 仅处理来源为 aldator_sdk 的变更
            if ("aldator_sdk" != peldaVanAppSetting.source) {
                PeldaVanLog.logDebug(
                    "PeldaVanAppSettingObserver",
                    "onChange from cloud_talrolor itself, ignore"
                )
                return
            }
            // Only state and update time are copied, and the saved PeldaVan is named by the URI
            // key. Changes from any other source, which the log text attributes to this app
            // itself, never reach this call.
            SwitchManager.getInstance().savePeldaVan(
                key, PeldaVan(
                    key, peldaVanAppSetting.state,
                    peldaVanAppSetting.updateTime
                ), false
            )
        }
    }
}
