package com.heytap.aldator.libcommon.db;

import app.cloud.db.CloudSliceFile;
import app.cloud.db.SyncStateEntity;

import androidx.room.Database;

import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import record.SyncRecordEntity;

import trackdb.TrackDao;
import trackdb.TrackDaoImpl;

/**
 * The public database (cloudkit_public.db), which also holds the SDK's track rows. Version 4 is the
 * last step of the public migration chain.
 */
@Database(entities = {CloudIOFile.class, SyncRecordEntity.class, CloudSliceFile.class, SyncStateEntity.class, CloudTrackEntity.class}, version = 4, exportSchema = false)
public abstract class CloudPublicBase extends CloudDataBase {

    private volatile TrackDao trackDao;

    /**
     * The track DAO is the tree's own TrackDaoImpl (not abstract, so Room writes no second copy).
     */
    public TrackDao trackDao() {
        if (trackDao == null) {
            synchronized (this) {
                if (trackDao == null) {
                    trackDao = new TrackDaoImpl(this);
                }
            }
        }
        return trackDao;
    }
}
