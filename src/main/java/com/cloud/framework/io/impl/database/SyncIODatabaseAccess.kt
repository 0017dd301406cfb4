package com.cloud.framework.io.impl.database

import app.slice.dao.FileTransferTaskDao
import com.heytap.cloud.storage.db.database.SyncIODatabase

/** The transfer database and its task DAO as this package's DAO implementation names them. */
internal val SyncIODatabase.Companion.instance: SyncIODatabase
    get() = SyncIODatabase.database

internal val SyncIODatabase.transferRecordDao: FileTransferTaskDao
    get() = getTransferRecordDao()
