/*
 * Sync agent for the "album_dir" module that runs recovery and then backup inside one interceptor
 * call. intercept builds a fresh request before each phase and returns early if a phase fails. It
 * forwards the chain only after both phases succeed. Each phase uses its own interceptor list, and
 * both lists start with a directory limit check. onSyncFinished turns the final result into a
 * retry delay and reports it to TaskSchedule. setTimeoutPending is set true on entry to intercept,
 * set false on every return path, and set false again in onSyncFinished.
 */
package com.cloud.module.gallery.impl

import android.os.Bundle
import androidx.annotation.RequiresApi
import app.context.GlobalContext
import utils.CloudLog
import app.result.convert.MetaDataNotifier
import app.result.convert.ResultConverter
import account.model.CloudAccountEntity
import com.cloud.framework.agent.common.CloudMetaDataTrackHelper
import com.cloud.framework.agent.common.MetaScheduleRequest
import com.cloud.framework.agent.common.MetaScheduleResult
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.interceptor.ConfigInterceptor
import com.cloud.framework.agent.common.interceptor.HasNewInterceptor
import com.cloud.framework.agent.common.interceptor.PrepareInterceptor
import com.cloud.framework.schedule.impl.TaskSchedule
import com.heytap.cloud.push.bean.CloudMessage
import ipc.callbacks.Interceptor2

class GalleryDirAgent : BaseGalleryAgent(), Interceptor2 {
    private val tag = "GalleryDirAgent"
    private val albumDir = "album_dir"

    override fun getTag(): String {
        return tag
    }

    override fun getModuleName(): String {
        return albumDir
    }

    override fun getPriority(): Int {
        return 1
    }

    @RequiresApi(12)
    override fun resolveModuleKey(key: String): String {
        return when (key) {
            "key_sync_recovery_url" -> {
                extras.getString(
                    "key_sync_recovery_url",
                    "album-dir/v2/recovery"
                )
            }

            "key_url_default_config" -> {
                extras.getString("key_url_default_config", "album-dir/v2/default-config")
            }

            "key_sync_recovery_hase_new_url" -> {
                extras.getString("key_sync_recovery_hase_new_url", "album-dir/v2/has-new")
            }

            "key_sync_backup_url" -> {
                extras.getString("key_sync_backup_url", "album-dir/v2/backup")
            }

            else -> ""
        }
    }

    override fun onInit() {
    }

    override fun doSchedulePush(cloudMessage: CloudMessage) {
        // Binding happens before the sync is scheduled, and the schedule call uses fixed arguments
        // for "album".
        bindIfNeeded()
        CloudLog.warn(
            "HandleTaskSync",
            "$tag : doSchedulePush module = $module"
        )
        TaskSchedule.instance.scheduleSync(
            "album",
            1,
            65536,
            1,
            0L,
            "5"
        )
    }

    override fun onNetworkChanged(networkType: Int, novice: Boolean) {
    }

    override fun onChargingStateChanged(charging: Boolean, novice: Boolean) {
    }

    override fun onBatteryChanged(level: Int, novice: Boolean) {
    }

    override fun onTemperatureChanged(temperature: Float, novice: Boolean) {
    }

    override fun onPowerSaveModeChanged(powerSave: Boolean, novice: Boolean) {
    }

    override fun handleBackupState(success: Boolean, agentHasNewFile: Boolean) {
        CloudLog.debug(tag, "onBackupEnd")
        // The message goes out only on success, and a failed backup sends nothing.
        if (success) {
            serviceConnector.sendMessage(5, Bundle())
        }
    }

    override fun handleRecoveryState(success: Boolean, agentHasNewFile: Boolean) {
        CloudLog.debug(tag, "onRecoveryEnd")
        // As with backup, only a successful recovery sends a message.
        if (success) {
            serviceConnector.sendMessage(8, Bundle())
        }
    }

    override fun clearData(cloudAccountEntity: CloudAccountEntity) {
    }


    override fun setEnabled(enabled: Boolean) {

    }

    /**
     * Recovery order: the limit check in mode 1, preparation, configuration, a has-new check, then
     * the recovery step itself.
     */
    override fun createRecoveryInterceptors(): ArrayList<Interceptor2> {
        val interceptors = ArrayList<Interceptor2>()
        interceptors.add(GalleryDirMetaLimitInterceptor(this, 1))
        interceptors.add(PrepareInterceptor(this))
        interceptors.add(ConfigInterceptor(this))
        interceptors.add(HasNewInterceptor(this))
        interceptors.add(GalleryRecoveryInterceptor(this))
        return interceptors
    }

