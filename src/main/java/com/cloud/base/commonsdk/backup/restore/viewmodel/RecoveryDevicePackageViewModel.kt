/*
 * Drives the restore page for one full-device cloud backup packet. loadPacket stores the packet
 * and starts requestRecoveryPackage, which shows placeholder rows, fetches the module list on a
 * network thread and groups the modules into option rows through buildItemsFromModules.
 * notifyItems then prepends the packet-info and header rows, publishes them and starts loading the
 * third-party app list and ad data once, shared through a FutureTask. Row lists live in curItems
 * and reach observers through postItems; the page edits the rows in place and calls the refresh
 * methods to republish them. startRecovery gathers the checked modules into a ManualRestoreConfig
 * and hands it to BackupRestoreOperator, and restore progress comes back through restoreCodeLive.
 */
package com.cloud.base.commonsdk.backup.restore.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import androidx.annotation.WorkerThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.heytap.cloud.R
import com.cloud.base.commonsdk.backup.core.impl.RestoreAppSelection
import com.cloud.base.commonsdk.backup.data.bean.BackupItemData
import com.cloud.base.commonsdk.backup.data.bean.HandleThirdApkResult
import com.cloud.base.commonsdk.backup.data.bean.PendingRestoreInfo
import com.cloud.base.commonsdk.backup.data.bean.SubpageSelectTransparentData
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreModuleInfo
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil
import com.heytap.cloud.ad.AdMonitorHelper
import com.heytap.cloud.backup.bean.BackupPacketBean
import com.heytap.cloud.backup.bean.BackupRestoreModuleBean
import com.heytap.cloud.backup.bean.ThirdApkListAndAdInfo
import com.heytap.cloud.backup.bean.RecoveryTipUtil
import com.heytap.cloud.backup.util.BackupPacketTopTipStatus
import com.heytap.cloud.backup.util.BackupResManager
import com.heytap.cloud.backup.util.BackupRestoreOptHelper
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.BackupRestoreOperator
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey
import com.heytap.cloud.backuprestore.core.restore.ManualRestoreConfig
import com.heytap.cloud.backuprestore.core.restore.ManualRestoreConfigExtra
import com.heytap.cloud.backuprestore.EmptyBackupRestoreListener
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.helper.FetchThirdApkAndAdHelper
import com.heytap.cloud.backuprestore.helper.FetchThirdApkHelper
import com.heytap.cloud.backuprestore.helper.ThirdAppsModuleMetaDataHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.systemapp.restore.ThirdApkGetMetaDataAndDownloadInfoManager
import com.heytap.cloud.backuprestore.net.response.OldBackupModuleData
import com.heytap.cloud.commonbase.utils.UnPeekLiveData
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.commonbase.utils.BootGuideUtil
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.commonbase.utils.DateTimeUtils
import com.heytap.cloud.market.backup.AdSimpleResponseData
import com.heytap.cloud.market.backup.Track
import com.cloud.module.util.SyncSupportDelegate
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj
import com.heytap.cloud.ui.utils.ResourceUtils
import com.heytap.cloud.ui.utils.SpanUtils
import com.heytap.upgrade.model.UpgradeInfo

import app.backuprestore.listener.OldModuleTransfer
import app.backup.request.BackupDetailApi
import app.backup.thirdapp.ThirdAppBeanDataOpt
import app.context.GlobalContext
import app.devicestatus.DeviceStatusDispatcher
import app.devicestatus.EnvironmentObserver
import utils.CloudLog
import app.upgrade.UpgradeCheckCallback
import backup.api.BackupQueryFacade
import cloud.fendarel.CloudRouter
import kv.store.CachedKvStore
import feature.ContextFeatureChecker
import theme.ThemeUtils
import thread.ThreadUtils
import upgradedialog.UpgradeDialogManager

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicReference

import kotlin.Triple

/**
 * [机型备份包]的恢复ViewModel
 */
class RecoveryDevicePackageViewModel(application: Application):  AndroidViewModel(application), EnvironmentObserver {
    /**
     * Outcome of one packet-detail request. hasFilter means the server left some modules out,
     * netResult holds the converted modules, isSolveByUpdateVersion is true when any module can be
     * fixed by upgrading the app, and isPkgDeleted marks a packet the server reports as deleted.
     */
    data class HandlePackageDetailResult(
        val hasFilter: Boolean,
        val netResult: MutableList<BackupRestoreModuleBean>,
        val isSolveByUpdateVersion: Boolean,
        val isPkgDeleted: Boolean
    )

    private val tag = "RecoveryDevicePackageViewModel"
    /**
     * Replaced by loadPacket; requestRecoveryPackage and the third-app loading read the packet
     * from here.
     */
    private var packageInfo= BackupPacketBean()
    /**
     * Module list from the last detail request; resolveThirdApk reads it and may remove the
     * third-app module from it.
     */
    private var moduleList= mutableListOf<BackupRestoreModuleBean>()
    /**
     * Null until the first third-app load finishes; after that its result's success flag decides
     * whether the third-app summary reads loading, failed or a selection count.
     */
    private var thirdApkListAndAdInfo: ThirdApkListAndAdInfo?= null
    /**
     * Package names the user left unchecked in the third-app picker; startRestore merges them with
     * the disabled packages.
     */
    private var unSelectAndEnableList: ArrayList<String>? = null
    private val itemsLive = MutableLiveData<List<BackupItemData>?>()
    /**
     * Holds the latest published row list. getCurrentItems copies the list but not its rows, so
     * edits made to a row through any copy change the stored row too.
     */
    private val curItems = AtomicReference<List<BackupItemData>>(emptyList())
    /**
     * Carries the top tip row, kept apart from the main list.
     */
    private val itemLive=MutableLiveData<BackupItemData>()
    private val stringEvent=UnPeekLiveData<String>()
    private val loadingFlag=MutableLiveData<Boolean>()
    private val restoreCodeLive=UnPeekLiveData<BackupRestoreCode>()
    private val summaryLive=MutableLiveData<String>()
    private val packetLive=MutableLiveData<BackupPacketBean>()
    private val deleteResultLive=UnPeekLiveData<Boolean>()
    private val restoreFinishedLive=UnPeekLiveData<Boolean>()
    private val detailApi=BackupDetailApi()
    private var restoreListener: EmptyBackupRestoreListener? = null
    /**
     * Shared by every third-app load; callers that arrive while it runs wait on its result.
     */
    private var handleAppFutureTask: FutureTask<Unit>? = null
    /**
     * Per-module selection rows for the system-settings option, filled by buildItemsFromModules
     * and replaced wholesale by updateSysTransparent.
     */
    private var subpageList = ArrayList<SubpageSelectTransparentData>()
    /**
     * Holds only the third-app module once handleThirdAppModule has run; its itemCount and
     * unableAppPkgList feed the third-app summary and the restore config.
     */
    private var moduleBeans: List<BackupRestoreModuleBean>?= null
    private var recoveryDuration = -1L
    /**
     * -1 means no override; any other value replaces the third-app module size in the size sums.
     */
    private var thirdAppSizeOverride=-1L
    private val loadingLive=UnPeekLiveData<Boolean>()
    private val pendingRestoreLive=UnPeekLiveData<PendingRestoreInfo>()
    /**
     * Set from the upgrade check in requestRecoveryPackage; null when the check returned no
     * upgrade information.
     */
    var upgradeInfo: UpgradeInfo?= null
        private set

    /**
     * Holds the value produced by convertRetryStatus (0, 1 or 2).
     */
    var retryStatus = 0
        private set

    private val summaryRefreshLive = UnPeekLiveData<Any>()

    /**
     * Checked modules whose restore overwrites data on the device. buildSummary names the first
     * two matches in this array order, so earlier entries take priority in the warning text.
     */
    companion object {
        // 勾选后恢复会覆盖本机数据、需要提示的模块
        private val OVERWRITE_WARN_MODULES= arrayOf(
            "com.tencent.mm",
            "full_third_wechat",
            "full_sys_system_setting",
            "full_sys_weather",
            "full_sys_clock",
            "full_sys_mobile_butler_setting",
            "full_sys_assistant"
        )

    }

    /**
     * Registers for device-status callbacks, which onCleared removes, and empties the stored
     * temporary third-app list so handAppFromSp cannot read a list left over from an earlier
     * packet.
     */
    init {
        DeviceStatusDispatcher.getInstance(getApplication<Application>()).addListener(this)
        BackupSharePrefUtil.setTempRestoreThirdAppList(mutableListOf())
    }

