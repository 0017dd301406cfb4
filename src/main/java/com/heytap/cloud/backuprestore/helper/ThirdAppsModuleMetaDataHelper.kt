/*
 * Prepares full third-party app restore for a packet: it loads metadata through a cache entry,
 * fetches download info, then filters the package list the module will restore. It also splits
 * stored packages into app-store and non-store groups, and builds a ThirdAppBean list filled with
 * app state and logo info from merged download-info results. Each stage returns a
 * BackupRestoreCode, which is checked against success before the next one runs. The first failure
 * is returned at once, and some failures are also reported through ThirdBackupRestoreTrackUtil.
 * Repository reads and deletes use the "full_third_apps" module name.
 */
package com.heytap.cloud.backuprestore.helper

import android.text.TextUtils
import backup.apkupload.ThirdAppMetaData
import app.backup.thirdapp.ThirdAppBeanAttachmentHelper
import app.backup.thirdapp.ThirdAppBeanDataOpt
import app.backup.thirdapp.ThirdAppDownloadInfoManager
import app.backup.thirdapp.ThirdBackupRestoreTrackUtil
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.systemapp.restore.ThirdApkGetMetaDataAndDownloadInfoManager
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirdapp.ThirdAppRepository

object ThirdAppsModuleMetaDataHelper {
    private const val TAG = "ThirdModuleMetaDataHelper"

    /**
     * On every error path metaList is an empty list.
     */
    data class ThirdModuleMetaDataRes(val errorCode: BackupRestoreCode, val metaList: List<ThirdAppBean>)

    /**
     * Merges the user's exclusions with, on legacy Android, packages not listed in the app store,
     * then deletes them from the repository and from the caller's list.
     */
    private fun removeExcludedPackages(
        moduleInfo: BackupRestoreThirdAppModuleInfo,
        needRecoveryAllPkgList: MutableList<String>
    ) {
        val packetId = moduleInfo.packageId
        //获取排除的包
        val excludeAppList = moduleInfo.restoreExcludePkgList ?: ArrayList()

        /**
         * When restoreExcludePkgList is non-null, the non-store packages are added into that same
         * list on moduleInfo.
         */
        if (ThirdAppBeanDataOpt.isLegacyAndroid()) {
            val notInAppStoreList = getRestorePackageGroups(moduleInfo).notInAppStorePackages
            BackupRestoreLog.d(TAG, "needRecoveryAllPkgList remove notInAppStoreList=$notInAppStoreList")
            excludeAppList.addAll(notInAppStoreList)
        }

        //删除排除的包
        if (excludeAppList.isNotEmpty()) {
            // Rows are deleted from the repository before the in-memory list is trimmed, so both
            // end up without the excluded packages.
            val result = ThirdAppRepository.deleteApps("full_third_apps", packetId, excludeAppList)
            BackupRestoreLog.d(TAG, "delete excludeAppList : $excludeAppList, result: $result")
            //从查询出来的列表中移除删除的apk
            needRecoveryAllPkgList.removeAll(excludeAppList)
        }
    }