    /**
     * Backup uses the limit check in mode 0 and has no has-new step, ending in the gallery backup
     * interceptor.
     */
    override fun createBackupInterceptors(): ArrayList<Interceptor2> {
        val interceptors = ArrayList<Interceptor2>()
        interceptors.add(GalleryDirMetaLimitInterceptor(this, 0))
        interceptors.add(PrepareInterceptor(this))
        interceptors.add(ConfigInterceptor(this))
        interceptors.add(GalleryBackupInterceptor(this))
        return interceptors
    }

    /**
     * On success the delay stays 0 and request.retry is left as it is. On failure retry is set and
     * the delay depends on the code. For example, errorLimit gives 5*60*1000 = 300000 ms, and
     * errorLimitNetNotConnect gives 3000 ms.
     */
    override fun onSyncFinished(result: InterceptResult) {
        var delay = 0L
        if (!result.isSuccess()) {
            request.retry = true
            delay = when (result.code) {
                InterceptResult.errorLimit -> {
                    5 * 60 * 1000
                }

                InterceptResult.errorLimitNetNotConnect -> {
                    3 * 1000
                }

                InterceptResult.errorHasnew -> {
                    5 * 60 * 1000
                }

                InterceptResult.errorBackupWaitRecovery -> {
                    CloudLog.error(
                        "HandleTaskSync",
                        "$tag : backup error ERROR_BACKUP_WAIT_RECOVERY $request"
                    )
                    // With fewer than 3 retries so far, a new album sync is scheduled at once,
                    // reusing the request's source and network type, and the delay is 3000 ms.
                    // From the third retry on, no extra sync is scheduled and the delay is 300000
                    // ms.
                    if (request.retryCount < 3) {
                        TaskSchedule.instance.scheduleSync(
                            "album",
                            1,
                            request.requestSource,
                            request.requiredNetworkType,
                            0L,
                            "4"
                        )
                        3 * 1000
                    }else{
                        5 * 60 * 1000
                    }
                }

                else -> {
                    5 * 60 * 1000
                }
            }
        }

        // The converted result code is stored whether the sync succeeded or failed.
        MetaDataNotifier.setMetaDataCode(
            GlobalContext.getContext(),
            moduleName,
            ResultConverter.convertResult(moduleName, request, result.code)
        )
        val syncResult = MetaScheduleResult(
            request.id,
            result.code,
            request.retry,
            delay,
            getSyncTags(),
            request.retryCount + 1
        )
        TaskSchedule.instance.handleResult(syncResult)
        setTimeoutPending(false)
    }

    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        bindIfNeeded()
        setTimeoutPending(true)
        val config = chain.request()
        // The request is replaced before recovery and again before backup. The two differ only in
        // the sixth argument, which is 1 here and 0 for backup, matching the value passed to
        // trackMetaDataEnd.
        request = MetaScheduleRequest(
            config.position,
            module,
            config.count,
            config.size,
            config.enabled,
            1,
            config.active,
            config.limit,
            null
        )
        // recovery phone gallery dir modify
        val result = runRecovery()
        CloudMetaDataTrackHelper.trackMetaDataEnd(
            module,
            1,
            result,
            true
        )
        // A failed recovery returns its result right away, so backup does not run and the chain is
        // not forwarded.
        if (!result.isSuccess()) {
            CloudLog.error(tag, "intercept recovery error ${result.code}")
            setTimeoutPending(false)
            return result
        }
        request = MetaScheduleRequest(
            config.position,
            module,
            config.count,
            config.size,
            config.enabled,
            0,
            config.active,
            config.limit,
            null
        )
        val rst = runBackup()
        CloudMetaDataTrackHelper.trackMetaDataEnd(
            module,
            0,
            rst,
            true
        )
        // A failed backup also stops here, before chain.proceed.
        if (!rst.isSuccess()) {
            CloudLog.error(tag, "intercept backup error ${rst.code}")
            setTimeoutPending(false)
            return rst
        }

        // The next interceptor receives the chain's original request, not the request built for
        // either phase.
        val ret = chain.proceed(chain.request())
        setTimeoutPending(false)
        return ret
    }

}
