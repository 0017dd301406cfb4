/*
 * Exposes a table of transfer records to other processes through ContentProvider.call, since the
 * standard query, insert, update and delete entry points do nothing. The call dispatcher maps each
 * method string to a private handler. Each handler reads its arguments from the extras Bundle,
 * runs one or more DAO operations on the lazily opened database and logs the outcome. It answers
 * with a Bundle holding a boolean under result_is_succeed, a record list under result_data_list or
 * a count. Most handlers return null when a required argument is missing, so callers should read
 * null as not executed, and single-record status changes by id go through updateStatus, which
 * serializes its read-then-write under statusLock.
 */
package com.heytap.cloud.disk.db

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import utils.CloudLog
import app.slice.dao.DalneTiaTransferDao
import com.heytap.cloud.disk.TransferActionType
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.storage.db.database.DalneTiaDataBase
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer

class DalneTiaTransferContentProvider : ContentProvider() {
    /**
     * Resolved on first use, so onCreate does no database work and the database instance is
     * obtained only when a handler first touches the DAO; every handler shares this one DAO.
     */
    private val mDbDao: DalneTiaTransferDao by lazy {
        DalneTiaDataBase.getInstance().getDalneTiaTransferDao()
    }

    /**
     * Taken only by updateStatus, which makes its read of the current status and its conditional
     * write one step relative to other updateStatus calls; pauseAll, resumeAll,
     * updateTransferFailed and updateTransferSucceed also write status but do not take it.
     */
    private val statusLock = Any()

    /**
     * Returns true without opening anything; the database is reached through mDbDao on demand.
     */
    override fun onCreate(): Boolean {
        return true
    }

    /**
     * Inert like getType, insert, delete and update: these return null or 0 rows, so all data
     * access goes through call.
     */
    override fun query(
        uri: Uri,
        strings: Array<String>?,
        s: String?,
        strings1: Array<String>?,
        s1: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, s: String?, strings: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        contentValues: ContentValues?,
        s: String?,
        strings: Array<String>?
    ): Int {
        return 0
    }

    /**
     * Logs the method and extras, then dispatches on the exact method string; an unknown string
     * yields null. The deleteAll string maps to deleteAll2, and queryTransferringTaskNumber and
     * removeAll ignore extras.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        CloudLog.i(TAG, "call method:$method, extras:$extras")
        return when (method) {
            "method_insertList" ->
                insertList(extras)
            "method_deleteList" ->
                deleteList(extras)
            "method_updateList" ->
                updateList(extras)
            "method_getListByTransferTypeAndStatus" ->
                getListByTransferTypeAndStatus(extras)
            "method_deleteAll" ->
                deleteAll2(extras)
            "method_updateStatus" ->
                updateStatus(extras)
            "method_updateTransferFailed" ->
                updateTransferFailed(extras)
            "method_updateProgress" ->
                updateProgress(extras)
            "method_pauseAll" ->
                pauseAll(extras)
            "method_resumeAll" ->
                resumeAll(extras)
            "method_getTransferDataListByTransferType" ->
                getTransferDataListByTransferType(extras)
            "method_updateRenameLocalFile" ->
                updateRenameLocalFile(extras)
            "method_clearMD5AndUniqueId" ->
                clearMD5AndUniqueId(extras)
            "method_updateMD5AndUniqueId" ->
                updateMD5AndUniqueId(extras)
            "method_queryTransferringTaskNumber" ->
                queryTransferringTaskNumber()
            "method_removeAll" ->
                removeAll()
            "method_updateTransferSucceed" ->
                updateTransferSucceed(extras)
            else -> null
        }
    }

    /**
     * Reads the record list from params_cloud_belrafen_transfer_list and passes it to the DAO as
     * varargs in one call. The result is true whenever the list is present, even when it is empty,
     * because the DAO call's outcome is not checked; null extras or a missing list give null.
     */
    private fun insertList(extras: Bundle?): Bundle? {
        extras?.run {
            getParcelableArrayList<DalneTiaTransfer>(
                "params_cloud_belrafen_transfer_list"
            )?.toTypedArray()
                ?.let {
                    mDbDao.insert(*it)
                    CloudLog.i(TAG, "insertList dataList size:${it.size}")
                    return Bundle().apply {
                        putBoolean("result_is_succeed", true)
                    }
                }
            // Reached only when extras exist but hold no list under that key.
            return null
        }
        return null
    }

