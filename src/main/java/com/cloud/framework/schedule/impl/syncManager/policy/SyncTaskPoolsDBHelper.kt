/*
 * Keeps a persistent pool of sync requests in a DAO and decides which of them are ready to run.
 * Every public method goes through openDatabase first, and when that yields null it returns early
 * with false, null, an empty list or no action. Requests enter through putIntoTaskPoolsDB, which
 * merges them with a similar pending row. They leave through takeQualified, which filters by
 * charging, network and module state and marks each picked row with running state 1. resetQueueing
 * and updateRunTime set that state back to 0.
 */
package com.cloud.framework.schedule.impl.syncManager.policy

import android.content.Context
import utils.CloudLog
import app.slice.dao.SyncPoolDao
import cloud.dalvetec.request.CloudSyncRequest
import com.cloud.framework.limit.impl.SyncConditionCheckUtils
import com.cloud.framework.schedule.impl.SingletonHolder
import battery.BatteryStatusUtil
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.storage.db.database.SyncRequestDataBase
import com.heytap.cloud.storage.db.entity.SyncRequestEntity

class SyncTaskPoolsDBHelper private constructor(private val context: Context) {
    /**
     * The id is passed separately so putIntoTaskPoolsDB can write a new request over an existing
     * row's id.
     */
    private fun toEntity(syncRequest: CloudSyncRequest, id: Int): SyncRequestEntity {
        return SyncRequestEntity(id, syncRequest.module, syncRequest.priority, syncRequest.commitTime, syncRequest.executeDelay, syncRequest.networkType, syncRequest.isCharging, syncRequest.retryTimes, syncRequest.syncType, syncRequest.requestSource, syncRequest.accountId, syncRequest.mainModule, syncRequest.extraFlags, syncRequest.modules)
    }

    /**
     * Runs at the start of takeQualified, so expired rows are gone before the due rows are
     * queried.
     */
    private fun deleteExpired() {
        val database = openDatabase()
        if (database == null) {
            CloudLog.error("SyncTaskPoolsDBHelper2", "deleteExpireTask database is null")
            return
        }

        val nowTime = System.currentTimeMillis()
        // tasks older than two days are dropped
        val expiredOfDeadline = nowTime - 172800000L
        database.deleteExpiredSyncPools(expiredOfDeadline)
    }

    /**
     * The storage check runs on every call, even when a DAO is already cached, so low storage
     * makes every helper call bail out.
     */
    private fun openDatabase(): SyncPoolDao? {
        if (!SyncConditionCheckUtils.hasEnoughStorage()) {
            return null
        }

        if (Companion.database == null) {
            Companion.database = SyncRequestDataBase.Companion.getDatabase(context).getSyncRequestDao()
        }
        return Companion.database
    }

    /**
     * Returns the first queried row whose source flags share a bit above the low 16 with
     * innerType. For example, stored 0x10003 and innerType 0x10001 leave 0x10000, a match, while
     * 0x00003 and 0x00001 leave 0, no match. Without accountId the query has no account filter.
     */
    private fun findSimilarTask(moduleName: String, syncType: Int, innerType: Int, accountId: String?): SyncRequestEntity? {
        val list: MutableList<SyncRequestEntity> = ArrayList()
        val database = openDatabase()
        if (database == null) {
            CloudLog.error("SyncTaskPoolsDBHelper2", "querySameModuleRecord database is null")
            return null
        }

        if (accountId == null) {
            list.addAll(database.getSyncPoolsForExecution(moduleName, syncType, 1114112, 1))
        } else {
            list.addAll(database.getSyncPoolsByAccount(moduleName, syncType, accountId, 1114112, 1))
        }

        if (!list.isEmpty()) {
            for (one in list) {
                // only the flag bits above the low 16 bits are compared
                if ((one.requestSource and innerType and 0xffff.inv()) != 0) {
                    CloudLog.error("ScheduleTask", "find Similar tasks " + one)
                    return one
                }
            }
        }
        return null
    }

    /**
     * The same value 1 is what hasQueueingRecord passes to its query, so a marked row blocks
     * further picks for its main module.
     */
    private fun markQueuing(syncRequest: CloudSyncRequest) {
        val database = openDatabase()
        if (database == null) {
            CloudLog.error("SyncTaskPoolsDBHelper2", "setQueuing database is null")
            return
        }

        CloudLog.debug("SyncTaskPoolsDBHelper2", "setQueuing sync = " + syncRequest)
        database.updateRunningState(syncRequest.requestId, 1)
    }

    /**
     * Maps the entity's field names back (exeDelay, retryRemainder, indicator as priority,
     * moduleList), and the row id becomes the request id.
     */
    private fun toRequest(entity: SyncRequestEntity): CloudSyncRequest {
        return CloudSyncRequest.Builder(entity.module)
                .setRequestId(entity.id)
                .setCommitTime(entity.commitTime)
                .setExecuteDelay(entity.exeDelay)
                .setCharging(entity.charging)
                .setNetworkType(entity.requireNetworkType)
                .setRetryTimes(entity.retryRemainder)
                .setSyncType(entity.syncType)
                .setRequestSource(entity.requestSource)
                .setAccountId(entity.accountId)
                .setPriority(entity.indicator)
                .setMainModule(entity.mainModule)
                .setModules(entity.moduleList)
                .build()
    }