    /**
     * A packet that has already been published to packetLive makes further calls do nothing, so
     * the details load only once per ViewModel. For an old-format packet the device serial number
     * is written into packetId, which requestRecoveryPackage needs to be non-empty.
     */
    fun loadPacket(backupPacketBean: BackupPacketBean) {
        if (packetLive.value != null) {
            return
        }
        var oldDataPacketDeviceSn:String?=""
        if (backupPacketBean.isOldVersion){
           oldDataPacketDeviceSn=backupPacketBean.deviceSn
           backupPacketBean.packetId=oldDataPacketDeviceSn
        }
        packageInfo=backupPacketBean
        requestRecoveryPackage()
    }

    /**
     * 按基座版本刷新模块的勾选与可恢复状态
     */
    fun refreshMoveVersion(packageInfo: BackupPacketBean) {
        // Old-format packets skip this check, since their modules are not matched against the
        // moveVersion.
        val value = packetLive.value
        if (value != null && value.isOldVersion){
            return
        }
        ThreadUtils.runOnBackground {
            updateMoveVersionItems(packageInfo)
        }
    }

    /**
     * For each option row, modules that BackupOptMgr reports as unsupported under the packet's
     * moveVersion are unchecked. When every module of a row is unsupported, the whole row is
     * marked unrecoverable. For example, a row with 3 modules starts supportCount at 3, and 3
     * unsupported modules bring it to 0. System-settings rows also update their subpage entries
     * and rebuild their summary from subpageList.
     */
    private fun updateMoveVersionItems(packageInfo: BackupPacketBean) {
        val items = getCurrentItems()
        if (items.isNullOrEmpty()) {
            return
        }
        val moveVersion = packageInfo.moveVersion ?: ""
        items.forEach { item ->
            if (item.itemType == 12 && item.moduleBeans != null) {
                var supportCount = item.moduleBeans.size
                item.moduleBeans.forEach { moduleBean ->
                    if (!BackupOptMgr.isModuleSupported(moveVersion, moduleBean.moduleName)) {
                        moduleBean.isCheck = false
                        supportCount--
                        moduleBean.isSupportRecoveryFromNet
                        // The matching subpage entry is unchecked and marked not recoverable, and
                        // it stays enabled only if the module needs the self-upgrade prompt.
                        if (item.optId == BackupSwitchKey.SYSTEM_SETTING.key) {
                            subpageList.find { moduleBean.moduleName == it.moduleName }?.let { subpage ->
                                subpage.isChecked = false
                                subpage.isEnable = moduleBean.isNeedShowSelfUpgrade
                                subpage.supportRecovery = false
                            }
                        }
                    }
                }
                // Row state 2 is set only when no module in the row is left supported; rows with
                // some support keep their state.
                if (supportCount == 0) {
                    BackupRestoreLog.d(
                        tag,
                        "backupItemName: ${item.optId}, local support item count = 0, net unsupportedRecoveryType: ${item.unsupportRecoveryType}"
                    )
                    item.recoveryState = 2
                    item.isCheck = false
                    item.assignment = RecoveryTipUtil.getRecoveryTipForList(item.moduleBeans)
                    item.assignmentTextColor = 2130969158
                }
                // The summary counts the checked subpage entries, while the total and the size
                // come from this row's modules.
                if (item.optId == BackupSwitchKey.SYSTEM_SETTING.key) {
                    val context: Context = GlobalContext.getContext()
                    val selectedCount = subpageList.count { it.isChecked }
                    val totalCount = item.moduleBeans.size
                    val totalSize = item.moduleBeans.sumOf { it.size }
                    item.summary = BackupResManager.getRestoreSelectionSummary(context, selectedCount, totalCount, totalSize)
                }
            }
        }
        // The rows were edited in place, so the same rows are posted again to reach observers.
        postItems(items)
    }

