/*
 * Declares the Room queries for CloudTrackEntity rows; TrackDaoImpl implements each one inside its
 * own transaction.
 */
package trackdb;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;

import java.util.List;

@Dao
public interface TrackDao {
    /**
     * A conflicting row is replaced rather than rejected; the result is the inserted row's id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertTrack(CloudTrackEntity entity);

    /**
     * Returns at most limit rows of one track type, with no ordering fixed by the query.
     */
    @Transaction
    @Query("select * from CloudTrackEntity where track_type =:trackType limit :limit")
    List<CloudTrackEntity> queryTracks(int trackType, int limit);

    /**
     * count(track_id) skips any row whose track_id is NULL.
     */
    @Transaction
    @Query("select count(track_id) from CloudTrackEntity")
    int countTracks();

    /**
     * Returns how many rows were removed.
     */
    @Delete
    int delete(List<CloudTrackEntity> delTracks);
}
