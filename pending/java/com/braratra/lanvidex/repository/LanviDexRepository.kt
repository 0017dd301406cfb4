/*
 * Loads the offline resource records of one app from the local database on the IO dispatcher and
 * stores them in the shared LanviDexCache under that app id.
 */
package com.braratra.lanvidex.repository

import baserepository.BaseRepository
import com.braratra.lanvidex.core.LanviDexCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.offline.dao.LanviDexResDao

class LanviDexRepository : BaseRepository() {

    /**
     * Resolved through the getter delegate to the DAO of LanviDexDatabase.db.
     */
    private val localCache: LanviDexResDao? by getter { LanviDexDatabase.db.lanviDexResDao() }

    suspend fun addLocalCache(appId: String) {
        withContext<Unit>(Dispatchers.IO) {
            // the cache is updated even when no records are available
            localCache?.queryRecordsByApp(appId)
                .apply {
                    // Inside apply, this is the query result, or null when localCache is null, so
                    // addCache receives null in that case.
                    LanviDexCache.instance.addCache(appId, this)
                }
        }
    }

    companion object
}
