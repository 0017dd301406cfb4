/*
 * Handles the saveImage bridge call from a web page: it validates the arguments, checks the
 * manage-storage capability and then writes the image bytes into a fixed folder on external
 * storage. execute runs off the UI thread (uiThread = false), which lets saveUrl block while the
 * download finishes; checkPermission moves to the UI thread only to launch the permission request.
 * saveUrl and saveBase64 both hand their bytes to writeFile, ask the media scanner to index the
 * resulting file, and then report the result through the callback.
 */
package com.heytap.cloud.webcore.jsapi.common

import android.media.MediaScannerConnection
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.util.Base64
import androidx.fragment.app.Fragment
import app.cloud.permission.CloudPermissionManager
import app.context.GlobalContext
import utils.CloudLog
import thread.ThreadUtils
import cloud.zenberix.request.PermissionRequest
import com.heytap.cloud.glide.CloudGlide
import com.heytap.cloud.permission.capability.StorageAndAppsCapabilities
import com.heytap.cloud.webcore.jsbridge.BaseJsApiExecutor
import com.heytap.webview.extension.jsapi.IJsApiCallback
import com.heytap.webview.extension.jsapi.IJsApiFragmentInterface
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

@JsApi(method = "saveImage", product = "cloud_common", uiThread = false)
class SaveImage : BaseJsApiExecutor() {
    /**
     * Returns true only when the capability is already granted. Otherwise it starts an
     * asynchronous request on the UI thread and returns false at once, so the caller fails this
     * call and the page has to call again once access is granted. A null fragment, for example
     * when the fragment interface is not a Fragment, fails without any request.
     */
    private fun checkPermission(fragment: Fragment?): Boolean {
        if (fragment == null) {
            CloudLog.error(tag, "fragment is null")
            return false
        }

        val permissionManager = CloudPermissionManager()
        if (permissionManager.isAllGranted(GlobalContext.getContext(), StorageAndAppsCapabilities.manageStorage)) {
            return true
        } else {
            CloudLog.warn(tag, "request permission")
            ThreadUtils.runOnUiThread { requestPermission(permissionManager, fragment) }
            return false
        }
    }

    /**
     * No listener handles the result here, so this class sees the outcome only on a later
     * saveImage call.
     */
    private fun requestPermission(permissionManager: CloudPermissionManager, fragment: Fragment) {
        val request: PermissionRequest = PermissionRequest.builder().addCapability(StorageAndAppsCapabilities.manageStorage)
                .build()
        permissionManager.requestFromFragment(fragment, request, null, "SaveImage_checkPermission")
    }

    private fun saveBase64(value: String, fileName: String, callback: IJsApiCallback) {
        var value = value
        try {
            // Strips a data-URL style prefix, so 'data:image/png;base64,AAAA' splits into two
            // parts and 'AAAA' is kept. A value with more than one comma splits into three or more
            // parts and is rejected.
            if (value.contains(",")) {
                val base64 = value.split(",")
                if (base64.size != 2) {
                    callback.fail(1, "base64 format fail")
                    CloudLog.error(tag, "base64 format fail")
                    return
                }
                value = base64[1]
            }
            // Base64.decode throws IllegalArgumentException on malformed input, and the catch
            // below turns that into a failed callback.
            val bytes = Base64.decode(value, Base64.DEFAULT)

            val path = writeFile(bytes, fileName)
            if (path != null) {
                // The scan has no MIME type and no listener and runs asynchronously, so success is
                // reported without waiting for it.
                MediaScannerConnection.scanFile(GlobalContext.getContext(), arrayOf(path.absolutePath), null, null)
                callback.success()
                CloudLog.info(tag, "save2Base64 success")
            } else {
                callback.fail(1, "write fail")
                CloudLog.info(tag, "save2Base64 write fail")
            }
        } catch (e: Exception) {
            CloudLog.error(tag, "save2Base64 fail:" + e.message)
            callback.fail(1, e.message.toString())
        }
    }