    /**
     * Same shape as insertList but calls mDbDao.update; the result is true whenever the list is
     * present, whatever number of rows matched.
     */
    private fun updateList(extras: Bundle?): Bundle? {
        extras?.run {
            getParcelableArrayList<DalneTiaTransfer>(
                "params_cloud_belrafen_transfer_list"
            )?.toTypedArray()
                ?.let {
                    mDbDao.update(*it)
                    CloudLog.w(TAG, "updateList dataList size:${it.size}")
                    return Bundle().apply {
                        putBoolean("result_is_succeed", true)
                    }
                }
            return null
        }
        return null
    }

    /**
     * Same shape as insertList but calls mDbDao.delete with the whole list, reporting true once
     * the list is present.
     */
    private fun deleteList(extras: Bundle?): Bundle? {
        extras?.run {
            getParcelableArrayList<DalneTiaTransfer>(
                "params_cloud_belrafen_transfer_list"
            )?.toTypedArray()
                ?.let {
                    mDbDao.delete(*it)
                    CloudLog.i(TAG, "deleteList dataList size:${it.size}")
                    return Bundle().apply {
                        putBoolean("result_is_succeed", true)
                    }
                }
            return null
        }
        return null
    }

    /**
     * Needs a params_transfer_Type that TransferType.fromValue resolves, with -1 passed when the
     * key or extras are absent, and returns null when it does not resolve. The status is forwarded
     * unchecked, and the matching records come back under result_data_list.
     */
    private fun getListByTransferTypeAndStatus(extras: Bundle?): Bundle? {
        val transferType =
            TransferType.fromValue(
                extras?.getInt("params_transfer_Type", -1) ?: -1
            )
        transferType?.run {
            // Null only when extras is null, because getInt falls back to -1; a missing status
            // therefore queries with -1.
            var transferStatus =
                extras?.getInt("params_transfer_status", -1)
            transferStatus?.run {
                val dataList = mDbDao.getByTypeAndStatus(transferType.value, transferStatus)
                CloudLog.w(
                    TAG,
                    "getListByTransferTypeAndStatus, transferType:$transferType, "
                            + "transferStatus:$transferStatus, dataList size:${dataList.size}"
                )
                // putParcelableArrayList takes an ArrayList, so the DAO result is cast to one
                // before it is sent back as parcelables.
                return Bundle().apply {
                    putParcelableArrayList(
                        "result_data_list",
                        dataList as ArrayList<out Parcelable>
                    )
                }
            }
            return null
        }
        return null
    }

    /**
     * Like getListByTransferTypeAndStatus without the status filter: every record the DAO returns
     * for the type, or null when the type does not resolve.
     */
    private fun getTransferDataListByTransferType(extras: Bundle?): Bundle? {
        val transferType =
            TransferType.fromValue(
                extras?.getInt("params_transfer_Type", -1) ?: -1
            )
        transferType?.run {
            val dataList = mDbDao.getByTransferType(transferType.value)
            CloudLog.w(
                TAG,
                "getTransferDataListByTransferType, transferType:$transferType, "
                        + "dataList size:${dataList.size}"
            )
            return Bundle().apply {
                putParcelableArrayList(
                    "result_data_list",
                    dataList as ArrayList<out Parcelable>
                )
            }
        }
        return null
    }