    /**
     * Builds the overwrite warning shown before a restore, or returns an empty string when no
     * checked module is in OVERWRITE_WARN_MODULES. At most two module names are named, in array
     * order. For example, with the clock, weather and WeChat modules checked, "com.tencent.mm" and
     * "full_sys_weather" are taken. The name, or the joined pair, is coloured with a theme colour
     * span.
     */
    fun buildSummary(data: List<BackupRestoreModuleBean>): CharSequence {
        val packetBean= getPacketBean()

        val formatDateTimeMinute = DateTimeUtils.formatDateTimeMinute(packetBean?.endTime?: 0L)

        val selectModuleNames= data.filter {
            it.isCheck
        }.map {
            it.moduleName
        }

        val restoreModuleNameList= OVERWRITE_WARN_MODULES
            .filter {
                selectModuleNames.contains(it)
            }
            .take(2)
            .map {
                BackupResManager.getModuleName(it)
            }

        if (restoreModuleNameList.isEmpty()) {
            return ""
        }

        val sb = StringBuilder()
        // The first line states the local space the restore needs, from getRecoveryLocalSizeText.
        sb.append(
            GlobalContext.getContext().getString(
                R.string.cloudbackup_warn_tip_new, getRecoveryLocalSizeText()
            )
        )
        sb.append("\n")
        var startStartIndex = 0
        var startEndIndex = 0
        if (restoreModuleNameList.size == 1) {
            val content = GlobalContext.getContext().getString(
                R.string.cloudbackup_warn_time_module_without_include,
                restoreModuleNameList[0], formatDateTimeMinute
            )
            sb.append(content)
            // The span bounds come from the first occurrence of the inserted name in the whole
            // text, counted from the start of the builder.
            startStartIndex = sb.indexOf(restoreModuleNameList[0])
            startEndIndex = startStartIndex + restoreModuleNameList[0].length
        } else if (restoreModuleNameList.size == 2) {
            val moduleNameListString = GlobalContext.getContext().getString(
                R.string.cloudbackup_warn_two_module_without_include,
                restoreModuleNameList[0], restoreModuleNameList[1]
            )
            val content = GlobalContext.getContext().getString(
                R.string.cloudbackup_warn_time_module_without_include,
                moduleNameListString, formatDateTimeMinute
            )
            sb.append(content)
            startStartIndex = sb.indexOf(moduleNameListString)
            startEndIndex = startStartIndex + moduleNameListString.length
        }
        val builder = SpannableStringBuilder(sb)
        val themedContext = SpanUtils.wrapWithThemeContext()
        val colorResId = ThemeUtils.getThemeColor(themedContext, R.attr.couiDataColorFifty)
        val colorSpan = ForegroundColorSpan(colorResId)
        builder.setSpan(colorSpan, startStartIndex, startEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        CloudLog.info(tag, builder.toString())
        return builder
    }

    /**
     * Publishes the rows and then clears the loading flag; it is the final step of a successful
     * detail request.
     */
    private fun updateItemsAndStop(packetBean: BackupPacketBean, list: MutableList<BackupRestoreModuleBean>, hasFilter: Boolean) {
        notifyItems(packetBean, list, hasFilter)
        setLoading(false)
    }

    @WorkerThread
    private fun notifyItems(packetBean: BackupPacketBean, list: MutableList<BackupRestoreModuleBean>, hasFilter: Boolean = false, isPkgDeleted: Boolean = false) {
        val moveVersion = packetBean.moveVersion ?: ""
        val items = buildItemsForList(packetBean, list, hasFilter, isPkgDeleted).toMutableList()
        val itemsCopy = mutableListOf<BackupItemData>()
        itemsCopy.add(createPacketInfoItem(packetBean))
        itemsCopy.add(createTipItem2())
        itemsCopy.addAll(items)
        postTopTipItem(packetBean, items)
        postItems(itemsCopy)
        if (list.isNotEmpty()) {
            loadThirdAppAndAdListAsync(packetBean, list)
        }
        if (list.isNotEmpty()) {
            postMoveVersion(moveVersion)
        }
    }

    /**
     * Runs the third-app load off the calling thread, so notifyItems returns before the load
     * finishes.
     */
    private fun loadThirdAppAndAdListAsync(packetBean: BackupPacketBean, list: List<BackupRestoreModuleBean>) {
        ThreadUtils.runOnBackground {
            BackupRestoreLog.i(tag, "loadingThirdAppAndAdList")
            loadThirdAppListAndAdInfo()
        }
    }

    /**
     * The task is created and run inside the lock, so a second caller that arrives during a load
     * waits on the lock and then finds a successful result. A stored failure causes a fresh task
     * on the next call. get() rethrows a failure from the callable, and the catch below only logs
     * it.
     */
    private fun loadThirdAppListAndAdInfo() {
        synchronized(this) {
            if (!isThirdAppSuccess()) {
                BackupRestoreLog.d(tag, "create handleAppFutureTask")
                handleAppFutureTask = FutureTask { handleAppCallable() }
                handleAppFutureTask?.run()
            }
        }
        try {
            BackupRestoreLog.d(tag, "start get handeleAppFutureTask")
            handleAppFutureTask?.get()
        } catch (e: Exception) {
            BackupRestoreLog.e(tag, "getThirdApkListAndAdInfo error")
        }
    }

    /**
     * Refreshes the third-app summary before and after resolving, so the row shows the stored
     * state first and then the new result. On failure the ad list is left empty and no ad request
     * is made.
     */
    private fun handleAppCallable() {
        BackupRestoreLog.d(tag, "start handleAppCallable")
        updateLoadingThirdAppSummary()
        val handleThirdApkResult = resolveThirdApk(packageInfo, moduleList)
        if (!handleThirdApkResult.success) {
            BackupRestoreLog.e(tag, "handleApp error")
            thirdApkListAndAdInfo = ThirdApkListAndAdInfo(handleThirdApkResult, ArrayList())
            updateLoadingThirdAppSummary()
            return
        }
        val realPackageId = packageInfo.realPackageId
        val adsDataList = fetchAdsData(realPackageId, handleThirdApkResult.appList)
        thirdApkListAndAdInfo = ThirdApkListAndAdInfo(handleThirdApkResult, adsDataList)
        updateLoadingThirdAppSummary()
        BackupRestoreLog.d(tag, "handleApp success")
    }

    /**
     * A third-app module in the packet takes priority. Without one, a layout module from a backup
     * app version the check does not accept fetches its app packages through handleLayoutApp. In
     * every other case the result is a success with no apps.
     */
    private fun resolveThirdApk(packageInfo: BackupPacketBean, moduleList: MutableList<BackupRestoreModuleBean>): HandleThirdApkResult {
        val thirdAppModule = moduleList.find { it.moduleName == "full_third_apps" }
        val layoutModule = moduleList.find {
            it.moduleName == "full_sys_app_layout" || it.moduleName == "module_app_layout_list"
        }
        val isNewLayout = isBackupAppVersionOverSupported(layoutModule)
        return when {
            thirdAppModule != null -> handleThirdAppModule(packageInfo, moduleList)
            layoutModule != null && !isNewLayout -> handleLayoutApp(packageInfo)
            else -> HandleThirdApkResult(true)
        }
    }

    /**
     * Fetches the server app list and keeps only base APKs, which it also saves to preferences for
     * handAppFromSp. It updates the module's item count and disabled package list and makes the
     * module the only entry of moduleBeans. A third-app-list-empty error code removes the module
     * from the list instead of failing, while any other non-success code returns a failed result.
     */
    private fun handleThirdAppModule(packetBean: BackupPacketBean, list: MutableList<BackupRestoreModuleBean>): HandleThirdApkResult {
        val metaDataList = ArrayList<com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean>()
        val thirdAppModule = list.find { it.moduleName == "full_third_apps" }
        if (thirdAppModule != null) {
            val result = ThirdAppsModuleMetaDataHelper.getThirdAppListFromServer(packetBean.realPackageId)
            metaDataList.addAll(
                result.metaList.filter { ThirdAppBeanDataOpt.isBaseApk(it) }
            )
            BackupSharePrefUtil.setTempRestoreThirdAppList(metaDataList)
            val appSelectionPair = RestoreAppSelection().splitByPackage(metaDataList)
            val allThirdAppList = appSelectionPair.first.allDataList
            thirdAppModule.itemCount = allThirdAppList.size.toLong()
            val unableAppList = allThirdAppList.filter { !it.isEnable }
            val unableAppPkgList = unableAppList.map { it.pkg }.toList()
            thirdAppModule.unableAppPkgList = unableAppPkgList
            moduleBeans = listOf(thirdAppModule)
            // The error codes are compared as numbers, because the server result may be a
            // different object from the one CREATOR returns.
            if (BackupRestoreCode.CREATOR.thirdAppListIsEmpty().errorCode == result.errorCode.errorCode) {
                list.removeIf { it.moduleName == "full_third_apps" }
            } else if (result.errorCode != BackupRestoreCode.CREATOR.success()) {
                BackupRestoreLog.e(tag, "handleThirdAppIfNeed error code = ${result.errorCode}")
                return HandleThirdApkResult(false)
            }
        }
        // The app list is split by the in-store state check; each package lands in exactly one of
        // the two lists.
        val appList = metaDataList.map { it.packageName }.toList()
        val appInStoreAppList = metaDataList.filter { ThirdAppBeanDataOpt.isAppInStoreState(it) }
            .map { it.packageName }.toList()
        val appNotInStoreAppList = metaDataList.filter { !ThirdAppBeanDataOpt.isAppInStoreState(it) }
            .map { it.packageName }.toList()
        return HandleThirdApkResult(true, appList.toMutableList(), appInStoreAppList.toMutableList(), appNotInStoreAppList.toMutableList())
    }
    /**
     * False when there is no layout module, which lets resolveThirdApk fall through to the success
     * case.
     */
    private fun isBackupAppVersionOverSupported(layoutModule: BackupRestoreModuleBean?): Boolean {
        if (layoutModule == null) {
            return false
        }
        return BackupRestoreModuleInfo.isBackupAppVersionOver90740(layoutModule.packetBackupAppVersion)
    }
    /**
     * Splits the packet's layout apps by download information. When no merged download information
     * comes back, the full app list is still returned with both in-store lists empty.
     */
    private fun handleLayoutApp(packetBean: BackupPacketBean): HandleThirdApkResult {
        val appList = FetchThirdApkHelper().fetchAppPackages(
            packetBean.realPackageId, packetBean.isOldVersion
        )
        val layoutGetDownloadInfoResult =
            ThirdApkGetMetaDataAndDownloadInfoManager(appList, null, packetBean.realPackageId).mergeDownloadInfoResults()
        BackupRestoreLog.d(tag, "handleLayoutApp get layoutGetDownloadInfoResult=$layoutGetDownloadInfoResult")
        val appInStoreAppList = ArrayList<String>()
        val appNotInStoreAppList = ArrayList<String>()
        if (layoutGetDownloadInfoResult != null) {
            appInStoreAppList.addAll(layoutGetDownloadInfoResult.appStateInAppStorePkgList)
            appNotInStoreAppList.addAll(layoutGetDownloadInfoResult.appStateNotInAppStorePkgList)
            BackupRestoreLog.d(
                tag,
                "handleLayoutApp, appList=$appList, appInStoreAppList=$appInStoreAppList, " +
                        "appNotInStoreAppList=$appNotInStoreAppList"
            )
        }
        return HandleThirdApkResult(true, appList.toMutableList(), appInStoreAppList.toMutableList(), appNotInStoreAppList.toMutableList())
    }

    private fun fetchAdsData(realPackageId: String, appList: List<String>): ArrayList<AdSimpleResponseData> {
        return FetchThirdApkAndAdHelper().fetchAppListAndAdInfo(realPackageId, appList)
    }

    /**
     * False both when nothing has loaded yet and when the last load failed.
     */
    private fun isThirdAppSuccess(): Boolean = thirdApkListAndAdInfo?.handleThirdApkResult?.success == true
    /**
     * True only when a load finished and failed; false while nothing has loaded.
     */
    private fun hasThirdAppError(): Boolean {
        val result = thirdApkListAndAdInfo?.handleThirdApkResult ?: return false
        return !result.success
    }

    fun getThirdAppList(): ArrayList<SubpageSelectTransparentData> {
        return subpageList
    }

    /**
     * Rebuilds the third-app result from preferences without a network call, so the ad list is
     * always empty.
     */
    private fun reloadThirdApkList(): ThirdApkListAndAdInfo {
        val reloadHandleThirdApkResult = handAppFromSp()
        if (!reloadHandleThirdApkResult.success) {
            BackupRestoreLog.d(tag, "reloadThirdApkListWithoutAdInfo handleAppFromSp failed")
            return ThirdApkListAndAdInfo(HandleThirdApkResult(false), ArrayList())
        }
        return ThirdApkListAndAdInfo(reloadHandleThirdApkResult, ArrayList())
    }

    /**
     * Fails when no list is stored, which is the case after init's reset until
     * handleThirdAppModule saves one. On success it recomputes itemCount and the disabled packages
     * for each module in moduleBeans from the stored list.
     */
    private fun handAppFromSp(): HandleThirdApkResult {
        val thirdAppList = BackupSharePrefUtil.getTempRestoreThirdAppList()
        if (thirdAppList.isNullOrEmpty()) {
            BackupRestoreLog.d(tag, "handAppFromSp thirdAppList is null or Empty")
            return HandleThirdApkResult(false)
        }
        val appSelection = RestoreAppSelection()
        val appSelectionPair = appSelection.splitByPackage(thirdAppList)
        val allThirdAppList = appSelectionPair.first.allDataList
        moduleBeans?.forEach {
            it.itemCount = allThirdAppList.size.toLong()
            val unableAppList = allThirdAppList.filter { backupRestoreAppSelectUiBean ->
                !backupRestoreAppSelectUiBean.isEnable
            }
            val unableAppPkgList: MutableList<String> = mutableListOf()
            unableAppList.map { backupRestoreAppSelectUiBean ->
                unableAppPkgList.add(backupRestoreAppSelectUiBean.pkg)
            }
            it.unableAppPkgList = unableAppPkgList
            BackupRestoreLog.d(tag, "reload mThirdAppModuleList itemCount: ${it.itemCount}, unableAppPkgList: ${it.unableAppPkgList}")
        }
        BackupRestoreLog.d(tag, "handAppFromSp thirdAppList : $thirdAppList")
        val appList: List<String> = thirdAppList.map { it.packageName }
            .toList()
        val appInStoreAppList: List<String> = thirdAppList.filter { ThirdAppBeanDataOpt.isAppInStoreState(it) }
            .map { it.packageName }.toList()
        val appNotInStoreAppList: List<String> = thirdAppList.filter { !ThirdAppBeanDataOpt.isAppInStoreState(it) }
            .map { it.packageName }.toList()
        return HandleThirdApkResult(true, appList.toMutableList(), appInStoreAppList.toMutableList(), appNotInStoreAppList.toMutableList())
    }

    /**
     * Placeholder rows shown while the packet details load: packet info, header and a type-13 row.
     */
    private fun setPacketItems(packetBean: BackupPacketBean) {
        val newItems = mutableListOf<BackupItemData>()
        newItems.add(createPacketInfoItem(packetBean))
        newItems.add(createTipItem2())
        newItems.add(createItemType13())
        postItems(newItems)
    }

    /**
     * Deletion is offered only when the packet allows it and the device is online at the moment
     * the row is built; the value does not change later.
     */
    private fun createPacketInfoItem(backupPacketBean: BackupPacketBean): BackupItemData {
        val isNetworkConnected = NetworkUtil.isNetworkConnected(GlobalContext.getContext())
        return BackupItemData().apply {
            itemType = 10
            endTime = backupPacketBean.endTime
            packetSize = backupPacketBean.packetSize
            isSupportDelete = backupPacketBean.isCanDelete && isNetworkConnected
            operateType=backupPacketBean.operateType.toLong()
        }
    }

    /**
     * Uses postValue, so the new value reaches observers asynchronously from any thread.
     */
    private fun setLoading(flag:Boolean){
        loadingFlag.postValue(flag)
    }

    /**
     * Returns early while a request is loading or the packet has no id. Otherwise it posts
     * placeholders and the packet, then asks the old or the normal detail endpoint. A null result
     * shows the error state. A deleted packet shows the deleted row. In every other case the
     * module list is stored and the rows are built.
     */
    private fun requestRecoveryPackage() {
        CloudLog.warn(tag, "requestRecoveryPackage: ${packageInfo.packetName}")
        if (loadingFlag.value == true) {
            CloudLog.warn(tag, "requestRecoveryPackage: loading")
            return
        }
        val packetId = packageInfo.packetId
        if (packetId.isNullOrEmpty()) {
            return
        }
        setLoading(true)
        postTopTipItem(packageInfo)
        setPacketItems(packageInfo)
        // Publishing the packet here makes later loadPacket calls return early.
        packetLive.postValue(packageInfo)
        ThreadUtils.runOnNetworkThread {
            val packageDetailResult = if (packageInfo.isOldVersion) {
                requestOldPacketDetail(packageInfo)
            } else {
                requestNormalPacketDetail(packageInfo)
            }
            if (packageDetailResult == null) { //断网或者其他报错
                BackupRestoreLog.d(tag, "requestRecoveryPackage: packageDetailResult is null")
                handleRequestFailure(packageInfo)
                setLoading(false)
                return@runOnNetworkThread
            }
            if (packageDetailResult.isPkgDeleted) {
                BackupRestoreLog.d(tag, "requestRecoveryPackage: pkg is deleted")
                notifyItems(packageInfo, mutableListOf(), false, true)
                setLoading(false)
                return@runOnNetworkThread
            }
            moduleList = packageDetailResult.netResult
            // The upgrade check runs only when some module can be fixed by an update and the
            // device has finished setup. The rows are then published from the check's callback, so
            // they wait for the check to finish.
            if (packageDetailResult.isSolveByUpdateVersion && !BootGuideUtil.isNotProvisioned(GlobalContext.getContext())) {
                val context: Application = getApplication()
                UpgradeDialogManager.getInstance().initUpgrade(context, object : UpgradeCheckCallback() {
                    // A check that ends without upgrade info (error, no update, already shown
                    // today) shows the items without it.
                    override fun handleResult(status: Int, updateInfo: UpgradeInfo?) {
                        this@RecoveryDevicePackageViewModel.upgradeInfo = updateInfo
                        retryStatus = convertRetryStatus(status)
                        updateItemsAndStop(packageInfo, moduleList, packageDetailResult.hasFilter)
                    }
                })
            } else {
                updateItemsAndStop(packageInfo, moduleList, packageDetailResult.hasFilter)
            }
        }
    }

    @WorkerThread
    private fun requestNormalPacketDetail(packetBean: BackupPacketBean): HandlePackageDetailResult? {
        val packageId = packetBean.realPackageId
        val response = detailApi.getFullPacketDetail(packageId)
        if (response.isSucceed) {
            val netResult = ArrayList<BackupRestoreModuleBean>()
            val hasFilter = response.data?.isHasFilter ?: false
            var isSolveByUpdateVersion = false
            if (!response.data?.fullPacketModuleList.isNullOrEmpty()) {
                CloudLog.info(tag, "loadDataByNetwork bean: $response")
                for (moduleBean in response.data.fullPacketModuleList) {
                    netResult.add(BackupRestoreModuleBean(moduleBean))
                    if (moduleBean.isSolvedByUpdateVersion) {
                        isSolveByUpdateVersion = true
                    }
                }
            }
            val isPkgDeleted = response.data?.errCode == 8103
            CloudLog.warn(tag, "handleNormalBackupRequest bean is empty:${netResult.isEmpty()}, is pkg deleted: $isPkgDeleted")
            return HandlePackageDetailResult(hasFilter, netResult, isSolveByUpdateVersion, isPkgDeleted)
        }
        return null
    }

    @WorkerThread
    private fun requestOldPacketDetail(packetBean: BackupPacketBean): HandlePackageDetailResult? {
        val packageId = packetBean.realPackageId
        val response = detailApi.getOldBackupDetails(packageId)
        if (response.isSucceed) {
            val netResult = ArrayList<BackupRestoreModuleBean>()
            if (!response.data?.fullPacketModuleList.isNullOrEmpty()) {
                val deviceVersion = response.data.deviceVersion
                CachedKvStore.get(GlobalContext.getContext(), "com.heytap.cloud_sync_info")
                    .putInt("key_device_version", deviceVersion)
                val oldModuleList = response.data.fullPacketModuleList ?: ArrayList<OldBackupModuleData>()
                for (moduleData in oldModuleList) {
                    val unsupported = isOldModuleUnsupported(moduleData)
                    val moduleName = OldModuleTransfer.toCloudModuleName(moduleData.moduleName)
                    netResult.add(
                        BackupRestoreModuleBean(
                            moduleName, "", moduleData.moduleSize.toLong(), moduleData.itemCount,
                            if (!unsupported) 0 else 2, !unsupported, true
                        )
                    )
                }
            }
            val isPkgDeleted = response.data?.errCode == 8103
            CloudLog.warn(tag, "handleOldBackupRequest bean is empty:${netResult.isEmpty()}, is pkg deleted: $isPkgDeleted")
            return HandlePackageDetailResult(false, netResult, false, isPkgDeleted)
        }
        return null
    }

    /**
     * A module is unsupported when it is a screen module the device cannot sync, when its support
     * status is not 1, or when it is marked incompatible. For "sms", a device without SMS support
     * makes it unsupported whatever the other checks returned.
     */
    private fun isOldModuleUnsupported(data: OldBackupModuleData): Boolean {
        val isScreen = data.moduleName == "screen"
        var unsupported = (isScreen && !OldModuleTransfer.isScreenSyncSupported(GlobalContext.getContext())) ||
                SyncSupportDelegate.getModuleSupportStatus(GlobalContext.getContext(), data.moduleName) != 1 || !data.compatible
        if (TextUtils.equals("sms", data.moduleName)) {
            var smsUnsupported = true
            if (ContextFeatureChecker.isSmsSupported(GlobalContext.getContext())) {
                smsUnsupported = unsupported
            }
            CloudLog.debug(tag, "loadDataByNetwork old sms is support: $smsUnsupported")
            unsupported = smsUnsupported
        }
        return unsupported
    }

    /**
     * The message depends on connectivity at the time of the failure. The empty module list then
     * produces the type-14 row from buildItemsForList.
     */
    private fun handleRequestFailure(packetBean: BackupPacketBean) {
        val isNet = NetworkUtil.isNetworkConnected(getApplication<Application>())
        if (isNet) {
            //链接服务器失败
            stringEvent.postValue(ResourceUtils.getString(R.string.cloudbackup_connect_server_failed))
        } else {
            //网络未接入
            stringEvent.postValue(ResourceUtils.getString(R.string.cloudbackup_network_error))
        }
        notifyItems(packetBean, mutableListOf())
    }

    private fun postMoveVersion(moveVersion: String) {
        summaryLive.postValue(moveVersion)
    }

    /**
     * curItems is updated before observers are told, so getCurrentItems already returns the new
     * list. On the main thread the value is set at once; from other threads it is posted.
     */
    private fun postItems(items: List<BackupItemData>) {
        curItems.set(items)
        val isMainThread = ThreadUtils.isMainThread()
        if (isMainThread) {
            itemsLive.value = items
        } else {
            itemsLive.postValue(items)
        }
    }

    /**
     * An empty module list yields a single state row, with a deleted packet taking priority over a
     * filtered one. A non-empty list yields one row per option, plus a type-16 row at the end when
     * hasFilter is true.
     */
    private fun buildItemsForList(
        pkg: BackupPacketBean,
        list: List<BackupRestoreModuleBean>,
        hasFilter: Boolean,
        isPkgDeleted: Boolean = false
    ): List<BackupItemData> {

        if (list.isEmpty()) {
            return when {
                isPkgDeleted -> listOf(createItemType18())
                hasFilter -> listOf(createItemType15())
                else -> listOf(createItemType14())
            }
        }
        val itemType12List = buildItemsFromModules(pkg, list)

        val result = mutableListOf<BackupItemData>()
        result.addAll(itemType12List)

        if (hasFilter) {
            result.add(createItemType16())
        }

        return result
    }

    private fun createItemType13(): BackupItemData {
        return BackupItemData().apply {
            itemType = 13
        }
    }

    /**
     * Returns null when the rows hold a type-14 item. When no row is checked and recoverable and
     * some row has unsupported type 1, it shows the upgrade tip. Otherwise a running backup or
     * restore picks the message, and a deletable packet with nothing running gets no tip. A null
     * row list skips the row-based checks.
     */
    private fun buildTopTipItem(packetBean: BackupPacketBean, items: List<BackupItemData>?): BackupItemData? {
        if (items != null) {
            if (items.any { it.itemType == 14 }) return null
        }
        val topTipItemData = BackupItemData().apply {
            itemType = 17
        }
        if (items != null) {
            val hasChecked = hasCheckedRecoverableItem(items)
            if (!hasChecked && hasUnsupportedType1(items)) {
                CloudLog.info(tag, "topTipItemData: none of module can be backed up")
                topTipItemData.title = BackupPacketTopTipStatus.SHOW_UPGRADE_WHEN_NONE_SUPPORT_RECOVERY.message
                return topTipItemData
            }
        }
        val titleText = when {
            BackupRestoreCoreManager.isBackupRunning() -> {
                if (packetBean.isCanDelete) {
                    BackupPacketTopTipStatus.CAN_NOT_RECOVERY_WHEN_BACKUPING.message
                } else {
                    BackupPacketTopTipStatus.CAN_NOT_DELETE_RECOVERY_WHEN_BACKUPING.message
                }
            }

            BackupRestoreCoreManager.isRestoreRunning() -> BackupPacketTopTipStatus.CAN_NOT_RECOVERY_WHEN_RECOVERING.message
            packetBean.isCanDelete -> {
                CloudLog.info(tag, "topTipItemData is not needed")
                return null
            }
            else -> BackupPacketTopTipStatus.CAN_NOT_DELETE_BEFORE_FINISH_BACKUP.message
        }
        topTipItemData.title = titleText
        CloudLog.info(tag, "topTipItemData return ${topTipItemData.title}")
        return topTipItemData

    }

    private fun hasUnsupportedType1(items: List<BackupItemData>?): Boolean {
        if (items == null) return false
        return items.any { it.unsupportRecoveryType == 1 }
    }

    /**
     * Only type-12 rows with modules count, and the row must be both checked and enabled.
     */
    private fun isCheckedRecoverableItem(item: BackupItemData?): Boolean {
        if (item == null) return false
        return item.itemType == 12 && item.moduleBeans != null && item.isCheck && item.isEnabled
    }

    fun hasCheckedRecoverableItem(items: List<BackupItemData>?): Boolean {
        if (items == null) return false
        return items.any { isCheckedRecoverableItem(it) }
    }

    private fun createTipItem2(): BackupItemData {
        return BackupItemData().apply {
            itemType = 2
            titleResId = R.string.cloudbackup_packet_contain
        }
    }

    private fun createItemType14(): BackupItemData {
        return BackupItemData().apply {
            itemType = 14
        }
    }

    private fun createItemType15(): BackupItemData {
        return BackupItemData().apply {
            itemType = 15
        }
    }

    private fun createItemType18(): BackupItemData {
        return BackupItemData().apply {
            itemType = 18
        }
    }
    private fun createItemType16(): BackupItemData {
        return BackupItemData().apply {
            itemType = 16
        }
    }

    /**
     * Groups the modules under the options BackupOptMgr returns for their names. Each option
     * becomes a type-12 row with its matching modules. The third-app row starts with a loading
     * summary. The system-settings row also adds its modules to subpageList. When no module in a
     * row can be recovered from the network, the row and all its modules are unchecked and given a
     * recovery tip.
     */
    private fun buildItemsFromModules(
        packetBean: BackupPacketBean,
        moduleList: List<BackupRestoreModuleBean>
    ): List<BackupItemData> {
        val itemList = mutableListOf<BackupItemData>()
        val moduleNames = moduleList.map { it.moduleName }.toMutableList()
        val optObjList = BackupOptMgr.filterOptsByModules(moduleNames)
        optObjList.forEach {
            // The option's module ids decide membership, so a module in several options appears in
            // each of those rows.
            val allModuleNameInOpt = (it.moduleList as List<ModuleObj>).map { moduleObj -> moduleObj.moduleId }.toMutableList()
            val allBeanList = mutableListOf<BackupRestoreModuleBean>()
            moduleList.forEach { bean ->
                if (allModuleNameInOpt.contains(bean.moduleName)) {
                    allBeanList.add(bean)
                }
            }
            val moduleItem = BackupItemData().apply {
                this.packetId = packetBean.realPackageId
                this.icon = BackupRestoreOptHelper.getOptIcon(it.optId)
                this.title = BackupRestoreOptHelper.getOptDescription(it.optId)
                this.optId = it.optId
                this.recoveryState = 0
                this.itemType = 12
                this.moduleBeans = allBeanList
                this.tips = BackupResManager.joinModuleNames(allModuleNameInOpt)
                val summary = when {
                    BackupSwitchKey.THIRD_APPS.key == it.optId ->
                        GlobalContext.getContext().getString(R.string.backup_loading_number)

                    BackupSwitchKey.SYSTEM_SETTING.key == it.optId -> {
                        allBeanList.forEach { bean ->
                            val needGuide = bean.isSupportRecoveryFromNet
                            subpageList.add(
                                SubpageSelectTransparentData(
                                    bean.moduleName,
                                    bean.size,
                                    bean.isCheck,
                                    needGuide || bean.isNeedShowSelfUpgrade,
                                    needGuide, bean.unsupportRecoveryType
                                )
                            )
                        }
                        val context: Context = GlobalContext.getContext()
                        // The selected count covers all of subpageList, including entries added
                        // for earlier rows.
                        val selectedCount = subpageList.count { it.isChecked }
                        val totalCount = allBeanList.size
                        val totalSize = allBeanList.sumOf { it.size }
                        BackupResManager.getRestoreSelectionSummary(context, selectedCount, totalCount, totalSize)
                    }

                    else -> BackupResManager.getOptSummary(
                        GlobalContext.getContext(),
                        BackupRestoreOptHelper.getOptDescription(it.optId),
                        BackupRestoreOptHelper.isOptChecked(it.optId),
                        allBeanList.sumOf { bean -> bean.itemCount }.toInt(),
                        allBeanList.sumOf { bean -> bean.size }
                    )
                }
                this.summary = summary
                this.assignment = BackupRestoreOptHelper.getOptSummary(it.optId)
                this.isSupportRecoveryFromNet = allBeanList.any { bean -> bean.isSupportRecoveryFromNet }
                this.layoutStyle = BackupRestoreOptHelper.getOptStyle(it.optId)
                if (!this.isSupportRecoveryFromNet) {
                    this.unsupportRecoveryType = getUnsupportRecoveryType(allBeanList)
                    this.isCheck = false
                    this.moduleBeans.forEach { module ->
                        module.isCheck = false
                    }
                    this.assignmentTextColor = 2130969158
                    this.assignment = RecoveryTipUtil.getRecoveryTipForList(allBeanList)
                    BackupRestoreLog.d(tag, "backupItem is not support recovery, unsupportedRecoveryType is: ${this.unsupportRecoveryType}")
                    // The self-upgrade prompt is shown only when every module in the row needs it.
                    this.isNeedShowSelfUpgrade = allBeanList.all { bean -> bean.isNeedShowSelfUpgrade }
                }
                if (BackupSwitchKey.WX_DATA.key == it.optId) {
                    this.assignmentTextColor = 2130969158
                }
                if (BackupSwitchKey.WE_CHAT.key == it.optId) {
                    this.assignmentTextColor = 2130969158
                }
                if (BackupSwitchKey.SYSTEM_SETTING.key == this.optId) {
                    updateSystemLayoutAssignment(this)
                }
            }
            itemList.add(moduleItem)
        }
        return itemList
    }

    /**
     * Only applies when the row contains the app-layout module and is enabled. A checked layout
     * module shows the navigation theme tip, and an unchecked one clears the assignment text.
     */
    private fun updateSystemLayoutAssignment(item: BackupItemData) {
        val systemLayoutBean = item.moduleBeans.find { it.moduleName == "full_sys_app_layout" }
        if (systemLayoutBean != null && item.isEnabled) {
            if (systemLayoutBean.isCheck) {
                item.assignmentTextColor = 2130969158
                item.assignment =
                    GlobalContext.getContext().getString(R.string.cloudbackup_navigation_theme_tip)
            } else {
                item.assignment = ""
            }
        }
    }

    /**
     * Picks the row's unsupported type from its modules in order. Any recoverable module gives -1,
     * any module of type 101 gives 101, modules whose types all pass isRecoverableType give 1, and
     * anything else gives 0. For example, types [101, 1] give 101 even when type 1 alone would
     * pass.
     */
    private fun getUnsupportRecoveryType(allBeanList: List<BackupRestoreModuleBean>): Int {
        return if (allBeanList.any { bean -> bean.isSupportRecoveryFromNet }) {
            -1
        } else if (allBeanList.any { bean -> bean.unsupportRecoveryType == 101 }) {
            101
        } else if (allBeanList.all { bean -> RecoveryTipUtil.isRecoverableType(bean.unsupportRecoveryType) }) {
            1
        } else {
            0
        }
    }

    /**
     * Sends the checked modules with the loaded third-app names and ads; before the third-app load
     * finishes both lists are empty.
     */
    private fun trackPacketDetail(packageInfo: BackupPacketBean) {
        val defaultTag = getEnterFromTag(packageInfo)
        val thirdAppList = thirdApkListAndAdInfo?.handleThirdApkResult?.appList ?: ArrayList<String>()
        val adsDataList = thirdApkListAndAdInfo?.adsDataList ?: ArrayList<AdSimpleResponseData>()
        BackupTrackUtil.trackPacketDetail(
            packageInfo,
            getCheckedModules(),
            0,
            0,
            defaultTag,
            thirdAppList,
            adsDataList
        )
    }

    /**
     * Ad exposure is reported only when ad data has been loaded. A missing packet is only logged,
     * and no restore starts.
     */
    fun startRecovery(activity: Activity, fromBackup: Boolean, recoveryFrom: String) {
        val packetBean = getPacketBean()
        if (packetBean != null) {
            val adsDataList = thirdApkListAndAdInfo?.adsDataList
            if (adsDataList != null) {
                AdMonitorHelper.getAndReportAdsApps(packetBean.packetId, "", adsDataList, Track.exposureEvent)
            }
            trackPacketDetail(packetBean)
            startRestore(activity, fromBackup, recoveryFrom, packetBean)
        }
        if (packetBean == null) {
            CloudLog.error(tag, "checkStartRecovery but pkg is null")
        }
    }

    private fun toModuleServerAttachmentMap(moduleList: List<BackupRestoreModuleBean>): HashMap<String, String> {
        val serverAttachmentMap = HashMap<String, String>()
        moduleList.forEach { module ->
            val serverAttachment = module.serverAttachment
            if (serverAttachment != null) {
                serverAttachmentMap[module.moduleName] = serverAttachment
            }
        }
        return serverAttachmentMap
    }

    private fun buildModuleVersionMap(moduleList: List<BackupRestoreModuleBean>): HashMap<String, Long> {
        val moduleVersionMap = HashMap<String, Long>()
        moduleList.forEach { module ->
            moduleVersionMap[module.moduleName] = module.packetBackupAppVersion
        }
        return moduleVersionMap
    }

    private fun buildExtendInfoMap(moduleList: List<BackupRestoreModuleBean>): HashMap<String, String> {
        val extendInfoMap = HashMap<String, String>()
        moduleList.forEach { module ->
            val extendInfo = module.extendInfo
            if (extendInfo != null) {
                extendInfoMap[module.moduleName] = extendInfo
            }
        }
        return extendInfoMap
    }

    /**
     * The progress listener is registered once and kept until a restore starts, then unregistered
     * in onStart. Backup events are ignored. Cancels and check failures post their codes to
     * restoreCodeLive. The config carries the checked modules, the package names the user left
     * unchecked together with the disabled ones, and per-module extend info, attachments and
     * versions. If any backup or restore is already active, its code is posted and no new restore
     * starts.
     */
    private fun startRestore(
        activity: Activity,
        isBackupFirst: Boolean,
        recoveryFrom: String,
        packetBean: BackupPacketBean
    ) {
        if (restoreListener == null) {
            val listener=object : EmptyBackupRestoreListener() {
                override fun onStart(brInfo: BackupRestoreInfo) {
                    BackupRestoreLog.d(
                        tag,
                        "onPrepare"
                    )
                    if (brInfo.isBackup()) {
                        BackupRestoreLog.d(
                            tag,
                            "onPrepare but is backup"
                        )
                        return
                    }
                    BackupRestoreCoreManager.unRegisterBackupListener(this)
                    restoreListener = null
                    restoreCodeLive.postValue(BackupRestoreCode.CREATOR.success())

                }

                override fun onCancel(brInfo: BackupRestoreInfo?) {
                    super.onCancel(brInfo)
                    BackupRestoreLog.d(
                        tag,
                        "onPaused"
                    )
                    if (brInfo == null || brInfo.isBackup()) {
                        BackupRestoreLog.d(
                            tag,
                            "onPaused but is backup"
                        )
                        return
                    }
                    restoreCodeLive.postValue(brInfo.taskError)
                }

                override fun onCheckFailed(brInfo: BackupRestoreInfo, checkFailError: BackupRestoreCode) {
                    BackupRestoreLog.e(
                        tag,
                        "onCheckEnvFailed: " + checkFailError.errorCode
                    )
                    if (brInfo.isBackup()) {
                        BackupRestoreLog.d(
                            tag,
                            "onCheckEnvFailed but is backup"
                        )

                        return
                    }
                    restoreCodeLive.postValue(checkFailError)
                }
            }
            restoreListener = listener
            BackupRestoreCoreManager.registerBackupListener(listener)
        }
        val checkedModules = getCheckedModules()
        val extendInfoMap = buildExtendInfoMap(checkedModules)
        val appServerAttachmentMap = toModuleServerAttachmentMap(checkedModules)
        val moduleVersionMap = buildModuleVersionMap(checkedModules)
        val unSelectAndEnableList = ArrayList<String>()
        // A copy is built, so adding the disabled packages leaves the stored user selection
        // unchanged.
        this.unSelectAndEnableList?.let { unSelectAndEnableList.addAll(it) }
        moduleBeans?.forEach {
            unSelectAndEnableList.addAll(it.unableAppPkgList)
        }
        val restoreInfoBrIno = BackupRestoreCoreManager.getBackupRestoreInfo()
        val config = ManualRestoreConfig(
            pkgID = packetBean.packetId,
            pkgName = packetBean.packetName ?: "",
            backupTime = calculateTotalSize(checkedModules),
            device = packetBean.deviceSn,
            moduleList = getCheckedModuleNames(checkedModules),
            deviceName = recoveryFrom,
            autoRestore = isBackupFirst,
            extra = ManualRestoreConfigExtra(
                unSelectAndEnableList,
                extendInfoMap,
                ThirdApkListAndAdInfo.createCleanVersion(thirdApkListAndAdInfo),
                true,
                null,
                appServerAttachmentMap,
                moduleVersionMap
            ),
            retryCount = 13
        )
        if (restoreInfoBrIno != null) {
            if (restoreInfoBrIno.isBackup()) {
                restoreCodeLive.postValue(BackupRestoreCode.CREATOR.backupRunning())
            } else {
                restoreCodeLive.postValue(BackupRestoreCode.CREATOR.restoreRunning())
            }
        } else {
            BackupRestoreOperator.manualRestore(activity, config, ManualRestoreCallback())
        }
    }

    /**
     * 计算勾选的恢复模块数据的大小
     */
    private fun calculateTotalSize(modules: List<BackupRestoreModuleBean>): Long {
        var totalSize = 0L
        for (module in modules) {
            if (module.isCheck) {
                totalSize += if ("full_third_apps" == module.moduleName) {
                    getThirdAppSizeAdjusted(module.size)
                } else {
                    module.size
                }
            }
        }
        return totalSize
    }

    /**
     * Old-format packets match the running restore by device serial number, and other packets by
     * package id; false when no restore is running.
     */
    fun isCurrentRestoring(): Boolean {
        val pkg = getPacketBean()
        val restoreInfoBrIno = BackupRestoreCoreManager.getBackupRestoreInfo()
        return if (pkg == null || restoreInfoBrIno == null || !restoreInfoBrIno.isRestore()) {
            false
        } else if (pkg.isOldVersion) {
            pkg.deviceSn == restoreInfoBrIno.deviceSn
        } else {
            restoreInfoBrIno.packageID == pkg.packetId
        }
    }

    fun canOperate(): Boolean {
        if (BackupRestoreCoreManager.isBackupRunning()) {
            return false
        }
        return !BackupRestoreCoreManager.isRestoreRunning()
    }

    /**
     * True for status 1 or 2, the values convertRetryStatus returns for input 5 and 3.
     */
    fun isRetryInProgress(): Boolean {
        val status = retryStatus
        return status == 2 || status == 1
    }

    /**
     * Maps 3 to 2, 5 to 1 and every other status to 0.
     */
    fun convertRetryStatus(status: Int): Int {
        if (status != 3) {
            if (status != 5) {
                return 0
            }
            return 1
        }
        return 2
    }

    private fun getCheckedModuleNames(modules: List<BackupRestoreModuleBean>): ArrayList<String> {
        val array = ArrayList<String>()
        for (module in modules) {
            if (module.isCheck) {
                array.add(module.moduleName)
            }
        }
        return array
    }

    /**
     * The delete type sent is 3 for old-format packets and 1 otherwise. Only a response whose data
     * reports success posts true; any other response, including null, posts false.
     */
    fun deletePacket(packetId: String, deviceSn: String, isOldType: Boolean) {
        ThreadUtils.runOnBackground {
            val response = BackupQueryFacade.deleteFullPacket(
                packetId, deviceSn, if (isOldType) 3 else 1
            )
            if (response?.data?.success == true) {
                deleteResultLive.postValue(true)
            } else {
                CloudLog.info(tag, "deletePacket fail response.data.code = ${response?.data?.code}")
                deleteResultLive.postValue(false)
            }
        }
    }
    /**
     * Null until requestRecoveryPackage posts the packet, and the post may arrive after the call
     * returns.
     */
    fun getPacketBean(): BackupPacketBean? {
        return packetLive.value
    }
    fun getLoadingLiveData(): LiveData<Boolean> = loadingLive

    fun getStringEvent(): UnPeekLiveData<String> = stringEvent

    fun getMoveVersionLiveData(): LiveData<String> = summaryLive

    fun getRestoreFinishedLiveData(): LiveData<Boolean> = restoreFinishedLive

    fun getRestoreCodeLiveData(): LiveData<BackupRestoreCode> = restoreCodeLive

    fun getSummaryRefreshLiveData(): UnPeekLiveData<Any> = summaryRefreshLive

    fun getLoadingFlagLiveData(): LiveData<Boolean> = loadingFlag

    fun getDeleteResultLiveData(): UnPeekLiveData<Boolean> = deleteResultLive

    fun getTopTipItemLiveData(): LiveData<BackupItemData> = itemLive

    fun notifyRestoreFinished() {
        // Uses setValue, so this must be called on the main thread.
        restoreFinishedLive.value = true
    }

    fun setRestoreListener(listener: EmptyBackupRestoreListener?) {
        restoreListener = listener
    }

    fun setRecoveryDuration(duration: Long) {
        recoveryDuration = duration
    }

    /**
     * Removes the device-status observer added in init and any restore listener still registered.
     */
    override fun onCleared() {
        super.onCleared()
        DeviceStatusDispatcher.getInstance(getApplication<Application>()).removeListener(this)
        restoreListener?.let { BackupRestoreCoreManager.unRegisterBackupListener(it) }
    }

    fun getPendingRestore(): LiveData<PendingRestoreInfo> = pendingRestoreLive

    /**
     * 按需先加载三方应用列表，再发出待恢复信息
     */
    fun loadThirdAppThenRestore(fromBackup: Boolean, recoveryFrom: String) {
        ThreadUtils.runOnBackground {
            if (!isThirdAppSuccess()) {
                loadingLive.postValue(true)
                loadThirdAppListAndAdInfo()
                loadingLive.postValue(false)
            }
            val isThirdAppReady = isThirdAppSuccess()
            pendingRestoreLive.postValue(PendingRestoreInfo(fromBackup, recoveryFrom, isThirdAppReady))
        }
    }

    /**
     * Returns total entries, unchecked entries and the summary text. For example, 5 entries with 2
     * unchecked give a summary of 3 selected out of 5.
     */
    private fun getSelectedSummaryTriple(): Triple<Int, Int, CharSequence> {
        val totalCount = subpageList.size
        val unCheckedCount = subpageList.filter { !it.isChecked }.size
        val totalSize = subpageList.fold(0L) { acc, subpageSelectTransparentData -> acc + subpageSelectTransparentData.size }
        val selectedSummary = BackupResManager.getRestoreSelectionSummary(
            GlobalContext.getContext(),
            totalCount - unCheckedCount,
            totalCount,
            totalSize
        )
        return Triple(totalCount, unCheckedCount, selectedSummary)
    }

    /**
     * Counts as unchecked both the apps the user deselected and the disabled apps. For example, 10
     * apps with 2 disabled and 3 deselected give 5 unchecked and a summary of 5 selected out of
     * 10. With moduleBeans null every count is 0.
     */
    private fun getThirdAppSummaryTriple(): Triple<Int, Int, CharSequence> {
        val unSelectAndEnableList = unSelectAndEnableList?.size ?: 0
        val moduleBeans = this.moduleBeans
        val allThirdAppSize = moduleBeans?.sumOf { it.itemCount }?.toInt() ?: 0
        val unableSize = moduleBeans?.sumOf { it.unableAppPkgList.size } ?: 0
        val totalSize = moduleBeans?.sumOf { it.size } ?: 0L
        val unCheckedCount = unSelectAndEnableList + unableSize
        val selectedSummary = BackupResManager.getRestoreSelectionSummary(
            GlobalContext.getContext(),
            allThirdAppSize - unCheckedCount,
            allThirdAppSize,
            totalSize
        )
        return Triple(allThirdAppSize, unCheckedCount, selectedSummary)
    }

    /**
     * 获取三方应用项的summary：成功时为选择情况，失败时为获取失败，未加载完时为加载中
     */
    private fun getThirdAppPreferenceSummary(): CharSequence {
        BackupRestoreLog.d(tag, "getThirdAppPreferenceSummary currentThirdApkListAndAdInfo: ${thirdApkListAndAdInfo}")
        return when (thirdApkListAndAdInfo?.handleThirdApkResult?.success) {
            true -> {
                val selectedSummary = getThirdAppSummaryTriple().third
                selectedSummary
            }

            false -> {
                GlobalContext.getContext().getString(R.string.backup_get_data_fail)
            }

            null -> {
                GlobalContext.getContext().getString(R.string.backup_loading_number)
            }
        }
    }

    fun getUnSelectAndEnable(): ArrayList<String>? {
        return unSelectAndEnableList
    }

    /**
     * Stores the user's selection. If the last load failed, the list is rebuilt from preferences
     * on a background thread, and the summary and check state update only when that rebuild
     * succeeds. Otherwise they update at once on the calling thread.
     */
    fun setUnSelectAndEnable(unSelectAndEnableList: ArrayList<String>) {
        this.unSelectAndEnableList = unSelectAndEnableList
        if (hasThirdAppError()) {
            BackupRestoreLog.d(tag, "updateUnselectAppPkgListLiveData, but thirdApploading failure")
            ThreadUtils.runOnBackground {
                val reloadThirdApkListAndAdInfo = reloadThirdApkList()
                thirdApkListAndAdInfo = reloadThirdApkListAndAdInfo
                if (hasThirdAppError()) {
                    BackupRestoreLog.d(tag, "reload third app list failed")
                    return@runOnBackground
                }
                updateLoadingThirdAppSummary()
                updateThirdAppsCheck()
            }
        } else {
            updateLoadingThirdAppSummary()
            updateThirdAppsCheck()
        }
    }

    /**
     * The third-app row stays checked while at least one app is still selected, meaning total >
     * unchecked.
     */
    private fun updateThirdAppsCheck() {
        val summaryTriple = getThirdAppSummaryTriple()
        val isChecked = summaryTriple.first > summaryTriple.second
        changeBackupItemCheckStatus(BackupSwitchKey.THIRD_APPS.key,isChecked)
    }

    /**
     * Nothing is posted when buildTopTipItem returns null, so observers keep the previous tip.
     */
    fun postTopTipItem(backupPacketBean:BackupPacketBean, items: List<BackupItemData>? = null) {
        val topTip = buildTopTipItem(backupPacketBean, items)
        if (topTip != null) {
            itemLive.postValue(topTip)
        }
    }

    /**
     * Rewrites only the third-app row's summary and colours, which use the error colour after a
     * failed load, then republishes every row.
     */
    fun updateLoadingThirdAppSummary() {
        BackupRestoreLog.d(
            tag,
            "updateLoadingThirdAppSummary currentThirdApkListAndAdInfo is null: $thirdApkListAndAdInfo"
        )
        val items = getCurrentItems()
        items.forEach { item ->
            if (BackupSwitchKey.THIRD_APPS.key == item.optId) {
                item.summary = getThirdAppPreferenceSummary()
                if (hasThirdAppError()) {
                    item.summaryTextColor = R.color.oppo_cloud_button_ripple_color
                    item.summaryDisableTextColor = R.color.oppo_cloud_button_ripple_color
                } else {
                    item.summaryTextColor = R.color.oppo_cloud_clickable_text_color
                    item.summaryDisableTextColor = R.color.oppo_cloud_disabled
                }
            }
        }
        summaryRefreshLive.postValue(Any());
        postItems(items)
    }

    /**
     * Replaces subpageList with the page's list, copies each entry's check state onto the module
     * of the same name, and checks the system-settings row while any entry is selected. The
     * summary and layout tip are rebuilt and the rows republished.
     */
    fun updateSysTransparent(
        context: Context,
        updateSysTransparentList: ArrayList<SubpageSelectTransparentData>
    ) {
        subpageList = updateSysTransparentList
        val sysTransparentTriple = getSelectedSummaryTriple()
        val isChecked = sysTransparentTriple.first > sysTransparentTriple.second
        val items = getCurrentItems()
        updateSysTransparentList.forEach {
            // Copies from getCurrentItems share the same rows, so these module edits also appear
            // in the items list updated below.
            getCurrentItems().forEach { item ->
                if (item.itemType == 12 && item.moduleBeans != null) {
                    item.moduleBeans.find { backupRestoreModuleBean ->
                        backupRestoreModuleBean.moduleName == it.moduleName
                    }?.isCheck = it.isChecked
                }
            }
        }
        items.forEach { item ->
            if (BackupSwitchKey.SYSTEM_SETTING.key == item.optId) {
                item.summary = sysTransparentTriple.third
                item.isCheck = isChecked
                updateSystemLayoutAssignment(item)
            }
        }
        summaryRefreshLive.postValue(Any());
        postItems(items)
    }
    /**
     * Changes only type-12 rows with modules whose option id matches; the modules' own check
     * states stay as they are.
     */
    private fun changeBackupItemCheckStatus(optId:String, check: Boolean) {
        BackupRestoreLog.d(
            tag,
            "changeBackupItemCheckStatus: itemName: $optId, isChecked: $check"
        )
        val items = getCurrentItems()
        items.forEach { item ->
            if (item.itemType == 12 && item.moduleBeans != null &&
                item.optId == optId
            ) {
                item.isCheck = check
            }
        }
        summaryRefreshLive.postValue(Any())
        postItems(items)
    }

    /**
     * A new list on each call, holding the same row objects as the stored list.
     */
    fun getCurrentItems(): List<BackupItemData> = curItems.get().toMutableList()

    /**
     * 勾选变化后通知观察者：items are changed in place by the page, so the same list is posted again.
     */
    fun refreshSelection() {
        summaryRefreshLive.postValue(Any())
        postItems(getCurrentItems())
    }

    fun getCurrentItemsLive(): LiveData<List<BackupItemData>?> {
        return itemsLive
    }

    /**
     * A module counts only when both its row and the module itself are checked.
     */
    fun getCheckedModules(): List<BackupRestoreModuleBean> {
        val checkedModules = mutableListOf<BackupRestoreModuleBean>()
        for (item in getCurrentItems()) {
            if (item.itemType == 12 && item.moduleBeans != null && item.isCheck) {
                checkedModules.addAll(item.moduleBeans.filter { it.isCheck })
            }
        }
        return checkedModules
    }

    fun hasWeChatModule(selectedList: List<BackupRestoreModuleBean>): Boolean {
        return selectedList.any {
            "full_third_wechat" == it.moduleName || "com.tencent.mm" == it.moduleName
        }
    }

    /**
     * Unlike buildSummary, this looks at every checked warn module, with no limit of two.
     */
    fun hasCheckedWarnModule(data: List<BackupRestoreModuleBean>): Boolean {
        for (bean in data) {
            if (bean.isCheck && OVERWRITE_WARN_MODULES.contains(bean.moduleName)) {
                return true
            }
        }
        return false
    }

    fun hasCheckedSelfUpgradeModule(): Boolean {
        for (item in getCurrentItems()) {
            if (item.itemType == 12) {
                val beans = item.moduleBeans
                if (beans != null && beans.any { it.isNeedShowSelfUpgrade && it.isCheck }) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Counts only checked type-12 rows. WeChat-related options are multiplied by 2.1, so 100 MB
     * becomes 210 MB, and the third-app row uses the override size when one is set.
     */
    private fun getModuleRecoveryLocalSize(item: BackupItemData): Long {
        if (item.itemType != 12) {
            return 0L
        }
        if (item.moduleBeans == null) {
            return 0L
        }
        if (!item.isCheck) {
            return 0L
        }
        var size = item.moduleBeans.sumOf { it.size }
        val optId = item.optId
        if (optId == BackupSwitchKey.WX_DATA.key || optId == BackupSwitchKey.WE_CHAT.key) {
            size = (size * 2.1).toLong()
        } else if (optId == BackupSwitchKey.THIRD_APPS.key) {
            size = getThirdAppSizeAdjusted(size)
        }
        CloudLog.info(tag, "getModuleRecoveryLocalSize:${item.optId} moduleSize: $size")
        return size
    }

    /**
     * Returns an empty string when there are no rows, otherwise the formatted sum of the local
     * sizes of all rows.
     */
    fun getRecoveryLocalSizeText(): String {
        if (getCurrentItems().isNullOrEmpty()) {
            return ""
        }
        val totalSize = getCurrentItems().sumOf { getModuleRecoveryLocalSize(it) }
        val sizeText = UnitConversionUtils.formatSize(totalSize)
        CloudLog.info(tag, "getPacketRecoveryLocalSize $sizeText")
        return sizeText
    }

    fun getPacketEndTimeText(): String {
        val packetInfo = packetLive.value ?: return ""
        return DateTimeUtils.formatDayMinute(packetInfo.endTime)
    }

    /**
     * Returns "0" for old-format packets, "1" for operateType 1 and "2" for everything else.
     */
    fun getEnterFromTag(data: BackupPacketBean): String {
        return if (data.isOldVersion) "0" else if (data.operateType == 1) "1" else "2"
    }

    /**
     * Sets the override that calculateTotalSize and getModuleRecoveryLocalSize use for the
     * third-app size.
     */
    fun setRecoverySize(size: Long) {
        thirdAppSizeOverride = size
    }
    private fun getThirdAppSizeAdjusted(size: Long): Long {
        return if (thirdAppSizeOverride != -1L) thirdAppSizeOverride else size
    }
    /**
     * The device-status callbacks registered in init are received but not acted on.
     */
    override fun onTemperatureChanged(temperature: Float, flag: Boolean) {

    }

    override fun onPowerConsumeChanged(powerConsume: Double, flag: Boolean) {

    }

    override fun onBatteryChanged(level: Int, flag: Boolean) {

    }

    override fun onNetworkChanged(type: Int, flag: Boolean) {

    }

    override fun onChargingStateChanged(charging: Boolean, flag: Boolean) {

    }

    override fun onTopScreenFullChanged(pkg: String, isFull: Boolean, isCharging: Boolean) {

    }

    override fun onPowerSaveModeChanged(enabled: Boolean, flag: Boolean) {

    }
}
