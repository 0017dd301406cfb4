/*
 * Decides whether a backup may start by running checks in a fixed order and returning the first
 * one that fails. Each result is a CheckResult wrapped in BackupConditionData. The order is:
 * login, network type, the cold-storage tip, the optional battery check, then local task state,
 * the intercept check and any move in progress. A server query of device backup details comes
 * last, and its result is used directly by the caller. Because the earlier checks return first, a
 * device that is offline or already backing up never reaches the server request.
 */
package com.heytap.cloud.backup.util

import account.LoginManager
import android.app.Activity
import androidx.fragment.app.FragmentManager
import app.support.AppContextHolder
import backuptask.BackupTaskManager
import com.cloud.base.commonsdk.backup.data.bean.BRInfo
import com.cloud.base.commonsdk.backup.data.bean.DevicesBackupDetails
import com.cloud.base.commonsdk.backup.data.net.BackupRestoreNetHelper
import com.cloud.base.commonsdk.baseutils.BatteryUtil
import com.cloud.base.commonsdk.baseutils.NetworkUtil
import com.heytap.cloud.contract.ICleanUnActivateUser.ReduceCostsTipEntity
import m2.CurrentUserIdProvider
import common.PowerConditionUtil
import intercept.BRInterceptChecker
import java.lang.ref.WeakReference
import z1.TaskStateStore

/***********************************************************
 ** Description: 检查执行备份任务是否满足的条件
 ***********************************************************/
object BackupConditionCheck {

    /**
     * checkResult is always set. details is filled only for NETWORK_CONNECT_EXCEPTION,
     * NO_SERVER_SPACE and BACKUP_PACKAGE_LIMIT, and entity only for COLD_STORAGE; NO_ERROR carries
     * neither.
     */
    data class BackupConditionData(
        var checkResult: CheckResult,
        var details: DevicesBackupDetails? = null,
        var entity: ReduceCostsTipEntity? = null
    ) {
        /**
         * The details field is printed under the label "data".
         */
        override fun toString(): String {
            return "BackupConditionData(checkResult=$checkResult, data=$details, entity=$entity)"
        }
    }

    /**
     * Each constant carries a numeric code as a string, from "0" for NO_ERROR to "16" for
     * COLD_STORAGE.
     */
    enum class CheckResult(val result: String) {
        // 无错误
        NO_ERROR("0"),

        // 用户未登录
        NO_LOGIN("1"),

        // 无网络
        NO_NETWORK("2"),

        // 无wifi
        NO_WIFI("3"),

        // 低电量且处于充电状态
        LOW_POWER_CHARGING("4"),

        // 低电量且处于未充电状态
        LOW_POWER_NO_CHARGING("5"),

        // 备份任务正在准备数据
        BACKUP_PREPARING_DATA("6"),

        // 备份任务正在执行
        BACKUP_RUNNING("7"),

        // 恢复任务正在执行
        RECOVERY_RUNNING("8"),

        // 本机迁移正在执行
        LOCAL_MOVE_RUNNING("9"),

        // 跨机迁移正在执行
        MOBILE_MOVE_RUNNING("10"),

        // 服务器异常
        SERVER_ERROR("11"),

        // 服务器磁盘空间不足
        NO_SERVER_SPACE("12"),

        // 超过包数量限制
        BACKUP_PACKAGE_LIMIT("13"),

        // 网络接口异常
        NETWORK_CONNECT_EXCEPTION("14"),

        // 拦截备份
        BR_INTERCEPT("15"),

        // 冷存提醒
        COLD_STORAGE("16")
    }

