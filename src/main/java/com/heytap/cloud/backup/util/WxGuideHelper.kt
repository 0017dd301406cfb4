/*
 * Holds the WeChat-backup guide data, fetched once from the backup relay strategy, and decides
 * which guide prompts should appear. The first access to the object runs init, which starts an
 * async load. If the backup module is enabled, the load stores sids and full data and posts to
 * WxGuideLiveData; in either case it releases guideReadyLatch. The check methods combine that data
 * with the timing-backup switch, the WX_DATA option, full-backup availability and the "shown"
 * flags in shared preferences. The mark methods set those flags. Only
 * needShowHomepageWxDialogGuide waits on the latch; the other checks read whatever is loaded at
 * that moment.
 */
package com.heytap.cloud.backup.util

import androidx.annotation.WorkerThread
import backup.api.BackupQueryFacade
import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils
import com.heytap.cloud.backup.vm.WxGuideLiveData
import com.heytap.cloud.backuprestore.bswitch.BackupOptMgr
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey
import com.heytap.cloud.backuprestore.net.response.BackupRelayFullData
import com.heytap.cloud.netrequest.cloudconfig.CloudModuleStateMgr
import utils.CloudLog
import peldavan.SwitchManager
import thread.ThreadUtils
import java.util.concurrent.CountDownLatch

@WorkerThread
object WxGuideHelper {
    /**
     * These fields are written by the background task in initGuide and cleared by resetData. While
     * they are null, every match check below is false.
     */
    private var fullData: BackupRelayFullData? = null
    private var sids: String? = null

    // Released once the guide data has been loaded or the backup module is unavailable.
    private val guideReadyLatch = CountDownLatch(1)


    /**
     * Runs once, on the first access to the object, so loading starts on the first call to any
     * method here.
     */
    init {
        initGuide()
    }

    private fun isTimingBackupEnabled(): Boolean {
        return SwitchManager.getInstance().isSwitchOpen("timing_backup_enabled")
    }

    private fun initGuide() {
        ThreadUtils.runAsync {
            CloudLog.info(TAG, "initGuide")
            // When the module is disabled the data stays null. Every needShow check then returns
            // false, and so do checkAndAutoOpenWxItem and needCheckSpaceNotEnoughForWx.
            if (CloudModuleStateMgr.getCloudModuleEnable("backup", false)) {
                val response = BackupQueryFacade.getBackupRelayStrategy()
                sids = response.data?.sids
                fullData = response.data?.full
                CloudLog.warn(TAG, "fullBackup: $fullData")
                WxGuideLiveData.postValue(Any())
                guideReadyLatch.countDown()
            } else {
                CloudLog.info(TAG, "backup module not support")
                guideReadyLatch.countDown()
            }
        }
    }

    @WorkerThread
    private fun isGuideUser(): Boolean {
        // A match on either homepage entry is enough; a null anywhere along the chain counts as no
        // match.
        return fullData?.wxBackupFullHomepage?.match == true || fullData?.wxBackupHomepage?.match == true
    }

    /**
     * 自动选择微信项
     */
    @WorkerThread
    fun checkAndAutoOpenWxItem(): Boolean {
        CloudLog.warn(TAG, "checkAndAutoOpenWxItem isGuideUser: ${isGuideUser()}, hasOpenWxItemBySync: ${hasOpenWxItemBySync()}")
        // The switch is turned on only when it is not already selected. So the method returns true
        // only when this call changed the WX_DATA option.
        return if (isGuideUser() && CloudBackupRestoreSupportUtils.isFullBackupAvailable() && !hasOpenWxItemBySync()) {
            CloudLog.warn(TAG, "auto open wx item")
            BackupOptMgr.setSwitch(BackupSwitchKey.WX_DATA.key, true)
            true
        } else false
    }

    @WorkerThread
    fun getFullData(): BackupRelayFullData? = fullData

    @WorkerThread
    fun getSids(): String = sids ?: ""

    @WorkerThread
    fun hasOpenWxItemBySync(): Boolean {
        return BackupOptMgr.isOptSelected(BackupSwitchKey.WX_DATA.key)
    }

