/*
 * Stores track events of any type other than NORMAL as rows in a shared local database and uploads
 * them in batches. track hands each event to TrackUploader.insertTrack on a worker thread. commit,
 * when network requests are enabled, counts stored rows on a worker thread and uploads once the
 * server's batch size is reached, or at once when forced. A batch is deleted only after a
 * successful upload, and a full batch triggers another round. The enable flag starts from the
 * cloud config in init and can be overridden by setEnableReport.
 */
package cloud.evlato;

import android.app.Application;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.aldator.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libcommon.db.CloudDataBaseType;
import com.heytap.aldator.libcommon.db.CloudPublicBase;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.track.CloudTrackType;

import cloud.talrolor.CloudAppContext;
import log.AldaTorLogUtil;
import thread.ThreadManager;
import trackdb.TrackDao;

import java.util.List;

/**
 * 日志类埋点写入数据库并批量上传
 *
 */
public class TrackDispatcher implements TrackAgent {
    /**
     * Only commit checks this gate; track writes to the database regardless.
     */
    private boolean mEnableRequestNet;

    /**
     * Holder idiom: the DAO is fetched from the public database on first use of getTrackDao, not
     * when the dispatcher is built.
     */
    private static class DaoHolder {
        public static final TrackDao dao = ((CloudPublicBase) CloudDataBase.getInstance(CloudDataBaseType.PUBLIC)).trackDao();
    }

    private TrackDao getTrackDao() {
        return DaoHolder.dao;
    }

    private static void writeTrack(TrackEvent event) {
        TrackUploader.insertTrack(event);
    }

    private void commitTracks(boolean forceUpload) {
        CloudServerConfig serverConfig = CloudAppContext.getServerConfig();
        // The same value serves as both upload threshold and batch size; without a server config
        // it falls back to 300.
        int minTrackUploadCount = (serverConfig == null) ? 300 : serverConfig.minUploadCount;
        if (forceUpload) {
            uploadTracks(minTrackUploadCount);
            return;
        }
        // A non-forced commit uploads only once the stored count reaches the batch size, so 120
        // rows against a size of 300 wait for a later commit.
        int queryCount = getTrackDao().countTracks();
        AldaTorLogUtil.logDebug("CloudTrack", "commit queryCount = " + queryCount + ",minTrackUploadCount = " + minTrackUploadCount);
        if (queryCount < minTrackUploadCount) {
            return;
        }
        uploadTracks(minTrackUploadCount);
    }

    @WorkerThread
    private void uploadTracks(int minTrackUploadCount) {
        // Only LOG-type rows are read, at most minTrackUploadCount per batch.
        List<CloudTrackEntity> trackEntities = getTrackDao().queryTracks(CloudTrackType.LOG.ordinal(), minTrackUploadCount);
        AldaTorLogUtil.logDebug("CloudTrack", "query size = " + trackEntities.size() + ",minTrackUploadCount = " + minTrackUploadCount);
        if (trackEntities.isEmpty()) {
            return;
        }
        boolean uploadResult = TrackUploader.uploadTracks(trackEntities);
        AldaTorLogUtil.logDebug("CloudTrack", "upload result = " + uploadResult);
        // On failure the rows stay in the database for the next commit.
        if (!uploadResult) {
            return;
        }
        int deleteResult = getTrackDao().delete(trackEntities);
        AldaTorLogUtil.logDebug("CloudTrack", "delete result = " + deleteResult);
        // A full batch means more rows may remain, so the method recurses: 650 rows with a size of
        // 300 go up as 300, 300, then 50, and the short batch ends the loop. A delete that removes
        // nothing also ends it, so the same rows are not resent in a loop.
        if (deleteResult > 0 && trackEntities.size() == minTrackUploadCount) {
            // 继续上传
            uploadTracks(minTrackUploadCount);
        }
    }

    @Override
    public void track(TrackEvent event) {
        // Insertion goes through a content resolver, so it runs off the caller's thread.
        ThreadManager.execute(() -> writeTrack(event));
    }

    @Override
    public void commit(boolean forceUpload) {
        AldaTorLogUtil.logDebug("CloudTrack", "commit mEnableRequestNet = " + mEnableRequestNet + "forceUpload = " + forceUpload);
        // This is checked on the caller's thread, before any database work is queued.
        if (!mEnableRequestNet) {
            return;
        }
        ThreadManager.execute(() -> commitTracks(forceUpload));
    }

    @Override
    public void setEnableReport(boolean enabled) {
        this.mEnableRequestNet = enabled;
    }

    @Override
    public void init(Application application, boolean isDebug) {
        CloudConfig cloudConfig = CloudAppContext.getCloudConfig();
        if (cloudConfig == null) {
            return;
        }
        // The current flag is kept when no cloud config is available.
        this.mEnableRequestNet = cloudConfig.isEnableRequestNet();
    }
}