    fun hasQueueingRecord(module: String): Boolean {
        val database = openDatabase()
        if (database == null) {
            CloudLog.error("SyncTaskPoolsDBHelper2", "checkModuleHasQueueingRecord database is null")
            return false
        }

        return !database.getSyncPoolsByMainModule(module, 1).isEmpty()
    }

    fun findRequestById(taskId: Int): CloudSyncRequest? {
        val database = openDatabase()
        if (database == null) {
            CloudLog.error("SyncTaskPoolsDBHelper2", "getSyncRequestById database is null")
            return null
        }

        val entity = database.getSyncPoolById(taskId)
        return if (entity == null) {
            CloudLog.error("SyncTaskPoolsDBHelper2", "query id = " + taskId + " 为 null ")
            null
        } else {
            toRequest(entity)
        }
    }

    /**
     * True only when the database opens and the due-row query returns a non-null empty list; an
     * unavailable database reads as not empty.
     */
    fun isPoolEmpty(timeStamp: Long): Boolean {
        val database = openDatabase()
        if (database != null) {
            val list = database.getDueSyncPools(timeStamp)
            if (list != null && list.size <= 0) {
                return true
            }
        }
        return false
    }

    /**
     * Inserts directly for flag-three sources or when no similar row exists. Otherwise it rewrites
     * the similar row under that row's id unless the row is still in the future, the new request
     * falls due later, the network requirement matches and the request has no subtype. Returns
     * false only when the database can't be opened.
     */
    fun putIntoTaskPoolsDB(cloudSyncRequest: CloudSyncRequest): Boolean {
        val database = openDatabase()
        if (database == null) {
            CloudLog.error("SyncTaskPoolsDBHelper2", "putIntoTaskPoolsDB database is null")
            return false
        }

        CloudLog.info("ScheduleTask", "putIntoTaskPoolsDB " + cloudSyncRequest)
        var execute = false
        val sameModuleRecord = findSimilarTask(cloudSyncRequest.module,
                cloudSyncRequest.syncType, cloudSyncRequest.requestSource, cloudSyncRequest.accountId)
        if (CloudSyncRequest.Companion.isFlagTypeThree(cloudSyncRequest.requestSource) || sameModuleRecord == null) {
            execute = true
            database.insertSyncPool(toEntity(cloudSyncRequest, cloudSyncRequest.requestId))
            CloudLog.info("ScheduleTask", "INSERT task into db  syncRequest:" + cloudSyncRequest)
        } else {
            val targetStamp = sameModuleRecord.commitTime + sameModuleRecord.exeDelay
            val requestStamp = cloudSyncRequest.commitTime + cloudSyncRequest.executeDelay
            val nowStamp = System.currentTimeMillis()
            CloudLog.debug("SyncTaskPoolsDBHelper2", "putIntoTaskPoolsDB existRrdTime =" + targetStamp + " nowTime=" + nowStamp + " requestTime=" + requestStamp)
            var needUpdate = false
            val isLaterThanExisting: Boolean
            // Example: an existing row committed at 1000 with delay 5000 is due at 6000. With now
            // = 2000, a request due at 11500 leaves the row alone, while one due at 4000 replaces
            // it, and so does any request once the existing row is past due.
            if (targetStamp > nowStamp && requestStamp > targetStamp) {
                isLaterThanExisting = true
            } else {
                isLaterThanExisting = false
                needUpdate = true
            }
            val requireNetworkType: Int = sameModuleRecord.requireNetworkType
            val networkType: Int = cloudSyncRequest.networkType
            CloudLog.debug("SyncTaskPoolsDBHelper2", "old networkReq: " + requireNetworkType + " new networkReq: " + networkType)
            if (requireNetworkType != networkType) {
                needUpdate = true
            }
            val isRetryRequest = cloudSyncRequest.hasSubType()
            if (!needUpdate && !isRetryRequest) {
                execute = isLaterThanExisting
            } else {
                execute = true
                CloudLog.debug("SyncTaskPoolsDBHelper2", "needUpdate =" + needUpdate + " isRetryRequest =" + isRetryRequest + " id =" + sameModuleRecord.id)
                database.updateSyncPool(toEntity(cloudSyncRequest, sameModuleRecord.id))
                CloudLog.error("ScheduleTask", "Similar tasks! update task syncRequest:" + cloudSyncRequest)
            }
        }
        return execute
    }

    /**
     * Deletes each row of the module whose flags share a high bit with innerType, using the same
     * mask rule as findSimilarTask.
     */
    fun removeByModule(module: String, innerType: Int) {
        val database = openDatabase()
        if (database == null) {
            CloudLog.error("SyncTaskPoolsDBHelper2", "remove database is null")
            return
        }

        val entityList = database.getSyncPoolsByModule(module)
        for (entity in entityList) {
            // only the flag bits above the low 16 bits are compared
            if ((entity.requestSource and innerType and 0xffff.inv()) != 0) {
                database.deleteSyncPoolByIdAndModule(entity.id, module)
                if (CloudLog.printLogEnabled) {
                    CloudLog.debug("SyncTaskPoolsDBHelper2", "remove moduleName=" + entity.module + "request id =" + entity.id)
                }
            }
        }
    }

