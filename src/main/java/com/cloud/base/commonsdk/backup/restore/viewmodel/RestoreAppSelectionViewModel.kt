/*
 * Builds the restore app-selection page. applySubpageData gets the third-party app list, splits it
 * into selection data and a per-package bean map, applies the unselected packages and posts the
 * result. When the map exists, each listed app's icon download info is built and set on
 * extendDataLiveDataInternal on the main thread, so icons arrive after the list. fetchSubpageData
 * does nothing here.
 */
package com.cloud.base.commonsdk.backup.restore.viewmodel

import android.app.Application
import android.content.Context
import app.backup.thirdapp.ThirdAppBeanAttachmentHelper
import app.backup.thirdapp.ThirdAppBeanDataOpt
import thread.ThreadUtils
import com.cloud.base.commonsdk.backup.core.impl.RestoreAppSelection
import com.cloud.base.commonsdk.backup.data.bean.BackupRestoreAppSelectUiBean
import com.cloud.base.commonsdk.backup.data.bean.apkselection.AppSelectionData
import com.cloud.base.commonsdk.backup.data.bean.apkselection.SubpageSelectionData
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.heytap.cloud.backuprestore.helper.CloudGlideInfoFactory
import com.heytap.cloud.backuprestore.helper.ThirdAppsModuleMetaDataHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.glide.CloudGildeInfo

class RestoreAppSelectionViewModel(application: Application) :
    BackupRestoreSubpageSelectionBaseVM<AppSelectionData, ArrayList<String>>(application) {

    override fun fetchSubpageData(context: Context) {}

    override fun applySubpageData(context: Context, unselectList: ArrayList<String>, packetId: String) {
        val selection = RestoreAppSelection()
        // 优先使用临时缓存的列表
        var thirdAppList = BackupSharePrefUtil.getTempRestoreThirdAppList()
        // On a null or empty cache, the server list for packetId is fetched, filtered to base APK
        // entries and stored. The cache read itself takes no packetId.
        if (thirdAppList.isNullOrEmpty()) {
            thirdAppList = ThirdAppsModuleMetaDataHelper.getThirdAppListFromServer(packetId)
                .metaList.filter(ThirdAppBeanDataOpt::isBaseApk).toList()
            BackupSharePrefUtil.setTempRestoreThirdAppList(thirdAppList)
        }
        val (firstData, glideData) = selection.splitByPackage(thirdAppList)

        // Unselected packages are marked before posting, so the first posted value already
        // reflects them.
        applyUnselectList(firstData, unselectList)
        dataLiveDataInternal.postValue(firstData)

        // When glideData is null, the list is posted without loading any icons.
        if (glideData != null) {
            loadThirdAppLogos(glideData, firstData)
        }
    }

    private fun loadThirdAppLogos(
        glideMap: Map<String, List<ThirdAppBean>>,
        first: SubpageSelectionData<AppSelectionData>
    ) {
        // Both the in-store and not-in-store lists are walked; a null data skips both.
        first.data?.inAppStoreList?.forEach { item -> loadLogoForPackage(glideMap, item) }
        first.data?.unInAppStoreList?.forEach { item -> loadLogoForPackage(glideMap, item) }
    }

    private fun loadLogoForPackage(
        glideMap: Map<String, List<ThirdAppBean>>,
        itemUIData: BackupRestoreAppSelectUiBean
    ) {
        val itemList = glideMap[itemUIData.pkg]
        // A package missing from the map, or mapped to an empty list, is logged and gets no icon.
        if (itemList.isNullOrEmpty()) {
            BackupRestoreLog.error(
                TAG,
                "load logo but pkg not exit: ${itemUIData.pkg}"
            )
            return
        }

        // Only the first bean for a package supplies the icon id, url, md5 and size.
        val first = itemList[0]
        val url = ThirdAppBeanAttachmentHelper.getAppIconDownloadUrl(first)
        val oCloudId = ThirdAppBeanAttachmentHelper.getAppIcon(first)
        val info = CloudGlideInfoFactory.createDownloadInfo(
            oCloudId,
            url,
            ThirdAppBeanAttachmentHelper.getAppIconMd5(first),
            ThirdAppBeanAttachmentHelper.getAppIconSize(first)
        )
        BackupRestoreLog.debug(
            TAG,
            "dispatch UiExtendData for pkg=${itemUIData.pkg}, url=$url, oCloudId=$oCloudId"
        )
        // Switching to the main thread lets postItemUiData set the LiveData value directly, since
        // setValue must run there.
        ThreadUtils.runOnMainThread { postItemUiData(info, itemUIData) }
    }

    private fun postItemUiData(
        cloudGildeInfo: CloudGildeInfo,
        itemUIData: BackupRestoreAppSelectUiBean
    ) {
        extendDataLiveDataInternal.value = UiExtendData(cloudGildeInfo, itemUIData.pkg)
    }

    companion object {
        private const val TAG = "RestoreAppSelectionViewModel"
    }
}
