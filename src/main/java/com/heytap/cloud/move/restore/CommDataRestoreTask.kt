/*
 * Accounts for the common-data file during restore without applying it: a non-empty file counts as
 * one item, and applying it simply marks that item complete so progress reaches its total.
 */
package com.heytap.cloud.move.restore

import cloud.zenvevia.files.BackupListener

//主要是用户的共同数据，包含Android的sdkInt,coloros版本，area location区域
internal class CommDataRestoreTask : RestoreTask() {
    override fun parseCount(content: String): Int {
        return if (content.length > 0) 1 else 0
    }

    override fun applyContent(content: String, listener: BackupListener) {
        //此备份无需恢复，只回调填充进度
        setCompleteCount(getMaxCount())
        listener.onCodeReceived(getCompleteCount())
    }

    override fun getTag(): String {
        return "CloudBRRestoreComm"
    }

    override fun getConfigFileName(): String {
        return "cloud_comm_data.config"
    }

}
