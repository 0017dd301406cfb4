/*
 * Saves an image sent from a web page into a folder on external storage and asks the media scanner
 * to index it. execute first checks the type and value parameters and the write permission, then
 * builds the file name and hands off to saveUrl or saveBase64. Both turn the input into bytes,
 * pass them to writeFile and report success or fail to the JavaScript callback, and every failure
 * uses code 1. A missing permission fails the call while the permission dialog is still open, so
 * the page must call again once permission is granted.
 */
package com.heytap.cloud.webext.js.cloudcommon

import com.heytap.cloud.R

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.util.Base64
import androidx.fragment.app.Fragment
import app.support.AppContextHolder
import com.cloud.base.commonsdk.permission.PermissionDialog
import com.heytap.cloud.glide.GlideImageLoader
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import logging.Logger
import thread.ThreadUtils
import java.io.File
import java.io.FileOutputStream
import kotlin.math.min

/**
 * 保存静态图片到相册
 *
 */
@JsApi(method = "saveImage", product = "cloud_common", uiThread = false)
class SaveImage : BaseJsApiExecutor() {
    /**
     * 权限判断
     */
    private fun ensureStoragePermission(fragment: Fragment?): Boolean {
        // Without a fragment no dialog can be shown, so the call fails without asking.
        if (fragment == null) {
            Logger.error(tag, "fragment is null")
            return false
        }
        if (AppContextHolder.getContext()
                .checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED
        ) {
            Logger.warn(tag, "request permission")
            // The dialog is posted to the main thread because this executor is declared with
            // uiThread = false. false is returned at once, without waiting for the user.
            ThreadUtils.runOnMainThread { showPermissionDialog(fragment) }
            return false
        }
        return true
    }

    private fun showPermissionDialog(fragment: Fragment) {
        PermissionDialog.Builder(fragment).setTitleRes(R.string.common_storage_permission)
            .setMessageRes(R.string.common_permission_tips).build()
            .request(null, true, true)
    }

    /**
     * 通过base64保存图片
     *
     * @param value    base64字符串
     * @param fileName 文件名称
     */
    private fun saveBase64(value: String, fileName: String, jsApiCallback: IJsApiCallback) {
        try {
            var content = value
            // A value such as "header,payload" keeps only the part after the comma. A value with
            // two or more commas is rejected, and input with no comma is decoded whole.
            if (value.contains(",")) {
                val split = value.split(",")
                if (split.size != 2) {
                    jsApiCallback.fail(1, "base64 format fail")
                    Logger.error(tag, "base64 format fail")
                    return
                }
                content = split[1]
            }
            // Base64.decode throws IllegalArgumentException on bad input, and the catch below
            // turns that into fail.
            val bytes = Base64.decode(content, Base64.DEFAULT)
            val file = writeFile(bytes, fileName)
            if (file != null) {
                MediaScannerConnection.scanFile(
                    AppContextHolder.getContext(),
                    arrayOf(
                        file.absolutePath
                    ),
                    null,
                    null
                )
                jsApiCallback.success()
                Logger.info(tag, "save2Base64 success")
            } else {
                jsApiCallback.fail(1, "write fail")
                Logger.info(tag, "save2Base64 write fail")
            }
        } catch (e: Exception) {
            Logger.error(tag, "save2Base64 fail:" + e.message)
            // A null exception message is sent as the text "null".
            jsApiCallback.fail(1, e.message.toString())
        }
    }

