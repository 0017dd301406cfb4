/*
 * Reads an app list from the metadata file named in a recovery bundle and starts downloads of the
 * listed packages. buildBundle checks the bundle's MD5 first, then streams JSON objects from the
 * URI. It takes the first object's app_list, collects each app_packageName, and passes them with
 * the ad data and exclusion list to BackupOapsDownloader. The input bundle is returned unchanged,
 * except when no object could be read.
 */
package com.cloud.module.cloudbackup.impl.agent.interceptor

import android.content.Context
import android.net.Uri
import android.os.Bundle
import app.context.GlobalContext
import utils.CloudLog
import com.cloud.module.cloudbackup.impl.agent.AppLayoutAgent
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.heytap.cloud.market.backup.AdSimpleResponseData
import com.heytap.cloud.market.backup.BackupOapsDownloader
import com.heytap.cloud.sdk.utils.FileProviderUtils
import com.heytap.cloud.sdk.utils.JsonReaderHelper
import java.util.ArrayList

/**
 * Holds the agent and device serial itself and exposes them through overrides, while also passing
 * them to the parent constructor.
 */
internal class AppsRecoveryInterceptor(
    private val layoutAgent: AppLayoutAgent,
    private val mDeviceSn: String,
    private var adsDataList: List<AdSimpleResponseData>,
    private var downloadExcludePkgList: List<String>
): ChildModuleInterceptor(layoutAgent, mDeviceSn) {

    companion object{
        private const val TAG = "AppsRecoveryInterceptor"
    }

    override val agent: AppLayoutAgent get() {
        return layoutAgent
    }

    override fun getDeviceSn(): String {
        return mDeviceSn
    }

    override fun buildBundle(bundle: Bundle): Bundle {
        val context: Context = GlobalContext.getContext()
        val addMetadataUri = bundle.getString("add_metadata_uri")
        // A missing or empty URI skips all parsing and downloading.
        if (addMetadataUri.isNullOrEmpty()) {
            return bundle
        }

        // A failed checksum returns the bundle untouched, so the file is never read.
        if (!FileProviderUtils.checkDataMD5(context, bundle)) {
            return bundle
        }
        val contactArray = JsonArray()
        val reader = JsonReaderHelper(context)
        // A read error is logged rather than thrown, and any objects read before it are kept;
        // finally closes the reader on both paths.
        try {
            if (reader.open(Uri.parse(addMetadataUri))) {
                while (reader.hasNext()) {
                    val contact = reader.readNextJsonObject()
                    contactArray.add(contact)
                }
            }
        } catch (e: Exception) {
            CloudLog.error(
                TAG,
                "parse apps failed. error = ${e.message}"
            )
        } finally {
            reader.close()
        }

        // A fresh empty Bundle replaces the input when nothing was read, for example when the URI
        // could not be opened.
        if (contactArray.size() == 0) {
            return Bundle()
        }

        // Only the first object read is consulted; later objects are ignored.
        val contactRoot = contactArray[0] as JsonObject
        val appArray = contactRoot.getAsJsonArray("app_list")

        if (appArray != null) {
            val pkgList = ArrayList<String>()
            // One bad entry ends the loop but keeps earlier names: with five entries and the third
            // lacking app_packageName, two packages still download.
            try {
                val size = appArray.size()
                for (i in 0 until size) {
                    val packageName =
                        appArray[i].asJsonObject.get("app_packageName").asString
                    pkgList.add(packageName)
                }
            } catch (e: Exception) {
                CloudLog.error(
                    TAG,
                    "parse app array failed.  error = ${e.message}"
                )
            }

            // This is the raw array size, which can exceed pkgList.size when parsing stopped
            // early.
            CloudLog.warn(TAG, "download app list size = ${appArray.size()}")
            if (pkgList.size > 0) {
                BackupOapsDownloader().download(3, "", "", adsDataList.toMutableList(), pkgList, downloadExcludePkgList)
            }
        }
        return bundle
    }

}
