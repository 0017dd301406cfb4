/*
 * Runs the one-time setup of the backup and restore core when executed. It logs device details,
 * starts account and condition monitoring, cancels a leftover task that belongs to a different
 * account, registers the backup listeners and resumes any unfinished task. It then hooks up alarm,
 * push, switch, payment and exit handling. The nested IdleChecker lets the exit guard see whether
 * a task is running or paused. The switch listener turns the timing backup switch into alarm
 * enable or disable calls, and the pay listener resumes work after a successful payment.
 */
package com.heytap.cloud.backuprestore.core

import android.content.Context

import account.manager.CloudAccountManager

import alarm.AlarmBackupController
import alarm.BackupAlarmParser

import app.context.GlobalContext

import app.backup3.AppStoreBackupHandler

import app.backup.listener.BackupRestoreActionHandler
import app.backup.listener.BackupRestoreNotifier
import app.backup.listener.BackupRestoreTrackListener
import app.backup.listener.NoServerSpaceListener
import app.backup.listener.PerformanceReportListener

import utils.CloudLog

import app.peldavan.PeldaVanKeys

import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil
import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils
import com.cloud.base.commonsdk.backup.util.OpenGuideNotifier
import com.cloud.base.commonsdk.backup.util.ThirdAppInstallHelper
import com.cloud.base.commonsdk.syncmanager.alarm.CloudAlarmManager
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.OperateStatus
import com.heytap.cloud.backuprestore.bean.BackupRestoreExtra
import com.heytap.cloud.backuprestore.helper.CalculateProgressHelper
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.push.FullBackupParser
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.commonbase.utils.AppVersionUtils
import com.heytap.cloud.commonbase.utils.DateTimeUtils
import com.heytap.cloud.commonbase.utils.FileUtil
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper
import com.heytap.cloud.pay.CloudPayResult
import com.heytap.cloud.pay.api.CloudPayManager
import com.heytap.cloud.pay.api.PayResultListener
import com.heytap.cloud.pure.util.AppDataServiceWrapper
import com.heytap.cloud.push.PushConstants.Module
import com.heytap.cloud.push.manager.CloudPushManager
import manager.BackupRestoreManager
import com.heytap.cloud.switchmodule.bean.PeldaVan

import backup.limit.AccountEventListener
import backup.limit.BackupConditionMonitor

import app.config3.AppConstants

import app.device.DeviceInfoHelper

import app.lifecycle.ExitChecker
import app.lifecycle.ExitGuard

import app.cloudsync.AppIdentity

import peldavan.SwitchChangeObserver
import peldavan.SwitchManager

import backup.files.ThirdAppCacheManager
import backup.files.ThirdAppUtils

import thread.ThreadUtils

import java.util.Base64

/**
 * 初始化主要的CoreManager中的参数
 */
class BackupRestoreInitRunnable(context: Context) : Runnable {

    companion object {
        private const val TAG = "BackupRestoreInitRunnable"
    }

    private val context: Context = context

    // 添加备份告警点解析
    private val backupAlarmParser: Lazy<BackupAlarmParser> = lazy { BackupAlarmParser() }

    // 添加备份PUSH解析
    private val backupPushParser: Lazy<FullBackupParser> = lazy { FullBackupParser() }

    // 空闲检查器
    private val idleChecker = IdleChecker()

    /**
     * A single instance, which run registers for the timing backup switch.
     */
    private val switchListener = SwitchChangeListener()

    /**
     * Passes the finish time of the next task info, or 0 when there is none, and
     * ThirdAppCacheManager decides from that time whether the cache has expired.
     */
    private fun updateFinishTime() {
        val lastTime = BackupRestoreCoreManager.getNextInfo()?.finishTime ?: 0L
        ThirdAppCacheManager.clearCacheIfExpired(lastTime)
    }

    /**
     * Moves the cache check onto a background thread, and checkUserChange continues without
     * waiting for it.
     */
    private fun postFinishTimeUpdate() {
        ThreadUtils.runOnBackground { updateFinishTime() }
    }