    /**
     * Moves the record named by params_cloud_belrafen_transfer_id to params_transfer_status only
     * if its current status may precede the target. It returns null without an id, otherwise a
     * result_is_succeed Bundle.
     */
    private fun updateStatus(extras: Bundle?): Bundle? {
        val id =
            extras?.getString(
                "params_cloud_belrafen_transfer_id",
                null
            )
        id?.run {
            // Defaults to -1, which matches no branch of the when below, so the check stays false
            // and nothing is written.
            var status =
                extras?.getInt("params_transfer_status", -1) ?: -1
            synchronized(statusLock) {
            val data = mDbDao.getById(id)
            // A record that does not exist reads as -1, which no branch accepts, so an unknown id
            // always reports false.
            val curStatus = data?.transferStatus ?: -1
            // Only allow the transition when the current status is one the target status may follow
            var statusCheckResult = false
            // Allowed current statuses per target: 0 and 3 accept 0 to 3, 1 accepts 0 or 1, 2
            // accepts 0 to 2, 4 accepts 0, 1, 2 or 4. For example, a record at 3 asked to go to 2
            // fails and stays at 3, while the same record asked to go to 0 passes. Targets outside
            // 0 to 4 are rejected.
            when (status) {
                0 -> {
                    statusCheckResult =
                        (curStatus == 0 ||
                                curStatus == 1 ||
                                curStatus == 2 ||
                                curStatus == 3)
                }
                1 -> {
                    statusCheckResult = (curStatus == 0 ||
                            curStatus == 1)
                }
                2 -> {
                    statusCheckResult = (curStatus == 0 ||
                            curStatus == 1 ||
                            curStatus == 2)
                }
                3 -> {
                    statusCheckResult =
                        (curStatus == 0 ||
                                curStatus == 1 ||
                                curStatus == 2 ||
                                curStatus == 3)
                }
                4 -> {
                    statusCheckResult = (curStatus == 0 ||
                            curStatus == 1 ||
                            curStatus == 2 ||
                            curStatus == 4)
                }
            }
            // The && short-circuits, so the DAO is not called when the check fails; success also
            // needs at least one updated row.
            val succeed = statusCheckResult && mDbDao.updateStatusById(status, id) > 0
            CloudLog.w(
                TAG,
                "updateStatus "
                        + " id:$id, curStatus:$curStatus, status:$status, succeed:$succeed, statusCheckResult:$statusCheckResult"
            )
            return Bundle().apply {
                putBoolean("result_is_succeed", succeed)
            }
            }
        }
        return null
    }

    /**
     * Writes the parcel's status, failReason, failReasonStr, updateTime and speedStr onto the
     * record with its id. The status is taken as given, with no transition check and without
     * statusLock; missing extras or parcel give null.
     */
    private fun updateTransferFailed(extras: Bundle?): Bundle? {
        extras?.run {
            getParcelable<DalneTiaTransfer>("params_cloud_belrafen_transfer")?.let {
                val succeed = mDbDao.updateStatusDetails(
                    it.id,
                    it.transferStatus,
                    it.failReason,
                    it.failReasonStr,
                    it.updateTime,
                    it.speedStr
                ) > 0
                CloudLog.i(TAG, "updateTransferFailed data:$it, succeed:$succeed")
                return Bundle().apply {
                    putBoolean("result_is_succeed", succeed)
                }
            }
        }
        return null
    }

    /**
     * Unlike the other single-record handlers this always returns a Bundle: missing extras or
     * parcel yield false rather than null. Progress is converted to Double and updateTime to Long,
     * and success is a nonzero row count from updateProgressIfGreater.
     */
    private fun updateProgress(extras: Bundle?): Bundle? {
        val data = extras?.getParcelable<DalneTiaTransfer>(
            "params_cloud_belrafen_transfer"
        )
        val succeed = data?.run {
            mDbDao.updateProgressIfGreater(
                speedStr,
                transferProgress.toDouble(),
                updateTime.toLong(),
                id
            ) > 0
        } ?: false
        CloudLog.w(TAG, "updateProgress data:$data, succeed:$succeed")
        return Bundle().apply {
            putBoolean("result_is_succeed", succeed)
        }
    }

