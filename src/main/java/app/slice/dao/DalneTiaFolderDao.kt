/*
 * Room DAO for the folder list table, where each row is a file or directory under a parent
 * folderId. Every listing by parent sorts by isDir DESC first, so directories (isDir 1) come
 * before files. The second sort key is time, name or size. Name order uses localized collation,
 * unlike the category DAO's lower(fileName). Rows are addressed by globalId for renames, moves,
 * size updates, single lookups and deletes, and each update or delete returns the number of rows
 * it changed.
 */
package app.slice.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.heytap.cloud.storage.db.entity.DalneTiaFolderListData

/**
 * A method name shared with the category DAO does different work here: updateFolderFileNameAndTime
 * only renames, while updateFolderMoveAndRename also moves. Size updates touch only directory
 * rows, so a call with a file's globalId returns 0 and changes nothing. getFolderByGlobalId
 * returns null when no row has that globalId.
 */
@Dao
interface DalneTiaFolderDao {

    /**
     * 鎻掑叆鏁版嵁
     * @param dalneTiaListData
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFolderList(dalneTiaListData: List<DalneTiaFolderListData>)

    /**
     * Single-row counterpart of insertFolderList with the same REPLACE rule: an existing row with
     * the same key is deleted and this one is written instead.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFolder(dalneTiaListData: DalneTiaFolderListData)
    /**
     * 鏍规嵁鐩綍ID鏌ヨ鏂囦欢
     * @param folderId
     */
    @Transaction
    @Query("SELECT * FROM cloud_belrafen_folder_list_data WHERE folderId=:folderId ORDER BY isDir DESC, updateTime DESC" )
    fun getFoldersByUpdateTimeDesc(folderId: String):List<DalneTiaFolderListData>

    /**
     * 鏍规嵁鐩綍ID鏌ヨ鏂囦欢
     * @param folderId
     */
    @Transaction
    @Query("SELECT * FROM cloud_belrafen_folder_list_data WHERE folderId=:folderId ORDER BY isDir DESC, updateTime ASC" )
    fun getFoldersByUpdateTimeAsc(folderId: String):List<DalneTiaFolderListData>

    /**
     * 鏍规嵁鐩綍ID鏌ヨ鏂囦欢
     * @param folderId
     */
    @Transaction
    @Query("SELECT * FROM cloud_belrafen_folder_list_data WHERE folderId=:folderId ORDER BY isDir DESC, fileName collate localized ASC" )
    fun getFoldersByNameAsc(folderId: String):List<DalneTiaFolderListData>

    /**
     * 鏍规嵁鐩綍ID鏌ヨ鏂囦欢
     * @param folderId
     */
    @Transaction
    @Query("SELECT * FROM cloud_belrafen_folder_list_data WHERE folderId=:folderId ORDER BY isDir DESC, fileName collate localized DESC" )
    fun getFoldersByNameDesc(folderId: String):List<DalneTiaFolderListData>

    /**
     * 鏍规嵁鐩綍ID鏌ヨ鏂囦欢
     * @param folderId
     */
    @Transaction
    @Query("SELECT * FROM cloud_belrafen_folder_list_data WHERE folderId=:folderId ORDER BY isDir DESC, size ASC" )
    fun getFoldersBySizeAsc(folderId: String):List<DalneTiaFolderListData>

    /**
     * 鏍规嵁鐩綍ID鏌ヨ鏂囦欢
     * @param folderId
     */
    @Transaction
    @Query("SELECT * FROM cloud_belrafen_folder_list_data WHERE folderId=:folderId ORDER BY isDir DESC, size DESC" )
    fun getFoldersBySizeDesc(folderId: String):List<DalneTiaFolderListData>

    /**
     * 鏍规嵁鐩綍ID鍒犻櫎鏂囦欢
     * @param folderId
     */
    @Transaction
    @Query("DELETE FROM cloud_belrafen_folder_list_data WHERE folderId=:folderId " )
    fun deleteByFolderId(folderId: String):Int

    /**
     * 鏍规嵁鐩綍ID鍒犻櫎鏂囦欢
     * @param fid
     */
    @Transaction
    @Query("DELETE FROM cloud_belrafen_folder_list_data WHERE globalId=:fid " )
    fun deleteByGlobalId(fid: String):Int

    /**
     * Empties the table for every parent folder. After this, getFolderByGlobalId returns null for
     * any id and every listing is empty.
     */
    @Transaction
    @Query("DELETE FROM cloud_belrafen_folder_list_data" )
    fun deleteAll():Int

    /**
     * 鏍规嵁鐩綍ID鏇存柊鏂囦欢澶瑰悕绉板強淇敼鏃堕棿銆?
     * @param fileName
     * @param fid
     * @param updateTime 鏂囦欢鏇存柊鏃堕棿
     */
    @Transaction
    @Query("UPDATE cloud_belrafen_folder_list_data SET fileName = :fileName, updateTime = :updateTime WHERE globalId=:fid " )
    fun updateFolderFileNameAndTime(fileName: String,fid: String, updateTime:Long):Int

    /**
     * 鏍规嵁鐩綍ID鏇存柊鏂囦欢澶癸紝绉诲姩鏂囦欢澶样鍚嶉噸鍛藉悕銆?
     * @param newFolderId
     * @param newName
     * @param fid 鏂囦欢澶筰D
     * @param updateTime 鏂囦欢鏇存柊鏃堕棿
     */
    @Transaction
    @Query("UPDATE cloud_belrafen_folder_list_data SET folderId = :newFolderId, fileName = :newName, updateTime = :updateTime WHERE globalId=:fid " )
    fun updateFolderMoveAndRename(newFolderId: String, newName: String, fid: String, updateTime:Long):Int

    /**
     * 鏌ヨ瀛愭枃浠跺す
     * @param folderId
     */
    @Transaction
    @Query("SELECT * FROM cloud_belrafen_folder_list_data WHERE folderId=:folderId AND isDir = 1" )
    fun getSubFolders(folderId: String):List<DalneTiaFolderListData>

    /**
     * Updates the size of a folder.
     * @param fid 鏂囦欢澶筰D
     * @param count
     */
    @Transaction
    @Query("UPDATE cloud_belrafen_folder_list_data SET size = :count WHERE globalId=:fid AND isDir = 1" )
    fun updateFolderSize(fid: String, count: Long):Int

    /**
     * 鏍规嵁閫傞厤id鍊煎尮閰嶈祫婧怚D
     * @param fid
     */
    @Transaction
    @Query("SELECT * FROM cloud_belrafen_folder_list_data WHERE globalId=:fid")
    fun getFolderByGlobalId(fid: String):DalneTiaFolderListData?

}
