/*
 * Declares how sync match ids are stored and read back per account and module, either from raw
 * packet arrays or from ready-made entities.
 */
package app.matchid

import com.cloud.base.commonsdk.basecore.data.PacketArray
import com.heytap.cloud.storage.db.entity.SyncConfirmEntity

interface MatchIdRepository {
    /**
     * 保存matchIds
     */
    fun saveMatchIds(accountId: String, module: String, operation: String, matchIds: PacketArray<*>?)
    /**
     * Takes entities that are already built, unlike saveMatchIds, which builds them from packets.
     */
    fun insertMatchIds(matchIdEntity: List<SyncConfirmEntity>)
    /**
     *  查询指定模块的诶matchIds
     */
    fun queryMatchIds(module: String, accountId: String): List<SyncConfirmEntity>


}