    private fun checkUserChange() {
        postFinishTimeUpdate()

        // 记录上一次SSOID，判断是否需要中断
        val managerInfo = BackupRestoreCoreManager.getBackupRestoreInfo()
        managerInfo?.let {
            val ssoId = CloudAccountManager.getInstance().ssoId
            // Logs both ssoids Base64-encoded rather than as raw text.
            CloudLog.warn(TAG, "previous ssoid: ${base64Encode(it.ssoid ?: "")}, current ssoid:${base64Encode(ssoId)}")
            // Cancels only when a previous ssoid was stored, is non-empty and differs from the
            // current one. For example, stored A with current B cancels the task, while a null or
            // empty stored id goes to progress setup as if it were the same user.
            if ((it.ssoid?.isNotEmpty()) == true && it.ssoid != ssoId) {
                CloudLog.error(TAG, "diff user")

                // The stored task's type picks which cancel runs, and both calls pass code 8 with
                // an extra built from an empty string.
                if (it.isBackup()) {
                    BackupRestoreCoreManager.cancelBackup(8, BackupRestoreExtra(""))
                } else {
                    BackupRestoreCoreManager.cancelRestore(8, BackupRestoreExtra(""))
                }
            } else {
                // Progress configuration is set up from the stored info only for the same user, so
                // a cancelled task skips this step.
                CalculateProgressHelper.initConfig(it)
            }
        }
    }
    /**
     * Gathers system, device, app, feature and next-alarm details into one multi-line debug entry
     * and has no other effect.
     */
    private fun logDeviceInfo() {
        val nextAlarmTime = BackupSharePrefUtil.getBackupAlarmDate()
        val android = "android version: ${DeviceInfoHelper.getSystemVersion()}"
        val id = "id: ${AppIdentity.getOpenId()}"
        val model = "model: ${DeviceInfoHelper.getModel()}"
        val appVersion = "app version: ${AppVersionUtils.getAppVersionName(context)}"
        val appVersionCode = "app versionCode: ${AppVersionUtils.getAppVersionCode(context)}"
        val brand = "brand: ${DeviceInfoHelper.getBrand()}"
        val cloudVersion = "cloud version: ${ThirdAppInfoHelper.getCloudVersionName(context)}"
        val exp = "exp: ${AppUtils.isFeatureEnabled()}"
        val alarm = "alarm: ${DateTimeUtils.formatDateTimeSeconds(nextAlarmTime)}"
        BackupRestoreLog.debug(TAG, "\n$android\n$id\n$model\n$appVersion\n$appVersionCode\n$brand\n$cloudVersion\n$exp\n$alarm")
    }

    /**
     * Encodes the string's UTF-8 bytes with the standard Base64 alphabet and is used only when
     * logging ssoids.
     */
    private fun base64Encode(url: String): String {
        return Base64.getEncoder().encodeToString(url.toByteArray())
    }

    /**
     * The first call creates the parser through the lazy delegate, and later calls return that
     * same instance.
     */
    private fun getBackupAlarmParser(): BackupAlarmParser {
        return backupAlarmParser.value
    }

    /**
     * check returns true only when the core manager reports no running task and the stored status
     * is not PAUSED, and missing stored info counts as not paused. For example, a task that is not
     * running but has status PAUSED still returns false.
     */
    private class IdleChecker : ExitChecker {

        override fun check(): Boolean {
            val isTaskRunning = BackupRestoreCoreManager.isRunning()
            val isPaused = BackupRestoreCoreManager.getBackupRestoreInfo()?.status == OperateStatus.PAUSED.status
            CloudLog.warn("BackupRestoreCoreManager", "backupIdleChecker, isTaskRunning:$isTaskRunning, isPaused:$isPaused")
            if (!isPaused && !isTaskRunning) {
                return true
            }
            return false
        }
    }

    private class BackupPayResultListener : PayResultListener {

        /**
         * Resumes backup or restore with code 5 only for a successful payment, and failed results
         * are only logged.
         */
        override fun onPayResult(result: CloudPayResult) {
            CloudLog.debug(TAG, "onPayResult success = ${result.isSuccess}")
            if (result.isSuccess) {
                BackupRestoreCoreManager.resumeBackupRestore(5, null)
            }
        }
    }

    // 开关改变时
    private class SwitchChangeListener : SwitchChangeObserver {

