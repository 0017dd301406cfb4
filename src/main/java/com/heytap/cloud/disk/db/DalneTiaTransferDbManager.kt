/*
 * Forwards transfer-task reads and writes to a content provider through ContentResolver.call, so
 * no database is opened here. Each method packs its arguments into a Bundle under fixed string
 * keys and names the provider method with a string. It then reads a single typed value from the
 * returned Bundle. A missing result Bundle or missing key falls back to false, 0 or an empty list,
 * so a failed call looks the same as a negative answer. The key and method strings must match
 * those the provider uses, since nothing here checks them.
 */
package com.heytap.cloud.disk.db

import android.net.Uri
import android.os.Bundle
import app.context.GlobalContext
import com.heytap.cloud.disk.TransferActionType
import com.heytap.cloud.disk.TransferType
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer

object DalneTiaTransferDbManager {
    /**
     * Built from the running app's package name plus ".transfer", so the provider must be declared
     * under that authority.
     */
    private val authority: String by lazy {
        "${GlobalContext.getContext().applicationInfo.packageName}.transfer"
    }
    /**
     * Built when the object is first touched, and this also forces the lazy authority, so
     * GlobalContext.getContext() must be set before any method here runs. Every call below targets this
     * one URI, and the provider tells them apart only by the method string.
     */
    private val contentUri = Uri.parse("content://$authority/cloud_belrafen_transfer")

    /**清除任务MD5\UniqueId**/
    fun clearMD5AndUniqueId(id: String): Boolean {
        val params = Bundle()
        params.putString("params_cloud_belrafen_transfer_id", id)

        val result =
            GlobalContext.getContext().contentResolver.call(
                contentUri,
                "method_clearMD5AndUniqueId",
                null,
                params
            )
        // result_is_succeed is read with a default of false, and a null Bundle also yields false.
        return result?.getBoolean("result_is_succeed", false) ?: false
    }

    /**根据传输类型，清空任务表数据**/
    fun deleteAll(transferType: TransferType): Boolean {
        val params = Bundle()
        // Only the enum's Int value is sent, not the enum itself.
        params.putInt("params_transfer_Type", transferType.value)

        val result =
            GlobalContext.getContext().contentResolver.call(
                contentUri,
                "method_deleteAll",
                null,
                params
            )
        return result?.getBoolean("result_is_succeed", false) ?: false
    }

    /** 删除任务 **/
    fun deleteList(data: List<DalneTiaTransfer>): Boolean {
        val params = Bundle()
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException at this line.
        params.putParcelableArrayList(
            "params_cloud_belrafen_transfer_list",
            data as ArrayList<DalneTiaTransfer>
        )

        val result =
            GlobalContext.getContext().contentResolver.call(
                contentUri,
                "method_deleteList",
                null,
                params
            )
        return result?.getBoolean("result_is_succeed", false) ?: false
    }

    /**新增任务到数据库**/
    fun insertList(data: List<DalneTiaTransfer>): Boolean {
        val params = Bundle()
        // Uses the same key and the same ArrayList requirement as deleteList; only the method
        // string differs.
        params.putParcelableArrayList(
            "params_cloud_belrafen_transfer_list",
            data as ArrayList<DalneTiaTransfer>
        )

        val result =
            GlobalContext.getContext().contentResolver.call(
                contentUri,
                "method_insertList",
                null,
                params
            )
        return result?.getBoolean("result_is_succeed", false) ?: false
    }

    /**更新本地文件名称(重命名后更新)**/
    fun updateRenameLocalFile(data: DalneTiaTransfer): Boolean {
        val params = Bundle()
        // Single-task calls share the key params_cloud_belrafen_transfer and send the whole
        // object, leaving the provider to decide which fields to write.
        params.putParcelable("params_cloud_belrafen_transfer", data)
        val result =
            GlobalContext.getContext().contentResolver.call(
                contentUri,
                "method_updateRenameLocalFile",
                null,
                params
            )
        return result?.getBoolean("result_is_succeed", false) ?: false
    }

    /**查询正在传输的任务总数**/
    fun queryTransferringTaskNumber(): Int {
        // This is the only call without arguments: extras is null, and the count is read from
        // result_transferring_task_number, defaulting to 0.
        val result =
            GlobalContext.getContext().contentResolver.call(
                contentUri,
                "method_queryTransferringTaskNumber",
                null,
                null,
            )
        return result?.getInt("result_transferring_task_number", 0) ?: 0
    }

