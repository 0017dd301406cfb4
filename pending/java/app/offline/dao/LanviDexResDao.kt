/*
 * Room DAO over offline_pkg_res_record that reads resource records per app and package. It removes
 * one package in order: its cached resources and rows first, then its directory on disk and its
 * package state.
 */
package app.offline.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import app.support.CloudLog
import app.support.OfflinePackages
import com.braratra.lanvidex.core.LanviDexCache
import com.braratra.lanvidex.db.entity.LanviDexResRecord

@Dao
interface LanviDexResDao {
    @Query("SELECT * FROM offline_pkg_res_record WHERE appId = :appId and pkgId = :pkgId")
    fun queryRecords(appId:String, pkgId:Int) : List<LanviDexResRecord>?

    @Query("SELECT * FROM offline_pkg_res_record WHERE appId = :appId")
    fun queryRecordsByApp(appId:String) : List<LanviDexResRecord>

    @Query("DELETE FROM  offline_pkg_res_record WHERE appId = :appId and pkgId = :pkgId")
    fun deleteRecords(appId:String, pkgId:Int)

    /**
     * Room runs the whole body in one database transaction, so the row delete rolls back if a
     * later step throws; the directory and package cleanup are not database work and are not
     * undone.
     */
    @Transaction
    fun runInTransaction(appId:String, pkgId:Int) {
        cacheAndDelete(appId, pkgId)
        // The numeric package id is appended straight onto the offline directory path; for
        // example, id 42 gives that path followed by 42.
        val packageDir = OfflinePackages.getOfflineDirPath() + pkgId
        CloudLog.netService.deleteDir(packageDir)
        OfflinePackages.cleanPackage(appId, pkgId)
    }

    private fun cacheAndDelete(appId:String, pkgId:Int) {
        val resRecords = queryRecords(appId, pkgId)
        // With no records nothing is cleared or deleted here, but runInTransaction still removes
        // the directory and cleans the package.
        if (resRecords.isNullOrEmpty()) {
            return
        }
        LanviDexCache.getInstance().clearCache(appId, resRecords)
        deleteRecords(appId, pkgId)
    }
}
