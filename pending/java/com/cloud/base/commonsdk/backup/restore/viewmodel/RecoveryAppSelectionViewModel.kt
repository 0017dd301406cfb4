/*
 * Loads the apps recorded in a backup packet for a restore selection screen and publishes them,
 * with their icons, through LiveData. requestAppList runs on a worker thread and queries the
 * packet. On failure it posts an empty state and sometimes a toast. On success it groups entries
 * by package, builds one UI bean per package and then starts an icon load for each. loadIcon takes
 * the icon from a remote URL, an existing local file or a new download, and delivers it on the
 * main thread as an IconResult tied to its row's bean.
 */
package com.cloud.base.commonsdk.backup.restore.viewmodel

import android.app.Application
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cloud.base.commonsdk.backup.data.bean.RestoreAppUiBean
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean
import com.cloud.base.commonsdk.livedata.UnPeekLiveData
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupLogger
import com.heytap.cloud.backuprestore.module.filetrans.aldator.AldaTorModule

import app.storage2.StoragePaths

import he.AldaTorDownloader

import appcontext.AppContextProvider

import jf.AppInfoHelper
import jf.AppStoreHelper

import ke.IconDownloadRequest

import o2.FileUtils

import executor.ExecutorHolder

import utils.AppResUtils

import com.heytap.cloud.commonbase.utils.NetworkUtils

import app.account2.AccountManager

import xd.PacketManager

import java.io.File

class RecoveryAppSelectionViewModel(application: Application) : AndroidViewModel(application) {
    companion object

    /**
     * Holds one bean per distinct package name in the packet.
     */
    private val _appList = MutableLiveData<List<RestoreAppUiBean>?>()
    /**
     * Each resolved icon is set here in turn; while no observer is active, LiveData keeps only the
     * latest one.
     */
    private val _iconLiveData = MutableLiveData<IconResult>()
    /**
     * Carries the toast text chosen in requestAppList's failure path.
     */
    private val toastLiveData = UnPeekLiveData<String>()
    /**
     * Set to true when requestAppList starts its work on the worker thread.
     */
    private val _loadingState = MutableLiveData<Any?>()
    private val _emptyState = MutableLiveData<Boolean>()
    val emptyState: LiveData<Boolean>
        get() = _emptyState

    val appList: LiveData<List<RestoreAppUiBean>?>
        get() = _appList

    val loadingState: LiveData<Any?>
        get() = _loadingState

    val iconLiveData: LiveData<IconResult>
        get() = _iconLiveData

    fun getToastLiveData(): UnPeekLiveData<String> {
        return toastLiveData
    }