    /**从数据库中获取任务**/
    fun getTransferDataListByTransferType(type: TransferType): List<DalneTiaTransfer> {
        val params = Bundle()
        params.putInt("params_transfer_Type", type.value)
        val result =
            GlobalContext.getContext().contentResolver.call(
                contentUri,
                "method_getTransferDataListByTransferType",
                null,
                params
            )
        // The list is read back under result_data_list; a null Bundle or absent key gives a new
        // empty ArrayList.
        return result?.getParcelableArrayList<DalneTiaTransfer>("result_data_list") ?: ArrayList()
    }

    /**从数据库中获取任务**/
    fun getListByTransferTypeAndStatus(
        type: TransferType,
        status: Int
    ): List<DalneTiaTransfer> {
        val params = Bundle()
        params.putInt("params_transfer_Type", type.value)
        // Status is passed as a raw Int with no checking here, and its meaning is set by the
        // provider.
        params.putInt("params_transfer_status", status)
        val result =
            GlobalContext.getContext().contentResolver.call(
                contentUri,
                "method_getListByTransferTypeAndStatus",
                null,
                params
            )
        return result?.getParcelableArrayList<DalneTiaTransfer>("result_data_list") ?: ArrayList()
    }

    /**更新任务MD5\UniqueId**/
    fun updateMD5AndUniqueId(data: DalneTiaTransfer): Boolean {
        val params = Bundle()
        params.putParcelable("params_cloud_belrafen_transfer", data)
        val result =
            GlobalContext.getContext().contentResolver.call(
                contentUri,
                "method_updateMD5AndUniqueId",
                null,
                params
            )
        return result?.getBoolean("result_is_succeed", false) ?: false
    }

    /**暂停、取消所有任务，返回任务列表**/
    fun pauseAll(transferType: TransferType, actionType: TransferActionType): List<DalneTiaTransfer> {
        val params = Bundle()
        params.putInt("params_transfer_Type", transferType.value)
        // The action type is sent as its Int value alongside the transfer type.
        params.putInt("params_action_type", actionType.value)

        val result =
            GlobalContext.getContext().contentResolver.call(
                contentUri,
                "method_pauseAll",
                null,
                params
            )
        // Returns the tasks the provider puts in result_data_list, with the same fallback to an
        // empty list.
        return result?.getParcelableArrayList<DalneTiaTransfer>("result_data_list") ?: ArrayList()
    }

    /**恢复所有任务**/
    fun resumeAll(transferType: TransferType, actionType: TransferActionType): Boolean {
        val params = Bundle()
        params.putInt("params_transfer_Type", transferType.value)
        params.putInt("params_action_type", actionType.value)
        val result =
            GlobalContext.getContext().contentResolver.call(
                contentUri,
                "method_resumeAll",
                null,
                params
            )
        // Unlike pauseAll, only a success flag comes back, not the affected tasks.
        return result?.getBoolean("result_is_succeed", false) ?: false
    }

    /**更新任务失败状态**/
    fun updateTransferFailed(data: DalneTiaTransfer): Boolean {
        val params = Bundle()
        params.putParcelable("params_cloud_belrafen_transfer", data)
        val result =
            GlobalContext.getContext().contentResolver.call(
                contentUri,
                "method_updateTransferFailed",
                null,
                params
            )
        return result?.getBoolean("result_is_succeed", false) ?: false
    }

    /**更新任务成功状态**/
    fun updateTransferSucceed(data: DalneTiaTransfer): Boolean {
        // The failed, succeed and progress updates differ only in the method string; each sends
        // the same task object under the same key.
        val params = Bundle()
        params.putParcelable("params_cloud_belrafen_transfer", data)
        val result =
            GlobalContext.getContext().contentResolver.call(
                contentUri,
                "method_updateTransferSucceed",
                null,
                params
            )
        return result?.getBoolean("result_is_succeed", false) ?: false
    }

    /**更新任务进度到数据库**/
    fun updateProgress(data: DalneTiaTransfer): Boolean {
        val params = Bundle()
        params.putParcelable("params_cloud_belrafen_transfer", data)
        val result =
            GlobalContext.getContext().contentResolver.call(
                contentUri,
                "method_updateProgress",
                null,
                params
            )
        return result?.getBoolean("result_is_succeed", false) ?: false
    }

    /**更新任务状态到数据库**/
    fun updateStatus(id: String, status: Int): Boolean {
        val params = Bundle()
        // Unlike the object-based updates, only the id and the new status are sent.
        params.putString("params_cloud_belrafen_transfer_id", id)
        params.putInt("params_transfer_status", status)
        val result =
            GlobalContext.getContext().contentResolver.call(
                contentUri,
                "method_updateStatus",
                null,
                params
            )
        return result?.getBoolean("result_is_succeed", false) ?: false
    }
}