    /**
     * Bulk pause for one transfer type. params_action_type defaults to USER_ACTION; only
     * STRATEGY_ACTION takes the first branch, and every other value is handled as a user action.
     * The records selected by the chosen branch return under result_data_list.
     */
    private fun pauseAll(extras: Bundle?): Bundle? {
        val transferType =
            TransferType.fromValue(
                extras?.getInt("params_transfer_Type", -1) ?: -1
            )
        transferType?.run {
            val actionType = extras?.getInt(
                "params_action_type",
                TransferActionType.USER_ACTION.value
            )
            val dataList = ArrayList<DalneTiaTransfer>()
            // Two DAO updates, then a read by type, status 3 and reason 7, so the returned list
            // reflects rows as they stand after both updates.
            if (actionType == TransferActionType.STRATEGY_ACTION.value) { //策略执行处理为异常暂停
                mDbDao.updateStatusAndReason(
                    3,
                    transferType.value,
                    7,
                    2
                )
                mDbDao.updateStatusAndFailReason(
                    transferType.value, 3,
                    3,
                    7,
                    9
                )

                dataList.addAll(
                    mDbDao.getByTypeStatusReason(
                        transferType.value,
                        3,
                        7
                    )
                )
                //异常暂停的任务是策略导致的，不修改为手动暂停的状态
            } else { //用户手动操作
                // Calls updateStatusByType with 2, the type and 3, then returns what
                // getByTypeAndStatus finds for the type and status 2.
                mDbDao.updateStatusByType(
                    2,
                    transferType.value,
                    3
                )
                dataList.addAll(
                    mDbDao.getByTypeAndStatus(
                        transferType.value,
                        2
                    )
                )
            }
            CloudLog.i(TAG, "pauseAll transferType:$transferType, actionType$actionType")
            return Bundle().apply {
                putParcelableArrayList(
                    "result_data_list",
                    dataList
                )
            }
        }
        return null
    }

    /**
     * Bulk resume for one type with the same action-type split as pauseAll. It reports true once
     * the type resolves, since every DAO row count is ignored, and returns no list.
     */
    private fun resumeAll(extras: Bundle?): Bundle? {
        val transferType = TransferType.fromValue(
            extras?.getInt("params_transfer_Type", -1) ?: -1
        )
        transferType?.run {
            val actionType = extras?.getInt(
                "params_action_type",
                TransferActionType.USER_ACTION.value
            )
            // Issues two updateStatusAndFailReason calls that differ only in the last argument, 9
            // then 7, the same values pauseAll's strategy branch writes.
            if (actionType == TransferActionType.STRATEGY_ACTION.value) { //策略执行处理为异常暂停
                //由手机状态变为正常的异常暂停
                mDbDao.updateStatusAndFailReason(
                    transferType.value, 0,
                    3,
                    0,
                    9
                )

                mDbDao.updateStatusAndFailReason(
                    transferType.value, 0,
                    3,
                    0,
                    7
                )
            } else { //用户手动操作
                // Hands updateStatusFromTwo the target 0, the type, and both 3 and 2.
                mDbDao.updateStatusFromTwo(
                    0,
                    transferType.value,
                    3,
                    2
                )
            }

            CloudLog.i(TAG, "resumeAll transferType:$transferType, actionType$actionType")
            return Bundle().apply {
                putBoolean("result_is_succeed", true)
            }
        }
        return null
    }

    /**
     * Deletes every record of the resolved type and reports true without checking the row count;
     * null when the type does not resolve.
     */
    private fun deleteAll2(extras: Bundle?): Bundle? {
        val transferType = TransferType.fromValue(
            extras?.getInt("params_transfer_Type", -1) ?: -1
        )
        transferType?.run {
            mDbDao.deleteByTransferType(transferType.value)
            CloudLog.i(TAG, "deleteAll transferType:$transferType")
            return Bundle().apply {
                putBoolean("result_is_succeed", true)
            }
        }
        return null
    }