    @WorkerThread
    fun needCheckSpaceNotEnoughForWx(): Boolean {
        CloudLog.warn(TAG, "needCheckSpaceNotEnoughForWx isGuideUser: ${isGuideUser()}, hasOpenAutoBackup: ${isTimingBackupEnabled()}")
        // The space check applies only when timing backup is on and the WX_DATA option is already
        // selected.
        return isGuideUser() && CloudBackupRestoreSupportUtils.isFullBackupAvailable() && isTimingBackupEnabled() && hasOpenWxItemBySync()
    }

    /**
     * 是否需要展示备份微信项提示
     */
    @WorkerThread
    fun needShowBackupAllWxDialogGuide(): Boolean {
        val isBottomTips = fullData?.wxBackupFullHomepage?.attachments?.bottomTips
        CloudLog.warn(
            TAG,
            "needShowBackupAllWxDialogGuide isBottomTips: $isBottomTips, hasOpenAutoBackup: ${isTimingBackupEnabled()}," +
                " hasShow: ${BackupSharePrefUtil.getHasShowBackupAllWxGuide()}"
        )
        // Unlike the homepage dialog check below, this prompt needs timing backup to be off, and
        // it uses only the full-homepage match with bottomTips set.
        return fullData?.wxBackupFullHomepage?.match == true &&
            fullData?.wxBackupFullHomepage?.attachments?.bottomTips == true &&
            !BackupSharePrefUtil.getHasShowBackupAllWxGuide() &&
            !isTimingBackupEnabled() &&
            CloudBackupRestoreSupportUtils.isFullBackupAvailable()
    }

    /**
     * 是否需要展示先导页微信项文案引导
     */
    @WorkerThread
    fun needShowHomepageTipsGuide(): Boolean {
        // This check accepts a match on either homepage entry through isGuideUser, and it requires
        // timing backup to be off.
        return isGuideUser() && !BackupSharePrefUtil.getHasShowHomepageWxSubTitleGuide() &&
            !isTimingBackupEnabled() &&
            CloudBackupRestoreSupportUtils.isFullBackupAvailable()
    }

    /**
     * 是否需要展示先导页微信项开关引导
     */
    @WorkerThread
    fun needShowHomepageWxDialogGuide(): Boolean {
        // Blocks the calling thread until initGuide has finished either branch, so this decision
        // never sees data that has not loaded yet.
        awaitGuideLoaded()
        CloudLog.warn(
            TAG,
            "needShowHomepageWxDialogGuide isMatch: ${fullData?.wxBackupHomepage?.match}, hasShow: ${BackupSharePrefUtil.getHasShowWxDialogGuide()}"
        )
        // True only when timing backup is on but the WX_DATA option has not been selected yet.
        return fullData?.wxBackupHomepage?.match == true &&
            !BackupSharePrefUtil.getHasShowWxDialogGuide() &&
            isTimingBackupEnabled() &&
            !hasOpenWxItemBySync() &&
            CloudBackupRestoreSupportUtils.isFullBackupAvailable()
    }

    /**
     * Clears the loaded data but not the latch. Later waits return at once, and because initGuide
     * runs only from init, the data stays null afterwards.
     */
    fun resetData() {
        CloudLog.info(TAG, "setDataDefault")
        fullData = null
        sids = null
    }

    @WorkerThread
    fun markBackupAllWxGuideShown() {
        CloudLog.warn(TAG, "setHasShowBackupAllWxGuide")
        BackupSharePrefUtil.setHasShowBackupAllWxGuide()
    }

    @WorkerThread
    fun markHomepageTipsGuideShown() {
        CloudLog.warn(TAG, "setHasShowHomepageTipsGuide")
        BackupSharePrefUtil.setHasShowHomepageWxSubTitleGuide()
    }

    @WorkerThread
    fun markWxDialogGuideShown() {
        CloudLog.warn(TAG, "setHasShowWxDialogGuide")
        BackupSharePrefUtil.setHasShowWxDialogGuide()
    }

    /**
     * Waits without a timeout for initGuide to release the latch.
     */
    fun awaitGuideLoaded() {
        guideReadyLatch.await()
    }

    private const val TAG = "WxGuideHelper"

}