    /**
     * When checkPowerCondition is false the battery check is skipped. The activity is held weakly,
     * and the intercept check only runs while it is still alive.
     */
    fun checkBackupCondition(
        checkPowerCondition: Boolean,
        activityReference: WeakReference<Activity>,
        fragmentManager: FragmentManager
    ): BackupConditionData {
        // 判断用户是否登录
        if (!LoginManager.getInstance().isLogin()) {
            return BackupConditionData(CheckResult.NO_LOGIN)
        }
        // 是否有网络，无网络不执行备份
        val networkType = NetworkUtil.getNetworkType()
        // Only 0 and 1 stop here, as NO_NETWORK and NO_WIFI; every other network type goes on to
        // the remaining checks.
        when (networkType) {
            0 -> {
                return BackupConditionData(CheckResult.NO_NETWORK)
            }
            1 -> {
                return BackupConditionData(CheckResult.NO_WIFI)
            }
            else -> {
                //判断冷存提示
                val brReduceCostsEntity = BackupReduceCostsHelper.getReduceCostsTipEntity(BackupReduceCostsHelper.ReduceCostsType.COLD_STORAGE_TYPE)
                // The cold-storage tip is returned only when an entity exists and is marked
                // displayable, and it takes priority over the battery and task checks.
                if (brReduceCostsEntity != null && brReduceCostsEntity.displayable) {
                    return BackupConditionData(CheckResult.COLD_STORAGE, entity = brReduceCostsEntity)
                }

                // The battery is checked only if the caller asked for it and PowerConditionUtil
                // also requires it.
                if (checkPowerCondition && PowerConditionUtil.needCheckPower(AppContextHolder.context)) {
                    // was charging or not
                    val isCharging = BatteryUtil.isCharging()
                    val batteryLevel = BatteryUtil.getBatteryLevel()
                    // 有充电且电量低于10%，不执行备份
                    if (isCharging && batteryLevel < 10) {
                        return BackupConditionData(CheckResult.LOW_POWER_CHARGING)
                    }

                    // 未充电电量低于20%，不执行备份
                    if (!isCharging && batteryLevel < 20) {
                        return BackupConditionData(CheckResult.LOW_POWER_NO_CHARGING)
                    }
                }

                // 判断备份任务状态
                val curSyncTask = BackupTaskManager.getInstance().getCurrentTask()
                // A running task blocks here only while it is preparing data; a running task in
                // any other phase falls through to the sync-status check.
                if (BackupTaskManager.getInstance().isTaskRunning(curSyncTask)) {
                    if (curSyncTask?.isPreparingData() == true) {
                        // 正在准备数据，不执行备份
                        return BackupConditionData(CheckResult.BACKUP_PREPARING_DATA)
                    }
                }


                // 判断备份恢复任务状态
                val syncStatus = TaskStateStore.getSyncStatus()

                // Any non-null sync status blocks the backup, and isBackup decides which of the
                // two results is returned.
                syncStatus?.let {
                    if (syncStatus.isBackup) {
                        // 备份中，不执行备份
                        return BackupConditionData(CheckResult.BACKUP_RUNNING)
                    } else {
                        // 恢复中，不执行备份
                        return BackupConditionData(CheckResult.RECOVERY_RUNNING)
                    }
                }


                // 检查是否拦截备份
                val activity = activityReference.get()
                // If the activity was collected, destroyed or finishing, the intercept check is
                // skipped rather than treated as a block.
                if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
                    val intercept = BRInterceptChecker().shouldIntercept(fragmentManager, BRInfo(2), activity)
                    if (intercept) return BackupConditionData(CheckResult.BR_INTERCEPT)
                }
                // 迁移中，不允许备份
                if (CurrentUserIdProvider.isMoveRunning()) {
                    // Whether the move is on this device or across devices only selects the result
                    // code.
                    return if (CurrentUserIdProvider.isLocalMove()) {//本机迁移中
                        BackupConditionData(CheckResult.LOCAL_MOVE_RUNNING)
                    } else {//跨机迁移中
                        BackupConditionData(CheckResult.MOBILE_MOVE_RUNNING)
                    }
                }
                // 获取设备备份详情
                val result = BackupRestoreNetHelper.getDevicesBackupDetails(true)
                // A null result matches none of the first three branches and ends as SERVER_ERROR.
                return when {
                    // A 403 is reported as NO_LOGIN and is checked before the connection-exception
                    // flag.
                    result?.code == 403 -> {
                        BackupConditionData(CheckResult.NO_LOGIN)
                    }
                    result?.isConnectException == true -> {
                        BackupConditionData(CheckResult.NETWORK_CONNECT_EXCEPTION, result)
                    }
                    result?.data != null -> {
                        when {
                            // 服务器磁盘空间不足，不准备启动备份
                            !result.data!!.isEnoughSpace -> {
                                BackupConditionData(CheckResult.NO_SERVER_SPACE, result)
                            }
                            // 超过包数量上限不准备启动备份
                            (result.data!!.manualFullPacketList != null &&
                                    result.data!!.manualFullPacketList!!.size > 0 &&
                                    result.data!!.isExceedLimit) -> {
                                BackupConditionData(CheckResult.BACKUP_PACKAGE_LIMIT, result)
                            }

                            else -> {
                                BackupConditionData(CheckResult.NO_ERROR)
                            }
                        }
                    }
                    else -> {
                        // 服务器异常，不准备启动备份
                        BackupConditionData(CheckResult.SERVER_ERROR)
                    }
                }
            }
        }
    }
}
