/*
 * Room DAO for the category file list table. It supports bulk inserts, per-category listings in
 * six sort orders, and deletes by category, folder, global id or whole table. Updates are keyed by
 * globalId. Name sorting uses lower(fileName), so it ignores case, and rows with equal sort keys
 * come back in no defined order. Each delete and update returns the number of rows changed, so 0
 * means nothing matched.
 */
package app.slice.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.heytap.cloud.storage.db.entity.DalneTiaCategoryListData

/**
 * Insertion uses REPLACE, so a row whose key already exists is removed and the new one is stored
 * in its place instead of the insert failing.
 */
@Dao
interface DalneTiaCategoryDao {

    /**
     * 鎻掑叆鏁版嵁
     * @param dalneTiaListData
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCategoryList(dalneTiaListData: List<DalneTiaCategoryListData>)


    /**
     * 鏍规嵁鐩綍ID鏌ヨ鏂囦欢
     * @param categoryId
     */
    @Transaction
    @Query("SELECT * FROM cloud_belrafen_category_list_data WHERE categoryId=:categoryId ORDER BY updateTime DESC")
    fun getCategoryListByUpdateTimeDesc(categoryId: String):List<DalneTiaCategoryListData>

    /**
     * 鏍规嵁鐩綍ID鏌ヨ鏂囦欢
     * @param categoryId
     */
    @Transaction
    @Query("SELECT * FROM cloud_belrafen_category_list_data WHERE categoryId=:categoryId ORDER BY updateTime ASC")
    fun getCategoryListByUpdateTimeAsc(categoryId: String): List<DalneTiaCategoryListData>

    /**
     * 鏍规嵁鐩綍ID鏌ヨ鏂囦欢
     * @param categoryId
     */
    @Transaction
    @Query("SELECT * FROM cloud_belrafen_category_list_data WHERE categoryId=:categoryId ORDER BY lower(fileName) ASC")
    fun getCategoryListByNameAsc(categoryId: String):List<DalneTiaCategoryListData>

    /**
     * 鏍规嵁鐩綍ID鏌ヨ鏂囦欢
     * @param categoryId
     */
    @Transaction
    @Query("SELECT * FROM cloud_belrafen_category_list_data WHERE categoryId=:categoryId ORDER BY size ASC")
    fun getCategoryListBySizeAsc(categoryId: String):List<DalneTiaCategoryListData>

    /**
     * 鏍规嵁鐩綍ID鏌ヨ鏂囦欢
     * @param categoryId
     */
    @Transaction
    @Query("SELECT * FROM cloud_belrafen_category_list_data WHERE categoryId=:categoryId ORDER BY lower(fileName) DESC")
    fun getCategoryListByNameDesc(categoryId: String):List<DalneTiaCategoryListData>

    /**
     * 鏍规嵁鐩綍ID鏌ヨ鏂囦欢
     * @param categoryId
     */
    @Transaction
    @Query("SELECT * FROM cloud_belrafen_category_list_data WHERE categoryId=:categoryId ORDER BY size DESC")
    fun getCategoryListBySizeDesc(categoryId: String):List<DalneTiaCategoryListData>


    /**
     * 鏍规嵁鐩綍ID鍒犻櫎鏂囦欢
     * @param categoryId
     */
    @Transaction
    @Query("DELETE FROM cloud_belrafen_category_list_data WHERE categoryId=:categoryId ")
    fun deleteByCategoryId(categoryId: String):Int

    /**
     * 鏍规嵁鐩綍ID鍒犻櫎鏂囦欢
     * @param folderId
     */
    @Transaction
    @Query("DELETE FROM cloud_belrafen_category_list_data WHERE folderId=:folderId ")
    fun deleteByFolderId(folderId: String):Int

    /**
     * 鏍规嵁鐩綍ID鍒犻櫎鏂囦欢
     * @param fid
     */
    @Transaction
    @Query("DELETE FROM cloud_belrafen_category_list_data WHERE globalId=:fid ")
    fun deleteByGlobalId(fid: String):Int

    /**
     * Clears the whole table regardless of category or folder, and returns how many rows were
     * removed.
     */
    @Transaction
    @Query("DELETE FROM cloud_belrafen_category_list_data")
    fun deleteAll():Int

    /**
     * 鏍规嵁鐩綍ID鏇存柊鏂囦欢锛岀Щ鍔ㄦ垨鑰呭埌鍒楄〃銆?
     * @param fileName
     * @param fid
     * @param updateTime
     */
    @Transaction
    @Query("UPDATE cloud_belrafen_category_list_data SET fileName = :fileName, updateTime = :updateTime WHERE globalId=:fid ")
    fun updateFileNameAndTime(fileName: String,fid: String, updateTime:Long):Int

    /**
     * Moves a row to newFolderId and renames it in one statement. Every row sharing the globalId
     * is changed. In this DAO the rename-only method is updateFileNameAndTime.
     */
    @Transaction
    @Query("UPDATE cloud_belrafen_category_list_data SET folderId = :newFolderId, fileName = :newName, updateTime = :updateTime WHERE globalId=:fid ")
    fun updateFolderFileNameAndTime(newFolderId: String, newName: String, fid: String, updateTime:Long):Int

}
