/*
 * Prepares one child module before its sync runs. It first checks authorization through a
 * synchronous message to the data service. It then resets or loads the module's stored anchor and
 * sets agent.lastRunTime for the request type. When upgrading, it loads extras. Only after these
 * steps does it pass the request on. Every store access runs through CoroutineExecute.executeSync,
 * so each read sees the writes made before it.
 */
package com.cloud.module.cloudbackup.impl.agent.interceptor

import android.os.Bundle
import app.context.GlobalContext
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.StoreKeys
import com.cloud.framework.metadata.api.data.EncryptType
import com.cloud.framework.metadata.impl.response.QueryDeviceHasBackupDataResponse
import com.cloud.module.util.CoroutineExecute
import com.google.gson.reflect.TypeToken
import com.heytap.cloud.commonbase.utils.StringUtils
import com.heytap.cloud.storage.datastore.DatastoreHelper
import com.belrivio.request.CommonResponse
import ipc.callbacks.Interceptor2
import utils.CloudLog
import app.result.convert.MetaDataNotifier
import agent.param.DeviceHasBackupParameter

class ChildModulePrepareInterceptor(
        val agent: BaseGalleryAgent,
        private val checkAuthorization: Boolean = true
) : Interceptor2 {

    companion object {
        private const val TAG: String = "CloudBackupPrepareInterceptor"
    }

    /**
     * Both are taken from the agent when the interceptor is built. They are not re-read on each
     * intercept.
     */
    private var dataService = agent.serviceConnector
    private var moduleName = agent.moduleName

    override fun intercept(chain: Interceptor2.Chain): InterceptResult {

        // [step] 1. check authorization
        val result: InterceptResult = InterceptResult()
        val bundle = Bundle()
        bundle.putBoolean("key_boolean", false)
        // The callback flag defaults to false when the reply does not contain it.
        val datastore = dataService.sendSyncMessage(29, bundle)
        val callbackResult = datastore.getBoolean("key_boolean", false)

        // Blocks only when checking is enabled, the agent is upgrading and the callback flag is
        // false. In that case the chain stops with errorPrepare.
        if (checkAuthorization && agent.isUpgrading && !callbackResult) {
            CloudLog.error(TAG, "intercept authorization error")
            result.code = InterceptResult.errorPrepare
            return result
        }

        // [step] 2. reset the stored anchor if the local data was cleared
        val cloudBackClientResult = dataService.sendSyncMessage(27, Bundle())
        // After local data is cleared, the anchor becomes -1 and recovery-done becomes false. Step
        // 3 then sees recovery as not done.
        if (cloudBackClientResult.getBoolean("is_local_data_clear", false)) {
            CoroutineExecute.executeSync {
                DatastoreHelper.putLong(StoreKeys.anchorStoreName, moduleName + StoreKeys.anchorKey, -1L)
                DatastoreHelper.putBoolean(StoreKeys.anchorStoreName, moduleName + StoreKeys.recoveryDoneKey, false)
            }
        }

        // [step] 3. query database

        var recoveryDone: Boolean = true
        // lastRunTime is loaded here before any reset below. Step 4 may overwrite it.
        CoroutineExecute.executeSync {
            recoveryDone = DatastoreHelper.getBoolean(StoreKeys.anchorStoreName, moduleName + StoreKeys.recoveryDoneKey)
            agent.lastRunTime = DatastoreHelper.getLong(StoreKeys.anchorStoreName, moduleName + StoreKeys.anchorKey)
        }
        // This resets only the stored anchor. agent.lastRunTime keeps the value just read.
        if (!recoveryDone) {
            CoroutineExecute.executeSync {
                DatastoreHelper.putLong(StoreKeys.anchorStoreName, moduleName + StoreKeys.anchorKey, -1L)
            }
        }

        // [step] 4. resolve the sync anchor
        // recovery request
        if (agent.request.type == 1) {
            // auto recovery keeps the stored anchor
            if (agent.request.requestSource == 65536
                    || agent.request.requestSource == 1114112) {
                // Recovery from these two request sources keeps the anchor read in step 3.
                CloudLog.info(TAG, "module:$moduleName auto recovery anchor=${agent.lastRunTime}")
            } else {
                CloudLog.info(TAG, "module:$moduleName Manual recovery anchor=-1")
                // Every other recovery source starts from -1.
                agent.lastRunTime = -1
            }
        } else {
            // Any request type other than 1 is treated as a backup and takes its anchor from
            // queryBackupAnchor.
            val anchor = queryBackupAnchor(moduleName)
            agent.lastRunTime = anchor
            CloudLog.info(TAG, "module:$moduleName  backup anchor=$anchor")
        }

        // [step] 5. load the module metadata
        if (agent.isUpgrading) {
            // The message reply replaces agent.extras only when upgrading. Otherwise extras stay
            // unchanged.
            val modulesMetaData = dataService.sendSyncMessage(39, Bundle())
            agent.extras = modulesMetaData
        }

        // report the metadata state of this module
        MetaDataNotifier.setMetaDataCode(GlobalContext.getContext(), moduleName, 14)

        return chain.proceed(chain.request())
    }

    /**
     * For sms and calllogs, the stored anchor is used only if the server confirms this device has
     * backup data. A failed HTTP call, a body that parses to null or an unsuccessful response
     * leaves hasData false, and the method returns -1. For example, sms with a stored anchor of
     * 500 still returns -1 when mHasBackupData is false. Other modules read the stored anchor
     * directly. A blank name returns -1.
     */
    private fun queryBackupAnchor(moudleType: String): Long {
        var anchor: Long = -1
        if (StringUtils.isBlank(moudleType)) return anchor

        if ("sms" == moudleType || "calllogs" == moudleType) {
            // query whether server has backup data
            var hasData = false
            val parameter = DeviceHasBackupParameter(moudleType, true,
                    agent.resolveModuleKey("key_sync_recovery_hase_new_url"), EncryptType.V3)
            val httpResponse = agent.metaStore.deviceHasBackupData(parameter)
            if (httpResponse.isSuccessful) {
                val response = CommonResponse.fromJson(httpResponse.body,
                        object : TypeToken<QueryDeviceHasBackupDataResponse>() {}.type) as QueryDeviceHasBackupDataResponse?
                if (response != null) {
                    if (response.isSuccessful) {
                        hasData = response.mHasBackupData
                    } else {
                        CloudLog.warn(TAG, "requestDeleteDeviceBackupInfo() errorCode = ${response.errCode}, errorMsg = ${response.errMsg}")
                    }
                }
            }

            if (hasData) {
                // query from local
                CoroutineExecute.executeSync {
                    // The read uses the interceptor's moduleName, not the parameter. The key is
                    // the same only when the caller passes moduleName.
                    anchor = DatastoreHelper.getLong(StoreKeys.anchorStoreName, moduleName + StoreKeys.anchorKey)
                }
            }
        } else {
            // query from local
            CoroutineExecute.executeSync {
                anchor = DatastoreHelper.getLong(StoreKeys.anchorStoreName, moduleName + StoreKeys.anchorKey)
            }
        }

        return anchor
    }
}
