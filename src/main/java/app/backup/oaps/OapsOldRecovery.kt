/*
 * Reads an app list from a metadata URI carried in the bundle and collects its package names. It
 * records on the module info which of them can be fetched from the app store and which are
 * excluded, then starts the download. The one downloader field links buildTask, which starts the
 * download, and cancel, which stops it. buildTask returns null whenever the URI, MD5 check, JSON
 * content or package list does not yield at least one name.
 */
package app.backup.oaps

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreLayoutModuleInfo
import com.cloud.base.commonsdk.backup.util.MainTaskRecordTools
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.systemapp.restore.ThirdApkGetMetaDataAndDownloadInfoManager
import com.heytap.cloud.market.backup.BackupOapsDownloader
import com.heytap.cloud.market.backup.DownloadAppResult
import com.heytap.cloud.sdk.utils.FileProviderUtils
import com.heytap.cloud.sdk.utils.JsonReaderHelper
import app.context.GlobalContext
import utils.CloudLog

class OapsOldRecovery(data: Bundle?, moduleInfo: BackupRestoreLayoutModuleInfo) :
  BackupRecoveryBase<Bundle?>(data, moduleInfo) {

  /**
   * The same instance is used by buildTask and cancel, so cancel stops the download this object
   * started.
   */
  private val downloader = BackupOapsDownloader()

  /**
   * Records which apps are downloaded from the app store and which are excluded from download.
   */
  private fun handleLayoutApp(appList: List<String>?, moduleInfo: BackupRestoreLayoutModuleInfo) {
    // A null result leaves moduleInfo unchanged, so both of its package lists keep their earlier
    // values.
    val layoutGetDownloadInfoResult = ThirdApkGetMetaDataAndDownloadInfoManager(appList, null, moduleInfo.packageId).mergeDownloadInfoResults()
    BackupRestoreLog.debug(TAG, "handleLayoutApp get layoutGetDownloadInfoResult=$layoutGetDownloadInfoResult")
    if (layoutGetDownloadInfoResult != null) {
      // The need-download list is replaced outright, while the exclude list below is appended to.
      moduleInfo.needAppStoreDownloadPkgList = layoutGetDownloadInfoResult.appStateInAppStorePkgList
      // Keeps any existing excluded packages and starts a new list when none is set; duplicates
      // are not removed before the list is stored back.
      val excludePkgListPkgList: MutableList<String?> = moduleInfo.downloadExcludePkgListPkgList ?: ArrayList()
      excludePkgListPkgList.addAll(layoutGetDownloadInfoResult.appStateNotInAppStorePkgList)
      moduleInfo.setDownloadExcludePkgListPkgList(excludePkgListPkgList)
    }
  }

  override fun cancel() {
    this.downloader.stop()
  }

  override fun buildTask(): DownloadAppResult? {
    val context = GlobalContext.getContext()
    val addUri: String? = data?.getString("add_metadata_uri")
    // Nothing is read when the URI is null or empty or when the bundle fails the MD5 check.
    if (addUri.isNullOrEmpty() || !FileProviderUtils.checkDataMD5(context, data)) {
      CloudLog.error(TAG, "addUri isNullOrEmpty or checkDataMD5 is false")
      return null
    }
    val jsonArray = JsonArray()
    val jsonReaderHelper = JsonReaderHelper(context)
    // If reading fails partway, the objects read so far are kept, and the finally block closes the
    // reader either way.
    try {
      val openSuccess = jsonReaderHelper.open(Uri.parse(addUri))
      if (openSuccess) {
        while (jsonReaderHelper.hasNext()) {
          val jsonObject = jsonReaderHelper.readNextJsonObject()
          jsonArray.add(jsonObject)
        }
      }
    } catch (e: Exception) {
      CloudLog.error(TAG, "parse apps failed. error = " + e.message)
    } finally {
      jsonReaderHelper.close()
    }
    // Reached when open failed, the stream held no objects, or an error came before the first
    // object.
    if (jsonArray.size() == 0) {
      CloudLog.warn(TAG, "jsonArray.size() == 0")
      return null
    }
    // Only the first object is used, and its "app_list" array holds the apps.
    val appJson = jsonArray[0]
    val appArray = (appJson as JsonObject).getAsJsonArray("app_list")
    if (appArray == null) {
      return null
    }
    val appPackageNameList = ArrayList<String>()
    // The loop stops at the first entry that cannot be read, keeping the names before it; for
    // example, if entry 2 of 3 lacks app_packageName, only entry 1's name is kept.
    try {
      for (i in 0 until appArray.size()) {
        val app = appArray[i].asJsonObject
        val name = app.get("app_packageName").asString
        appPackageNameList.add(name)
      }
    } catch (e: Exception) {
      CloudLog.error(TAG, "parse app array failed.  error = " + e.message)
    }
    // Logs the size of the raw array, which can exceed the number of names actually parsed.
    CloudLog.warn(TAG, "download app list size = " + appArray.size())

    if (appPackageNameList.isEmpty()) {
      CloudLog.error(TAG, "appPackageNameList is empty")
      return null
    }
    // Must run before download, because the exclude list passed below is read from moduleInfo
    // after this call updates it.
    handleLayoutApp(appPackageNameList, moduleInfo)
    // A missing package id or main task id is passed to the downloader as an empty string.
    val packageId = moduleInfo.packageId ?: ""
    val taskId = MainTaskRecordTools.getMainTaskId() ?: ""
    CloudLog.warn(TAG, "download app list size = " + appArray.size())
    return downloader.download(2, packageId, taskId,
        moduleInfo.adsDataList, appPackageNameList, moduleInfo.downloadExcludePkgListPkgList)
  }

  companion object {
    /**
     * Definition TAG name of the log
     */
    private const val TAG = "Oaps4OldRecoveryImpl"
  }
}