    fun requestAppList(packetId: String) {
        BackupLogger.logWriter.info("RecoveryAppSelectionViewModel", "requestAppList packetId=$packetId")
        ExecutorHolder.runOnWorker {
            _loadingState.postValue(true)
            val packetResult = PacketManager.queryAppList(packetId)
            // The toast depends on the cause, checked in order: no network, then not logged in. If
            // both checks pass, no toast is posted, but the empty state is still shown.
            if (packetResult.getCode() != BackupRestoreCode.successCode()) {
                if (!NetworkUtils.isNetworkAvailable(getApplication())) {
                    toastLiveData.postValue(AppResUtils.getString(2131822255))
                } else if (!AccountManager.getInstance().isLogin()) {
                    toastLiveData.postValue(AppResUtils.getString(2131821539))
                }
                _emptyState.postValue(true)
                return@runOnWorker
            }
            // A successful query that returns a null or empty list also counts as empty, with no
            // toast.
            if (packetResult.getAppList().isNullOrEmpty()) {
                _emptyState.postValue(true)
                return@runOnWorker
            }

            // Grouping by packageName merges repeated entries for an app; for example, three
            // entries for one package become a single bean.
            packetResult.getAppList().groupBy { it.packageName }.let { appMap ->

                val uiBeans = appMap.map { (appPkgName, appAppInfo) -> toRestoreAppUiBean(appPkgName, appAppInfo) }
                // The list is posted before any icon load begins.
                uiBeans.toList().let { list -> _appList.postValue(list) }

                // Only the first entry of each group is used for the icon, and the bean is found
                // by package so the IconResult names the right row.
                appMap.map { (appPkgName, meta) ->
                    val uiBean = uiBeans.find { it.pkg == appPkgName }
                    if (uiBean != null) {
                        loadIcon(meta[0],uiBean)
                    }
                }
            }
        }
    }


/**
 * Picks the icon source in this order: a non-empty remote URL is published as is; otherwise an
 * existing file under the module and package storage path is used; otherwise the icon is
 * downloaded by name, hash and size and renamed into that path. Each successful path publishes on
 * the main thread. A failed download or rename publishes nothing.
 */
private fun loadIcon(bean: ThirdAppBean,appUiBean:RestoreAppUiBean) {
    val remoteIconUrl = AppInfoHelper.getIconUrl(bean)
    // Without a remote icon URL, use the cached file or download it
    if (remoteIconUrl == null || remoteIconUrl == "") {
        // The path depends only on module, package and icon file name, so once an icon has been
        // stored there, later calls for the same app reuse it.
        val localFilePath = StoragePaths.PathBuilder.buildPath(bean.moduleName, bean.packageName) + File.separator +
                AppInfoHelper.getIconFileName(bean)

        val localFile = File(localFilePath)
        if (!localFile.exists()) {
            val fileName = AppInfoHelper.getIconFileName(bean)
            val fileHash = AppInfoHelper.getIconFileHash(bean)
            val fileSize = AppInfoHelper.getIconFileSize(bean)
            BackupLogger.logWriter.info("RecoveryAppSelectionViewModel", "icon download url:$remoteIconUrl")

            ExecutorHolder.runOnIo {
                val result = AldaTorDownloader(AldaTorModule.LOGO)
                    .download(
                        IconDownloadRequest(
                            fileName,
                            fileHash,
                            fileSize,
                            "",
                            remoteIconUrl
                        )
                    )
                BackupLogger.logWriter.info("RecoveryAppSelectionViewModel", "icon download code result:${result.getCode()}, path result:${result.getPath()}")

                // The non-empty path check is what guards the !! uses below.
                if (result.getCode() == BackupRestoreCode.successCode() &&
                    !result.getPath().isNullOrEmpty()
                ) {

                    // Moving the download to localFile lets the next call take the exists() branch
                    // instead of downloading again.
                    val isSuccess = FileUtils.renameFile(File(result.getPath()!!), localFile)

                    BackupLogger.logWriter.info("RecoveryAppSelectionViewModel", "icon file rename result: $isSuccess, icon file size: ${localFile.length()}, src file path: ${result.getPath()!!} , dst file path: $localFilePath")

                    // When the rename fails, nothing is published, and a later call will try the
                    // download again.
                    if (isSuccess) {
                        ExecutorHolder.runOnMain {
                            _iconLiveData.setValue(
                                IconResult(
                                    localFilePath,
                                    appUiBean
                                )
                            )
                        }
                    }
                } else {
                    BackupLogger.logWriter.info("RecoveryAppSelectionViewModel", "get icon net request fail")
                    BackupLogger.logWriter.debug("RecoveryAppSelectionViewModel", "metaBean:$bean")
                }
            }
        } else {
            BackupLogger.logWriter.info("RecoveryAppSelectionViewModel", "icon local url:$localFilePath，file size:${localFile.length()}")
            ExecutorHolder.runOnMain {
                _iconLiveData.setValue(
                    IconResult(
                        localFilePath,
                        appUiBean
                    )
                )
            }
        }
    } else {
        // Here the URL string itself becomes the icon path, and no local file is checked.
        ExecutorHolder.runOnMain {
            _iconLiveData.setValue(
                IconResult(
                    remoteIconUrl,
                    appUiBean
                )
            )
        }
    }
}
/**
 * Builds one row for a package. The name comes from the meta bean AppStoreHelper picks from the
 * group. The size is the sum of every entry's fileSize; for example, entries of 10 and 25 give 35.
 * Both boolean arguments get the same support flag.
 */
private fun toRestoreAppUiBean(packageName: String, meta: List<ThirdAppBean>): RestoreAppUiBean {

        val metaBean: ThirdAppBean = AppStoreHelper.getMetaBean(meta)

        // Every row starts with the same drawable resource; icons resolved later reach the screen
        // through iconLiveData.
        val image: Drawable? = ContextCompat.getDrawable(AppContextProvider.getAppContext(), 2131232078)
        var isSupport = true
        // An app is marked unsupported only when it is missing from the app store and
        // isStoreFilterEnabled() returns true.
        if (!AppStoreHelper.isInAppStore(metaBean) && AppStoreHelper.isStoreFilterEnabled() == true) {
            isSupport = false
            BackupLogger.logWriter.info("RecoveryAppSelectionViewModel", "packageName={$packageName} not in appStore,filter")
        }
        return RestoreAppUiBean(packageName,
            image!!,
            AppInfoHelper.getAppName(metaBean),
            meta.sumOf {
                it.fileSize
            },
            isSupport, isSupport
        )
}
/**
 * Pairs an icon path, either a local file path or a remote URL, with the row bean it belongs to.
 * Equality and hashing cover both fields, so two results for the same bean with different paths
 * are not equal.
 */
class IconResult(
    private var iconPath: String,
    private var appUiBean: RestoreAppUiBean
)
{
    fun getAppUiBean(): RestoreAppUiBean {
        return appUiBean
    }

    fun getIconPath(): String {
        return iconPath
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is `IconResult`) return false

        if (iconPath != other.iconPath) return false
        if (appUiBean != other.appUiBean) return false

        return true
    }

    override fun hashCode(): Int {
        var result = iconPath.hashCode()
        result = 31 * result + appUiBean.hashCode()
        return result
    }

    override fun toString(): String {
        return "UiExtendData(iconPath=$iconPath, appUiBean=$appUiBean)"
    }
}
}