        companion object {
            private fun handleSwitchChanged(switch: PeldaVan) {
                val isOpen: Boolean = PeldaVanKeys.isAboveThreshold(switch.state)
                CloudLog.debug(TAG, "backup switch changed: isOpen=$isOpen, state=${switch.state}")
                // With full backup supported, the switch only enables or disables the alarm
                // controller. Otherwise, opening it calls setBackupEnabled(true), and closing it
                // first cancels any running backup with code 5 and then disables it.
                if (CloudBackupRestoreSupportUtils.isFullBackupSupported()) {
                    if (isOpen) {
                        AlarmBackupController.getInstance().enableBackup()
                    } else {
                        AlarmBackupController.getInstance().disableBackup()
                    }
                } else {
                    if (isOpen) {
                        AlarmBackupController.getInstance().setBackupEnabled(true, null)
                    } else {
                        val manager = BackupRestoreCoreManager
                        if (manager.isBackupRunning()) {
                            BackupRestoreCoreManager.cancelBackup(5, BackupRestoreExtra("", ""))
                        }

                        AlarmBackupController.getInstance().setBackupEnabled(false, null)
                    }
                }
            }

        }

        /**
         * The flag argument is ignored, and handling is handed to ThreadUtils.runAsync instead of
         * running on the notifying thread.
         */
        override fun onSwitchChanged(switch: PeldaVan, flag: Boolean) {
            ThreadUtils.runAsync { handleSwitchChanged(switch) }
        }
    }

    /**
     * Registration is posted to the main thread, so it can happen after run has returned.
     */
    private fun postPayRegistration() {
        ThreadUtils.runOnMainThread {
            registerPayListener()
        }
    }

    /**
     * Adds a new listener object every time this runs, with the three trailing arguments passed as
     * null.
     */
    private fun registerPayListener() {
        CloudPayManager.addOnPayResultListener(
            BackupPayResultListener(), null, null, null
        )
    }

    override fun run() {
        logDeviceInfo()

        // Account event registration happens before any stored task is examined in
        // checkUserChange.
        AccountEventListener.register()

        // 开始备份前，先初始化一波BackupConditions
        BackupConditionMonitor.initBackupConditionMonitor(context, BackupRestoreCoreManager.getBackupRestoreInfo())

        // 1.帐号改变的时候，中断上一次备份任务
        checkUserChange()

        // 2.检查第三方应用是否被禁用
        ThirdAppUtils.checkThirdAppDisable()

        // 3.检查第三方会话，清理
        ThirdAppInstallHelper.releaseAbandonedSessions()

        // 开屏引导通知
        OpenGuideNotifier.showOpenGuideNotification(context)

        // 添加备份监听器支持多种模块同时监听
        BackupRestoreCoreManager.registerBackupListener(
            NoServerSpaceListener()
        )
        // Each listener is registered separately, and every backup event is delivered to all the
        // listeners registered at that time.
        BackupRestoreCoreManager.registerBackupListener(
            BackupRestoreActionHandler()
        )
        BackupRestoreCoreManager.registerBackupListener(
            BackupRestoreNotifier()
        )
        BackupRestoreCoreManager.registerBackupListener(
            BackupRestoreTrackListener()
        )
        BackupRestoreCoreManager.registerBackupListener(
            AppStoreBackupHandler()
        )
        // This is the sixth and last registration, so the resume call that follows runs with all
        // six listeners attached.
        BackupRestoreCoreManager.registerBackupListener(
            PerformanceReportListener()
        )
        // 如果有未完成的任务做继续处理
        BackupRestoreCoreManager.resumeBackupRestore(6)

        // The alarm parser is created here on first access and handed to the alarm manager as a
        // processor.
        CloudAlarmManager.getInstanceLazy().registerProcessor(getBackupAlarmParser())

        // backupPushParser is passed as the Lazy wrapper itself, not its value, so the push parser
        // is not forced into existence here.
        CloudPushManager.getInstance().registerModuleProcessor(Module.FULL_BACKUP, backupPushParser)

        // Observes the timing_backup_enabled switch with the single switchListener field.
        SwitchManager.getInstance().addMelbeTec("timing_backup_enabled", switchListener)

        postPayRegistration()
        BackupRestoreManager.getInstance().init(context, AppConstants.sourceTag)

        // From here the exit guard can consult IdleChecker, which returns false while a task is
        // running or paused.
        ExitGuard.addChecker(idleChecker)
        BackupRestoreLog.debug(TAG, "initBackupRestore end")

        // 清理数据索引文件
        val dataIndexPath = AppDataServiceWrapper.getInstance().getDataFileIndexPath(GlobalContext.getContext())
        // As the final step, deletes the data file index directory at the path given by
        // AppDataServiceWrapper, after all registrations are done.
        FileUtil.deleteDirectoryByPath(dataIndexPath)
    }
}