    /**
     * Download info is fetched for the full queried list, and exclusions are removed only
     * afterwards; e.g. 5 packages with 2 excluded leave 3 in needRestorePkgList, while 5 with 5
     * excluded return thirdAppListIsEmpty.
     */
    fun prepareThirdAppRestore(
        moduleInfo: BackupRestoreThirdAppModuleInfo,
        packetId: String
    ): BackupRestoreCode {
        val beginTime = System.currentTimeMillis()
        //获取所有的meta数据
        val result = CacheFactory.createCacheEntry().fetch(
            "full_third_apps",
            packetId, BackupRestoreType.THIRD_APK.type
        )

        BackupRestoreLog.d(
            TAG, "getThirdMetaDataFromServer result=${result}" +
                ",costTime=${System.currentTimeMillis() - beginTime}"
        )

        // A metadata failure is reported and returned before the repository is queried.
        if (result.errorCode != BackupRestoreCode.CREATOR.success()) {
            //上报
            ThirdBackupRestoreTrackUtil.reportApkRestoreLoadMetaError(
                "full_third_apps",
                packetId, result.errorCode
            )
            return result.errorCode
        }

        //需要下载的所有包
        val needRecoveryAllPkgList: MutableList<String> =
            ThirdAppRepository.queryPackageNames("full_third_apps", packetId).toMutableList()
        val downloadInfoBeginTime = System.currentTimeMillis()
        val third = ThirdAppDownloadInfoManager(
            "full_third_apps",
            packetId,
            false,
            needRecoveryAllPkgList,
            BackupRestoreType.THIRD_APK.type
        )

        //获取下载信息
        val getDownloadInfoResultCode = third.getDownloadInfo()

        BackupRestoreLog.d(
            TAG, "get third app downloadInfo,result code=$getDownloadInfoResultCode" +
                ",costTime=${System.currentTimeMillis() - downloadInfoBeginTime}"
        )

        // A download-info failure is reported and returned, and exclusions are not applied.
        if (getDownloadInfoResultCode != BackupRestoreCode.CREATOR.success()) {
            //上报
            ThirdBackupRestoreTrackUtil.reportApkRestoreDownloadInfoError(
                "full_third_apps",
                packetId, getDownloadInfoResultCode
            )
            return getDownloadInfoResultCode
        }

        //还需要再过滤处理
        removeExcludedPackages(moduleInfo, needRecoveryAllPkgList)

        //设置真正的需要恢复的包列表
        moduleInfo.needRestorePkgList = needRecoveryAllPkgList

        // needRestorePkgList is already set, so an empty list is stored even when the empty-list
        // code is returned.
        if (needRecoveryAllPkgList.isEmpty()) {
            return BackupRestoreCode.CREATOR.thirdAppListIsEmpty()
        }

        return BackupRestoreCode.CREATOR.success()
    }

    /**
     * 获取应用备份的列表
     */
    fun getRestorePackageGroups(moduleInfo: BackupRestoreModuleInfo): ThirdAppMetaData {
        //查询备份包列表
        val restorePackageList =
            ThirdAppRepository.queryPackageNames(moduleInfo.module, moduleInfo.packageId)

        // A null or empty query gives a default ThirdAppMetaData with no groups filled in.
        if (restorePackageList.isNullOrEmpty()) {
            BackupRestoreLog.d(TAG, "restorePackageList is empty")
            return ThirdAppMetaData()
        }

        val appStoreList = arrayListOf<String>()
        val notInAppStoreList = arrayListOf<String>()

        // Every package lands in exactly one group, in query order, as decided by
        // isAppStoreInListedApp for this module type and packet.
        restorePackageList.forEach {
            val isSupportInstallWithMemory = ThirdAppBeanDataOpt.isAppStoreInListedApp(
                moduleInfo.moduleConfig.moduleType,
                moduleInfo.module,
                moduleInfo.packageId, it
            )

            if (isSupportInstallWithMemory) {
                appStoreList.add(it)
            } else {
                notInAppStoreList.add(it)
            }
        }

        return ThirdAppMetaData().apply {
            this.allPackages = restorePackageList
            this.appStorePackages = appStoreList
            this.notInAppStorePackages = notInAppStoreList
        }
    }

