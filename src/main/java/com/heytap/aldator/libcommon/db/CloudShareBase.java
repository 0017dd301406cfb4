package com.heytap.aldator.libcommon.db;

import app.cloud.db.CloudSliceFile;
import app.cloud.db.SyncStateEntity;

import androidx.room.Database;

import record.SyncRecordEntity;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

/**
 * The share database (cloudkit_share.db). Version 2 is the last step of the share migration chain;
 * its CloudShareBase_Impl is in the tree.
 */
@Database(entities = {CloudIOFile.class, SyncRecordEntity.class, CloudSliceFile.class, SyncStateEntity.class}, version = 2, exportSchema = false)
public abstract class CloudShareBase extends CloudDataBase {
}
