/*
 * Lets the web page launch an Android activity from a JSON description. Gson maps the page data
 * onto ActivityGSON, which builds an Intent from the action, the optional package and the string
 * and integer extras, then starts it. Whether the launch threw determines whether the page gets
 * success or a failure with code 1.
 */
package com.heytap.cloud.webext.js.cloudcommon

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.Gson
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger

@JsApi(product = "cloud_common", method = "startActivity", uiThread = true)
class StartActivity : BaseJsApiExecutor() {
    /**
     * 启动Activity json转化的数据形式
     */
    @Keep
    private class ActivityGSON {
        /**
         * Required. An empty or null action makes startActivity return false without building an
         * Intent.
         */
        var action: String? = null
        /**
         * Optional. When set, the Intent is limited to this package, otherwise it stays implicit.
         */
        var pkgName: String? = null
        /**
         * String extras copied onto the Intent one key at a time.
         */
        var extra: Map<String?, String?>? = null
        /**
         * Integer extras, applied after the string extras, so a key present in both maps ends up
         * with the integer value.
         */
        var intExtra: Map<String, Int?>? = null
        /**
         * 启动对应的activity
         * @return 是否启动成功
         */
        fun startActivity(activity: Context?): Boolean {
            // Both a non-null context and a non-empty action are needed before anything is
            // attempted.
            if (activity != null && !TextUtils.isEmpty(action)) {
                val intent = Intent(action)
                if(!TextUtils.isEmpty(pkgName)){
                    intent.setPackage(pkgName)
                }
                if(extra != null && extra!!.isNotEmpty()){
                    for(key in extra!!.keys){
                        intent.putExtra(key, extra!![key])
                    }
                }
                if(intExtra != null && intExtra!!.isNotEmpty()){
                    for(key in intExtra!!.keys){
                        intent.putExtra(key, intExtra!![key])
                    }
                }
                // Any exception from the launch, such as no matching activity, is logged and
                // turned into a false result.
                try {
                    activity.startActivity(intent)
                    return true
                } catch (e: Exception) {
                    Logger.warn("BaseJsApiExecutor", "exception = " + e.message)
                }
            }
            return false
        }
    }

    override fun execute(mHandler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        Logger.info(tag, "startActivity call.")
        // Fields absent from the page JSON stay null, and the checks in startActivity handle that.
        val intent: StartActivity.ActivityGSON = Gson().fromJson(data.toString(), ActivityGSON::class.java)
        // A null host activity is not checked here; ActivityGSON.startActivity returns false for
        // it.
        if (intent.startActivity(fragmentInterface.activity)) {
            callback.success()
        } else {
            callback.fail(1, "startActivity error")
        }
    }
}