    /**
     * Copies title and localPath from the parcel onto the stored record with the same id; success
     * means at least one row changed.
     */
    private fun updateRenameLocalFile(extras: Bundle?): Bundle? {
        extras?.run {
            getParcelable<DalneTiaTransfer>("params_cloud_belrafen_transfer")?.let {
                val succeed = mDbDao.updateTitleAndPath(
                    it.title,
                    it.localPath,
                    it.id
                ) > 0
                CloudLog.i(TAG, "updateRenameLocalFile data:$it, succeed:$succeed")
                return Bundle().apply {
                    putBoolean("result_is_succeed", succeed)
                }
            }
        }
        return null
    }

    /**
     * Takes only the id string, not a parcel; resetUploadInfo must touch a row for success, so an
     * unknown id reports false.
     */
    private fun clearMD5AndUniqueId(extras: Bundle?): Bundle? {
        val id =
            extras?.getString(
                "params_cloud_belrafen_transfer_id",
                null
            )
        id?.run {
            val succeed = mDbDao.resetUploadInfo(id) > 0
            CloudLog.i(TAG, "clearMD5AndUniqueId id:$id, succeed:$succeed")
            return Bundle().apply {
                putBoolean("result_is_succeed", succeed)
            }
        }
        return null
    }

    /**
     * Counterpart of clearMD5AndUniqueId: writes the parcel's uniqueId and md5 onto the record
     * with its id.
     */
    private fun updateMD5AndUniqueId(extras: Bundle?): Bundle? {
        extras?.run {
            getParcelable<DalneTiaTransfer>("params_cloud_belrafen_transfer")?.let {
                val succeed = mDbDao.updateUniqueIdAndMd5(
                    it.uniqueId,
                    it.md5,
                    it.id
                ) > 0
                CloudLog.i(TAG, "updateMD5AndUniqueId data:$it, succeed:$succeed")
                return Bundle().apply {
                    putBoolean("result_is_succeed", succeed)
                }
            }
        }
        return null
    }

    /**
     * Takes no arguments and never returns null; the count from countBelowStatus with 4, the
     * status updateTransferSucceed writes, goes under result_transferring_task_number.
     */
    private fun queryTransferringTaskNumber(): Bundle? {
        CloudLog.i(TAG, "queryTransferringTaskNumber")
        return Bundle().apply {
            putInt(
                "result_transferring_task_number",
                mDbDao.countBelowStatus(4)
            )
        }
    }

    /**
     * Deletes records of every type; the deleted count is only logged and the result is always
     * true.
     */
    private fun removeAll(): Bundle? {
        val count = mDbDao.deleteAll()
        CloudLog.i(TAG, "removeAll count:$count")
        return Bundle().apply {
            putBoolean("result_is_succeed", true)
        }
    }

    /**
     * Writes size, speedStr, fid, updateTime, title and the fixed status 4 for the parcel's id,
     * ignoring the parcel's own transferStatus, with no transition check or statusLock. Its log
     * text says updateUploadTransferSucceed.
     */
    private fun updateTransferSucceed(extras: Bundle?): Bundle? {
        extras?.run {
            getParcelable<DalneTiaTransfer>("params_cloud_belrafen_transfer")?.let {
                val succeed = mDbDao.updateProgressInfo(
                    it.size,
                    it.speedStr,
                    it.fid,
                    it.updateTime.toLong(),
                    it.title,
                    4,
                    it.id
                ) > 0
                CloudLog.i(TAG, "updateUploadTransferSucceed data:$it, succeed:$succeed")
                return Bundle().apply {
                    putBoolean("result_is_succeed", succeed)
                }
            }
        }
        return null
    }

    companion object {
        /**
         * Tag for every CloudLog call in this provider.
         */
        private const val TAG = "DalneTiaContentProvider"
    }
}
