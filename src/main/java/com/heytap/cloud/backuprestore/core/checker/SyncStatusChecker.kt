/*
 * Checks a sync record's upload time, space type, integral point and QPS, in that order, stopping
 * at the first failure.
 */
package com.heytap.cloud.backuprestore.core.checker

import backup.checker.AutoBackupIntegralPointCheck
import backup.checker.AutoBackupQpsCheck
import backup.checker.CheckSpaceTypeCheck
import backup.checker.PacketMaxTimeCheck
import com.cloud.base.commonsdk.backup.data.db.entity.SyncStatusBean

class SyncStatusChecker(private val syncRecord: SyncStatusBean) : CheckImpl() {

    init {
        //上传时长
        checkList.add(PacketMaxTimeCheck(syncRecord))
        //空间类型
        checkList.add(CheckSpaceTypeCheck(syncRecord))
        //积分槽
        checkList.add(AutoBackupIntegralPointCheck(syncRecord))
        checkList.add(AutoBackupQpsCheck(syncRecord, true))
    }
}
