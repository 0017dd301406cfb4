/*
 * Keeps sync match ids in a Room-backed table through one SyncConfirmDao taken when the repository
 * is constructed. saveMatchIds turns each packet of an array into a SyncConfirmEntity and writes
 * the batch in one insertAll call. queryMatchIds reads the rows back by module and account.
 */
package app.matchid

import com.cloud.base.commonsdk.basecore.data.Packet
import com.cloud.base.commonsdk.basecore.data.PacketArray
import com.heytap.cloud.storage.db.database.ConfirmDataBase
import com.heytap.cloud.storage.db.entity.SyncConfirmEntity
import app.context.GlobalContext
import utils.CloudLog
import app.slice.dao.SyncConfirmDao

class RoomMatchIdRepository : MatchIdRepository {
    private val dao: SyncConfirmDao

    init {
        // The database is obtained from the global context, so that context must be ready before
        // this class is constructed.
        val dataBase = ConfirmDataBase.getInstance(context = GlobalContext.getContext())
        dao = dataBase.confirmDao()
    }

    /**
     *  查询指定模块的诶matchIds
     */
    override fun queryMatchIds(module: String, accountId: String): List<SyncConfirmEntity> {
        return dao.selectByModuleAndAccount( module, accountId)
    }

    override fun saveMatchIds(accountId: String, dataType: String, operation: String, array: PacketArray<*>?) {
        // The guard avoids building the log string, which prints the whole array, when logging is
        // off.
        if (CloudLog.printLogEnabled)
            CloudLog.debug(TAG, "persistMatchId operation=$operation dataType=$dataType matchIds=$array")
        //把get出来的matchids接到一个集合里
        array?.let {
            val sycConfirms = mutableListOf<SyncConfirmEntity>()
            for (i in 0 until it.size()) {
                // Every element must be a Packet, or this cast throws and nothing from the batch
                // is inserted.
                val packet: Packet<*> = it.get(i) as Packet<*>
                val itemId = (packet.getString("itemId"))
                val globalId = packet.getString("globalId")
                sycConfirms.add(
                    SyncConfirmEntity(
                        localId = (null),
                        module = dataType,
                        accountId = accountId,
                        itemId = itemId,
                        globalId = globalId,
                        operation = operation
                    )
                )
            }
            CloudLog.error(TAG, "insertMatchId moudle:${dataType}  accountName:$accountId  size:${sycConfirms.size}")
            //插入matchids到数据库
            dao.insertAll(entities = sycConfirms)
        }

    }

    /**
     * Hands the given entities straight to the DAO's deleteConfirms.
     */
    override fun insertMatchIds(matchIdEntity: List<SyncConfirmEntity>) {
        dao.deleteConfirms(matchIdEntity)
    }

    companion object {
        private const val TAG = "MatchIdByRoom"
    }
}
