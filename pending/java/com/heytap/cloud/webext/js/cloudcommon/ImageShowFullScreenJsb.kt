/*
 * Handles imageShowFullScreen by reading the style from the page's data, setting the navigation
 * bar's light mode for that style, then installing a window-insets listener on the first child of
 * the activity's content view. The reply is sent from that listener, not from execute, once insets
 * are dispatched. The default and imageEdit styles return the navigation bar height in pixels,
 * imageShow returns a bare success, and any other style fails. Supported styles also recolour the
 * navigation bar to the grey background colour.
 */
package com.heytap.cloud.webext.js.cloudcommon

import com.heytap.cloud.R

import android.app.Activity
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import com.heytap.cloud.ui.utils.WindowUtils
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * TITLE：Js扩展
 */
@JsApi(method = "imageShowFullScreen", uiThread = true, product = "cloud_common")
class ImageShowFullScreenJsb : BaseJsApiExecutor() {
    private val logTag = "ImageShowFullScreenJsb"

    /**
     * Values under the style key select one of the three modes below. Any other string, including
     * the empty default read in execute, ends in the unsupported-style failure.
     */
    private val styleKey = "style"
    private val defaultMode = "default"
    private val imageEditMode = "imageEdit"
    private val imageShowMode = "imageShow"

    // navigationBarHeight 单位为像素
    private val navigationBarHeightKey = "navigationBarHeight"

    /**
     * Failure message sent from the insets listener when the style matches none of the three
     * modes.
     */
    private val unsupportedStyleMessage = "fail_unsupport_style"

    private fun applyInsetsListener(activity: Activity, mode: String, callback: IJsApiCallback) {
        val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
        // If the content view has no child, the method returns here: no listener is installed and
        // no reply is sent from this path.
        val contentViewChild = contentView.getChildAt(0) ?: return
        // 监听Window Insets的变化
        ViewCompat.setOnApplyWindowInsetsListener(contentViewChild) { view, insets ->
            onNavBarInsetsApplied(mode, callback, activity, view, insets)
        }
        // Requests an insets pass so the listener runs now instead of waiting for a later layout
        // change to dispatch insets.
        ViewCompat.requestApplyInsets(contentViewChild)
    }

    private fun onNavBarInsetsApplied(
        mode: String,
        callback: IJsApiCallback,
        activity: Activity,
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Ignoring visibility gives the bar's height even while the bar is hidden, so a
        // full-screen page still learns how much space it would take.
        val navBarInsets =
            insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars())

        val naviBarBottom = navBarInsets.bottom // 导航栏高度

        Logger.debug(logTag, "mode：$mode naviBarBottom:$naviBarBottom")

        // For example, a bottom inset of 126 px under style default or imageEdit yields
        // {"navigationBarHeight":126}. Under imageShow the height is dropped and the success
        // carries no data.
        when (mode) {
            defaultMode -> {
                pushSuccessResult(callback, naviBarBottom)
            }

            imageShowMode -> {
                pushSuccessResult(callback, null)
            }

            imageEditMode -> {
                pushSuccessResult(callback, naviBarBottom)
            }

            else -> {
                callback.fail(
                    1,
                    unsupportedStyleMessage
                )
                // Unsupported styles return early, so the navigation bar colour is left unchanged.
                return insets
            }
        }

        // Reached only for the three supported styles, after the result has been sent.
        activity.window.navigationBarColor = activity.getColor(R.color.ui_color_grey_bg_color)

        return insets
    }

    /**
     * An unknown style matches no branch here, so the light mode stays as it was. Its failure is
     * reported later by the insets listener.
     */
    private fun applyFullScreenMode(mode: String, window: Window, activity: FragmentActivity, callback: IJsApiCallback) {
        when (mode) {
            defaultMode -> {
                WindowUtils.setNavigationBarLightMode(window, false)
            }
            imageEditMode -> {
                WindowUtils.setNavigationBarLightMode(window, false)
            }
            imageShowMode -> {
                WindowUtils.setNavigationBarLightMode(window, true)
            }
        }
        applyInsetsListener(activity, mode, callback)
    }

    /**
     * A null height marks the imageShow case and sends a bare success. Otherwise the height is
     * wrapped in a JSON object under navigationBarHeightKey.
     */
    private fun pushSuccessResult(callback: IJsApiCallback, naviBarHeight: Int?) {
                if (naviBarHeight == null) {
                    callback.success()
                    return
                }
                val result = JSONObject()
                try {
                    result.put(navigationBarHeightKey, naviBarHeight)
                    callback.success(result)
                } catch (e: JSONException) {
                    Logger.error(logTag, "pushSuccessResult e: ${e.message}")
                    callback.fail(1, "${e.message}")
                }
    }

    /**
     * A missing style reads as the empty string and falls through to the unsupported-style
     * failure. Exceptions raised while getting the activity or installing the listener become
     * failure code 1, with the log tag prefixed to the message.
     */
    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        try {
            val style = data.getString(styleKey, "")
            val window = fragmentInterface.activity.window

            val activity = fragmentInterface.activity

            applyFullScreenMode(style, window, activity, callback)
        }catch (e:java.lang.Exception){
            val errorMessage = "${logTag}e: ${e.message}"
            Logger.error(logTag, errorMessage)
            callback.fail(1, errorMessage)
        }
    }
}