    fun removeRequest(cloudSync: CloudSyncRequest) {
        val database = openDatabase()
        if (database == null) {
            CloudLog.error("SyncTaskPoolsDBHelper2", "remove database is null")
            return
        }
        database.remove(cloudSync.requestId)
    }

    /**
     * Turns every state-1 row back to 0, so rows marked by an earlier takeQualified can be picked
     * again.
     */
    fun resetQueueing() {
        val database = openDatabase()
        if (database == null) {
            CloudLog.error("SyncTaskPoolsDBHelper2", "resetQueueingRecord database is null")
            return
        }
        database.updateStateByRunningState(1, 0)
    }

    /**
     * Besides clearing the state it refreshes the commit time, so the due time that
     * putIntoTaskPoolsDB computes as commitTime plus delay moves forward from now.
     */
    fun updateRunTime(requestCloud: CloudSyncRequest) {
        val database = openDatabase()
        if (database == null) {
            CloudLog.error("SyncTaskPoolsDBHelper2", "resetQueueingRecord database is null")
            return
        }
        database.updateRunningStateAndCommitTime(requestCloud.requestId, 0, System.currentTimeMillis())
    }

    /**
     * Returns only the first row of the pending query and leaves its running state untouched,
     * unlike takeQualified.
     */
    fun takeLatest(): CloudSyncRequest? {
        val database = openDatabase()
        if (database == null) {
            CloudLog.error("SyncTaskPoolsDBHelper2", "takeLatest database is null")
            return null
        }
        val poolEntities = database.getNextPendingSyncPool(System.currentTimeMillis())
        if (poolEntities.isNotEmpty()) {
            return toRequest(poolEntities[0])
        }
        return null
    }

    /**
     * markQueuing runs before the next row is checked, so a later row with the same main module in
     * this batch meets the freshly marked one in hasQueueingRecord and is skipped.
     */
    fun takeQualified(): List<CloudSyncRequest> {
        val result: MutableList<CloudSyncRequest> = ArrayList()

        val database = openDatabase()
        if (database == null) {
            CloudLog.error("SyncTaskPoolsDBHelper2", "takeQualified database is null")
            return result
        }
        deleteExpired()
        val networkType = NetworkUtil.getNetworkType()
        val charging = BatteryStatusUtil.isChargerConnected()
        val nowTime = System.currentTimeMillis()
        CloudLog.debug("SyncTaskPoolsDBHelper2", "takeQualified networkType=" + networkType
                + " charging=" + charging
                + " nowTime=" + nowTime)
        val taskList: MutableList<SyncRequestEntity> = ArrayList()
        // The charging query is used only while a charger is connected; otherwise the uncharging
        // query alone supplies candidates.
        if (charging) {
            val byExecutableAndCharging = database.getChargingOrUnchargingSyncPools(nowTime)
            taskList.addAll(byExecutableAndCharging)
        } else {
            taskList.addAll(database.getUnchargingSyncPools(nowTime))
        }

        if (taskList.isNotEmpty()) {
            for (taskEntity in taskList) {
                val syncRequest = toRequest(taskEntity)
                // Check if is network matched
                if (NetworkUtil.isNetworkTypeBelow(syncRequest.networkType) && networkType != 0) {
                    CloudLog.debug("SyncTaskPoolsDBHelper2", "network type mismatch")
                    continue
                }
                // Check module exec state
                val moduleName = syncRequest.mainModule
                if (!hasQueueingRecord(moduleName!!)) {
                    result.add(syncRequest)
                    markQueuing(syncRequest)
                } else {
                    CloudLog.debug("SyncTaskPoolsDBHelper2", "takeQualified  module has queuing record, sr =" + syncRequest)
                }
            }
        }
        return result
    }

    /**
     * Overwrites the row keyed by the request's own id, with none of the similarity checks in
     * putIntoTaskPoolsDB.
     */
    fun updateExistRecord(cloudSyncRequest: CloudSyncRequest) {
        val database = openDatabase()
        if (database == null) {
            CloudLog.error("SyncTaskPoolsDBHelper2", "updateExistRecord database is null")
            return
        }
        CloudLog.info("ScheduleTask", "updateExistRecord " + cloudSyncRequest)
        val entity = toEntity(cloudSyncRequest, cloudSyncRequest.requestId)
        database.updateSyncPool(entity)
    }

    companion object :
        SingletonHolder<SyncTaskPoolsDBHelper, Context>(::SyncTaskPoolsDBHelper) {
        /**
         * Shared by all instances and filled lazily by openDatabase; once set it is returned on
         * every later call that passes the storage check.
         */
        private var database: SyncPoolDao? = null
    }
}
