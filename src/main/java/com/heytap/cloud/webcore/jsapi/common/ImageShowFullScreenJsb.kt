/*
 * Handles imageShowFullScreen on the UI thread. It reads a style from the call data, shows or
 * hides the system bars to match, and then waits for the next window insets pass on the content
 * root to report the navigation bar height. execute feeds applyMode, which sets bar visibility and
 * hands off to applyWindowInsets. The listener installed there replies through pushSuccessResult
 * or fails unsupported styles, so the callback is answered from the insets listener, not from
 * execute.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.app.Activity
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import utils.CloudLog
import com.heytap.cloud.ui.utils.WindowInsetsUtils
import com.heytap.cloud.R
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import org.json.JSONException
import org.json.JSONObject

@JsApi(method = "imageShowFullScreen", product = "cloud_common", uiThread = true)
class ImageShowFullScreenJsb : BaseJsApiExecutor() {
    private val TAG = "ImageShowFullScreenJsb"
    /**
     * Key in the call data that names the style; its value must match one of the three mode
     * strings below.
     */
    private val styleKey: String = "style"

    // 网页默认沉浸式
    private val modeDefault: String = "default"

    // 网页图片编辑，沉浸式 + 等大小导航条填充
    private val modeImageEdit: String = "imageEdit"

    // 网页只展示图片，显示导航条
    private val modeImageShow: String = "imageShow"
    private val navigationBarHeightKey: String = "navigationBarHeight"
    private val failUnsupportStyle: String = "fail_unsupport_style"

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        try {
            // A missing style becomes an empty string, which matches no mode and, once insets are
            // applied, ends in the unsupported-style failure.
            val mode: String = data.getString(styleKey, "")
            val window: Window = fragmentInterface.getActivity().getWindow()
            val activity: FragmentActivity = fragmentInterface.getActivity()
            applyMode(mode, window, activity, callback)
        } catch (e: Exception) {
            val msg = TAG + "e: " + e.message
            CloudLog.error(TAG, msg)
            callback.fail(1, msg)
        }
    }

    private fun applyMode(mode: String, window: Window, activity: FragmentActivity, callback: IJsApiCallback) {
        // Default and image edit both hide the system bars, while image show keeps them visible.
        // An unknown style changes nothing here but still reaches applyWindowInsets.
        if (mode == modeDefault) {
            WindowInsetsUtils.setSystemBarsVisible(window, false)
        } else if (mode == modeImageEdit) {
            WindowInsetsUtils.setSystemBarsVisible(window, false)
        } else if (mode == modeImageShow) {
            WindowInsetsUtils.setSystemBarsVisible(window, true)
        }
        applyWindowInsets(activity, mode, callback)
    }

    private fun applyWindowInsets(activity: Activity, mode: String, callback: IJsApiCallback) {
        val childAt: View? = (activity.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
        // With no first child under the content view, no listener is installed and the page
        // receives no callback at all.
        if (childAt == null) {
            return
        }
        ViewCompat.setOnApplyWindowInsetsListener(childAt) { v: View, insets: WindowInsetsCompat ->
            val naviInsets: Insets = insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars())
            val naviBarBottom: Int = naviInsets.bottom
            CloudLog.debug(TAG, "mode：" + mode + " naviBarBottom:" + naviBarBottom)
            if (mode == modeDefault) {
                pushSuccessResult(callback, naviBarBottom)
            } else if (mode == modeImageShow) {
                // Image show keeps the bar visible, so its success carries no height.
                pushSuccessResult(callback, null)
            } else if (mode == modeImageEdit) {
                pushSuccessResult(callback, naviBarBottom)
            } else {
                // 不支持的样式直接走fail回调
                callback.fail(1, failUnsupportStyle)
                return@setOnApplyWindowInsetsListener insets
            }
            // 设置导航条颜色
            activity.window.setNavigationBarColor(activity.getColor(R.color.coui_color_background_with_card))
            insets
        }
        // Requesting insets forces a pass, so the listener above runs and the callback gets
        // answered.
        ViewCompat.requestApplyInsets(childAt)
    }

    private fun pushSuccessResult(callback: IJsApiCallback, naviBarBottom: Int?) {
        if (naviBarBottom == null) {
            callback.success()
            return
        }
        try {
            val result = JSONObject()
            result.put(navigationBarHeightKey, naviBarBottom)
            callback.success(result)
        } catch (e: JSONException) {
            CloudLog.error(TAG, "pushSuccessResult e: " + e.message)
            callback.fail(1, e.message.toString())
        }
    }
}