    /**
     * 通过url保存图片
     *
     * @param value    图片url地址
     * @param fileName 文件名称
     */
    private fun saveUrl(value: String, fileName: String, jsApiCallback: IJsApiCallback) {
        try {
            // submit().get() blocks this thread until the image is loaded. A result that is not a
            // File throws ClassCastException, which ends in the catch.
            val file = GlideImageLoader.with(AppContextHolder.getContext()).E().load(value).submit().get() as File
            if (!file.exists()) {
                jsApiCallback.fail(1, "file == null")
                Logger.error(tag, "file == null")
                return
            }
            val bytes = file.readBytes()
            val targetFile = writeFile(bytes, fileName)
            if (targetFile != null) {
                MediaScannerConnection.scanFile(
                    AppContextHolder.getContext(),
                    arrayOf(
                        targetFile.absolutePath
                    ),
                    null,
                    null
                )
                jsApiCallback.success()
                Logger.info(tag, "save2Url success")
            } else {
                jsApiCallback.fail(1, "write fail")
                Logger.error(tag, "save2Url write fail")
            }
        } catch (e: Exception) {
            Logger.error(tag, "save2Url fail:" + e.message)
            jsApiCallback.fail(1, e.message.toString())
        }
    }

    private fun writeFile(data: ByteArray, fileName: String): File? {
        // Files always land in this fixed folder under the external storage root. If the folder is
        // missing, or a plain file sits at that path, mkdirs must succeed or null is returned.
        val destDir = (Environment.getExternalStorageDirectory().absolutePath
                + File.separator + "HeyTap Cloud/Operating Activities")
        val dir = File(destDir)
        if (!dir.exists() || !dir.isDirectory) {
            if (!dir.mkdirs()) {
                return null
            }
        }
        // only the last path segment is used so the file stays inside the target directory
        val file = File(dir, File(fileName).name)
        var outputStream: FileOutputStream? = null
        // An existing file with the same name is overwritten, and any exception while writing
        // yields null instead of a throw.
        return try {
            outputStream = FileOutputStream(file)
            val total = data.size
            var left = total
            // Writes in chunks of at most DEFAULT_BUFFER_SIZE (8192) bytes. For 20000 bytes the
            // offsets are 0, 8192 and 16384, with lengths 8192, 8192 and 3616.
            while (left > 0) {
                val write = min(left, DEFAULT_BUFFER_SIZE)
                outputStream.write(data, total - left, write)
                left -= write
            }
            file
        } catch (e: Exception) {
            Logger.error(tag, "write fail:" + e.message)
            null
        } finally {
            // Closing in finally runs on both paths. An exception from close itself is not caught
            // here and reaches the caller's catch.
            outputStream?.close()
        }
    }

    override fun execute(
        handler: Handler?,
        fragmentInterface: IJsApiFragmentInterface,
        data: JsApiObject,
        callback: IJsApiCallback
    ) {
        Logger.info(tag, "saveImage call.")
        // Both type and value are checked before the permission, so a request missing either one
        // never opens the dialog.
        val type = data.getString("type")
        if (TextUtils.isEmpty(type)) {
            callback.fail(1, "type is empty")
            Logger.error(tag, "type is empty")
            return
        }
        val value = data.getString("value")
        if (TextUtils.isEmpty(value)) {
            callback.fail(1, "value is empty")
            Logger.error(tag, "value is empty")
            return
        }
        val fragment = fragmentInterface as? Fragment
        if (!ensureStoragePermission(fragment)) {
            callback.fail(1, "request permission")
            return
        }
        // With no fileName and no extension, the name becomes "IMG" plus the current milliseconds
        // plus ".jpg". fileName "a" with extension "png" becomes "a.png".
        var fileName = data.getString("fileName")
        val extension = data.getString("extension", "jpg")
        if (TextUtils.isEmpty(fileName)) {
            fileName = "IMG" + System.currentTimeMillis()
        }
        Logger.info(tag, "type:$type, fileName:$fileName, extension:$extension")
        fileName = "$fileName.$extension"
        // type must match "url" or "base64" exactly, case included; anything else fails.
        if (PARAM_TYPE_URL == type) {
            saveUrl(value, fileName, callback)
        } else if (PARAM_TYPE_BASE64 == type) {
            saveBase64(value, fileName, callback)
        } else {
            callback.fail(1, "type != url | base64")
            Logger.error(tag, "type != url | base64")
        }
    }

    companion object {
        private const val PARAM_TYPE_URL = "url"
        private const val PARAM_TYPE_BASE64 = "base64"
    }
}
