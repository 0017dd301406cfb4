/*
 * Declares a Room database at schema version 4, the target of the 3-to-4 migration, with
 * CloudIOFile, sync record, slice and sync state tables; caching and DAO access come from
 * CloudDataBase.
 */
package com.heytap.aldator.libcommon.db;

import app.cloud.db.CloudSliceFile;
import app.cloud.db.SyncStateEntity;

import androidx.room.Database;

import record.SyncRecordEntity;

import com.heytap.cloudkit.libsync.service.CloudIOFile;

@Database(entities = {CloudIOFile.class, SyncRecordEntity.class, CloudSliceFile.class, SyncStateEntity.class}, version = 4, exportSchema = false)
public abstract class CloudPrivateBase extends CloudDataBase {
}
