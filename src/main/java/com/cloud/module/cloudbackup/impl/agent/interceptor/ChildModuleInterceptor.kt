/*
 * Base recovery interceptor that adds device headers to recovery requests and, on the older
 * recovery path, asks the server to recover by device when recovery starts. Both extraHeaders and
 * onRecoveryStart branch on backupProvider.isNewRecoveryEnabled(). extraHeaders always sets
 * deviceVersion and may add needRecoveryIMEI from stored preferences. onRecoveryStart records the
 * server's answer in result.code. Subclasses may override getDeviceSn to supply the serial sent
 * with that request.
 */
package com.cloud.module.cloudbackup.impl.agent.interceptor

import android.content.Context
import app.context.GlobalContext
import utils.CloudLog
import cloud.fendarel.CloudRouter
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.ResponseParser
import com.cloud.framework.agent.common.data.SyncConfig
import com.cloud.framework.agent.common.interceptor.RecoveryInterceptor
import com.cloud.framework.schedule.impl.SyncModuleSupport
import com.cloud.module.util.SyncInfoPrefUtils
import agent.param.RecoveryByDeviceParameter
import com.heytap.cloud.router.service.backup.BackupProvider
import java.util.HashMap

open class ChildModuleInterceptor(
    agent: BaseGalleryAgent,
    private val deviceSn: String,
) : RecoveryInterceptor(agent) {

    /**
     * Looked up once per instance, when the interceptor is constructed.
     */
    private val backupProvider: BackupProvider = CloudRouter.getInstance().getService(BackupProvider::class.java)

    companion object {
        private const val TAG = "ChildModuleInterceptorForRecovery"
    }

    /**
     * With forceLog true the value is always logged; otherwise only while CloudLog.isPrintLog is
     * set.
     */
    private fun logNeedRecoveryImei(needRecoveryImei: String, forceLog: Boolean) {
        if (forceLog) {
            CloudLog.info(TAG, "needRecoveryImei = $needRecoveryImei")
        } else if (CloudLog.isPrintLog) {
            CloudLog.info(TAG, "needRecoveryImei = $needRecoveryImei")
        }
    }

    /**
     * Builds a new map on every access, so reads on the older path for "setting" can clear the
     * stored value each time.
     */
    override val extraHeaders: HashMap<String, String> get() {
        val extraHeader = HashMap<String, String>()
        val context: Context = GlobalContext.getContext()
        val module = agent.moduleName
        extraHeader["deviceVersion"] =
            SyncInfoPrefUtils.getDeviceVersion(context).toString()
        if (backupProvider.isNewRecoveryEnabled()) {
            // On the new path the stored value is read but never reset.
            if (agent.request.requestSource == 131072 && SyncModuleSupport.isEnabledModule(module)) {
                val needRecoveryImei = SyncInfoPrefUtils.getManualRecoveryNeedImei(context)
                extraHeader["needRecoveryIMEI"] = needRecoveryImei
                logNeedRecoveryImei(needRecoveryImei, false)
            }
        } else {
            // On the older path only the "setting" module gets the header here.
            if (agent.request.requestSource == 131072 && "setting" == module) {
                val needRecoveryImei = SyncInfoPrefUtils.getManualRecoveryNeedImei(context)
                extraHeader["needRecoveryIMEI"] = needRecoveryImei
                logNeedRecoveryImei(needRecoveryImei, false)
                //读取后重置为""
                SyncInfoPrefUtils.setManualRecoveryNeedImei(context, "")
            }
        }
        // This runs on both paths and keeps a header value already set above; otherwise it
        // reads the stored value.
        if (agent.request.requestSource == 131072 && SyncModuleSupport.isEnabledModule(module)) {
            // Example: on the new path for an enabled module, the value from the first branch is
            // kept and logged twice. On the older path for an enabled module other than "setting",
            // no header exists yet, so it is read from preferences.
            val needRecoveryImei = extraHeader["needRecoveryIMEI"]
                ?: SyncInfoPrefUtils.getManualRecoveryNeedImei(context)
            extraHeader["needRecoveryIMEI"] = needRecoveryImei
            logNeedRecoveryImei(needRecoveryImei, true)
        }
        return extraHeader
    }

    /**
     * AppsRecoveryInterceptor overrides this, and the result goes into RecoveryByDeviceParameter.
     */
    open fun getDeviceSn(): String {
        return deviceSn
    }

    override fun onRecoveryStart(request: SyncConfig, result: InterceptResult) {
        // The parent's start handling runs before the recover-by-device request.
        super.onRecoveryStart(request, result)
        try {
            // This checks request.count, not requestSource, against 131072, and runs only when the
            // new recovery path is off.
            if (request.count == 131072 && !backupProvider.isNewRecoveryEnabled()) {
                val recoveryByDeviceParameter = RecoveryByDeviceParameter(
                    agent.moduleName,
                    agent.resolveModuleKey("key_sync_recovery_by_device"),
                    getDeviceSn()
                )
                val httpResponse = agent.metaStore.recoverByDevice(recoveryByDeviceParameter)
                // Starts from the generic failure code, which later checks overwrite: 429 gives
                // errorCurrentLimit, and 403 gives errorInvalidToken.
                result.code = InterceptResult.errorErrorRecoveryByDevice
                if (httpResponse.code == 429) {
                    CloudLog.warn(TAG, "onRecoveryStart, ${agent.module} net recoveryByDevice error code ${httpResponse.code}")
                    result.code = InterceptResult.errorCurrentLimit
                }
                if (httpResponse.code == 403) {
                    CloudLog.warn(TAG, "onRecoveryStart, ${agent.module} net recoveryByDevice error code ${httpResponse.code}")
                    result.code = InterceptResult.errorInvalidToken
                }
                // Success needs both an HTTP success and a successful parsed body; a successful
                // HTTP status with a failing body stays at the failure code.
                if (httpResponse.isSuccessful && ResponseParser.parseResponse(httpResponse.body).isSuccess) {
                    result.code = InterceptResult.success
                }
                CloudLog.info(TAG, "recoveryByDevice result:${httpResponse.body}")
            }
        } catch (e: Exception) {
            CloudLog.error(TAG, "recoveryByDevice e:$e")
            // Any exception, including one thrown after a code was set, ends with the generic
            // recover-by-device failure.
            result.code = InterceptResult.errorErrorRecoveryByDevice
        }
    }
}