    /**
     * 获取全量三方应用恢复metadata
     */
    fun getThirdAppListFromServer(
        packetId: String
    ): ThirdModuleMetaDataRes {

        // Uses fetchAll, not fetch as in prepareThirdAppRestore, and keeps the returned bean list
        // for enrichment.
        val result = CacheFactory.createCacheEntry().fetchAll(
            "full_third_apps",
            packetId, BackupRestoreType.THIRD_APK.type
        )

        BackupRestoreLog.d(
            TAG, "getThirdMetaDataFromServer result=${result}"
        )

        if (result.errorCode != BackupRestoreCode.CREATOR.success()) {
            return ThirdModuleMetaDataRes(result.errorCode, arrayListOf())
        }

        val resultList = result.metaList as List<ThirdAppBean>
        val mutableList2 = resultList.toMutableList()

        // 将List<ThirdAppBean>按packageName分组
        val groupedProductsDynamic = mutableMapOf<String, ArrayList<ThirdAppBean>>()

        // Groups beans by package; e.g. beans for pkgA, pkgB, pkgA give keys [pkgA, pkgB] in
        // first-seen order, with lists of 2 and 1 beans.
        for (product in mutableList2) {
            val packageName = product.packageName
            groupedProductsDynamic.getOrPut(packageName) { arrayListOf() }.add(product)
        }

        val packageNameList = groupedProductsDynamic.keys.toList()

        //不允许为空
        if (packageNameList.isEmpty()) {
            // No distinct package names means there is nothing to restore, so this is treated as
            // an error.
            return ThirdModuleMetaDataRes(
                BackupRestoreCode.CREATOR.thirdAppListIsEmpty(),
                arrayListOf()
            )
        }

        // Requests download info for the distinct names and passes along every bean.
        val mergeResult =
            ThirdApkGetMetaDataAndDownloadInfoManager(
                packageNameList,
                mutableList2,
                packetId
            ).mergeDownloadInfoResults()

        // A null merge result maps to the batch error code, and any other non-success code is
        // passed through.
        if (mergeResult == null) {
            return ThirdModuleMetaDataRes(
                BackupRestoreCode.CREATOR.thirdAppGetDownloadInfoBatchError(),
                arrayListOf()
            )
        } else {
            if (mergeResult.backupRestoreCode != BackupRestoreCode.CREATOR.success()) {
                return ThirdModuleMetaDataRes(mergeResult.backupRestoreCode, arrayListOf())
            }
        }

        val downloadInfoMap = mergeResult.appDownloadInfoMap
        // There must be one download-info entry per distinct package; e.g. 3 names but 2 entries
        // returns the size error with no beans. Equal sizes do not ensure equal keys, which is why
        // the null check below remains.
        if (packageNameList.size != downloadInfoMap.size) {
            BackupRestoreLog.e(
                TAG,
                "GetApkDownloadInfoResult reqPkgList size:${packageNameList.size}," +
                        "rspDataMap pkgSize=${downloadInfoMap.size}"
            )
            return ThirdModuleMetaDataRes(
                BackupRestoreCode.CREATOR.thirdAppGetApkDownloadInfoPackageSizeError(),
                arrayListOf()
            )
        }

        // All beans of one package get the same app state; beans without attachment info are left
        // as they are.
        groupedProductsDynamic.forEach { mutableEntry: Map.Entry<String, ArrayList<ThirdAppBean>> ->
            val list = mutableEntry.value

            for (item in list) {
                val appData = downloadInfoMap[mutableEntry.key]
                if (appData != null) {
                    val thirdAppBeanAttachmentInfo = item.thirdAppBeanAttachmentInfo

                    if (thirdAppBeanAttachmentInfo != null) {
                        //app state
                        thirdAppBeanAttachmentInfo.appState = appData.getAppState()

                        //填充logo信息,如果有下载地址，则说明需要填充信息
                        if (!TextUtils.isEmpty(appData.logoDownloadInfo?.downloadUrl)) {
                            ThirdAppBeanAttachmentHelper.fillLogoInfo(
                                appData.logoDownloadInfo,
                                thirdAppBeanAttachmentInfo
                            )
                        }
                    }
                }
            }
        }

        // errorCode is success at this point; the beans in mutableList2 were changed in place and
        // are the same objects as in result.metaList.
        return ThirdModuleMetaDataRes(result.errorCode, mutableList2)
    }
}