    private fun saveUrl(url: String, fileName: String, callback: IJsApiCallback) {
        try {
            // Blocks this worker thread until the image loader has downloaded url into its cache
            // and returned the cached File; a failed download throws from get() and ends in the
            // catch.
            val file = CloudGlide.with(GlobalContext.getContext())
                .downloadOnly().load(url)
                .submit().get()
            if (!file.exists()) {
                callback.fail(1, "file == null")
                CloudLog.error(tag, "file == null")
                return
            }
            // The whole file is read into memory before copying, so memory use grows with the size
            // of the image.
            val path = writeFile(file.readBytes(), fileName)
            if (path != null) {
                MediaScannerConnection.scanFile(GlobalContext.getContext(), arrayOf(path.absolutePath), null, null)
                callback.success()
                CloudLog.info(tag, "save2Url success")
            } else {
                callback.fail(1, "write fail")
                CloudLog.error(tag, "save2Url write fail")
            }
        } catch (e: Exception) {
            CloudLog.error(tag, "save2Url fail:" + e.message)
            callback.fail(1, e.message.toString())
        }
    }

    @Throws(IOException::class)
    private fun writeFile(bytes: ByteArray, fileName: String): File? {
        // The target folder is fixed under the external storage root, and fileName chooses only
        // the file inside it.
        val path = File(
            Environment.getExternalStorageDirectory().absolutePath + File.separator + "Acme Drive" + "/" +
                    "Operating Activities"
        )
        // Creates the folder when it is missing. If the path exists as a regular file or mkdirs
        // fails, nothing is written and null is returned.
        if (!(path.exists() && path.isDirectory) && !path.mkdirs()) {
            return null
        }

        val filePath = File(path, fileName)
        // Rejects names that resolve outside the folder after canonicalisation, such as '../x.jpg'
        // or 'a/../../x.jpg'. The trailing separator also rejects a sibling folder whose name
        // merely starts with the same prefix.
        if (!filePath.canonicalPath.startsWith(path.canonicalPath + File.separator)) {
            CloudLog.error(tag, "write fail: file name outside target folder")
            return null
        }
        var fos: FileOutputStream? = null
        return try {
            fos = FileOutputStream(filePath)
            // Writes in chunks of at most WRITE_FILE_BLOCK bytes, where len - g is the count
            // already written. For 20000 bytes the chunks are 8192, 8192 and 3616, at offsets 0,
            // 8192 and 16384. An empty array writes nothing and returns the created, empty file.
            var g = bytes.size
            val len = g
            while (g > 0) {
                val mlen = if (g > WRITE_FILE_BLOCK) WRITE_FILE_BLOCK else g
                fos.write(bytes, len - g, mlen)
                g = g - mlen
            }
            filePath
        } catch (e1: Exception) {
            CloudLog.error(tag, "write fail:" + e1.message)
            null
        } finally {
            if (fos != null) {
                fos.close()
            }
        }
    }

    override fun execute(handler: Handler?, fragmentInterface: IJsApiFragmentInterface, data: JsApiObject, callback: IJsApiCallback) {
        CloudLog.info(tag, "saveImage call.")

        // type and value are both required, and missing or empty values fail before any permission
        // prompt appears.
        val type = data.getString("type")
        if (TextUtils.isEmpty(type)) {
            callback.fail(1, "type is empty")
            CloudLog.error(tag, "type is empty")
            return
        }

        val value = data.getString("value")
        if (TextUtils.isEmpty(value)) {
            callback.fail(1, "value is empty")
            CloudLog.error(tag, "value is empty")
            return
        }

        // Argument validation runs first, and the permission check comes before the file name is
        // built, so a denied call does no file work.
        if (!checkPermission(fragmentInterface as? Fragment)) {
            callback.fail(1, "request permission")
            return
        }

        // Without a fileName, the name is IMG followed by the current millis. extension defaults
        // to jpg and is appended after logging, which gives for example IMG<millis>.jpg.
        var fileName = data.getString("fileName")
        val extension = data.getString("extension", "jpg")
        if (TextUtils.isEmpty(fileName)) {
            fileName = "IMG" + System.currentTimeMillis()
        }
        CloudLog.info(tag, "type:$type, fileName:$fileName, extension:$extension")

        fileName = "$fileName.$extension"

        // Matching is case-sensitive, so only exactly 'url' or 'base64' is accepted.
        if (type == "url") {
            saveUrl(value, fileName, callback)
        } else if (type == "base64") {
            saveBase64(value, fileName, callback)
        } else {
            callback.fail(1, "type != url | base64")
            CloudLog.error(tag, "type != url | base64")
        }
    }

    companion object {
        /**
         * Chunk size in bytes used by writeFile.
         */
        private const val WRITE_FILE_BLOCK = 8192
    }
}
