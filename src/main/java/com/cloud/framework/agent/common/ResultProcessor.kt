/*
 * Turns JSON response text into PageInfo and ActionStore results. Each public parser runs the text
 * through JsonParser, wraps the tree in a key-value packet from JsonPacketFactory and reads its
 * "data" object; when that object is missing, the result is returned with its default fields.
 * parseSyncResult sorts "items" entries by their "cmd" into add, update and delete arrays. It then
 * turns two id lists into extra delete entries, using Gson with the nested TypeToken classes.
 * parseItemInfo relies on parseLongSafely, so a bad index does not throw.
 */
package com.cloud.framework.agent.common

import utils.CloudLog
import com.cloud.framework.agent.common.data.ActionStore
import com.cloud.framework.agent.common.data.PageInfo
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.cloud.base.commonsdk.basecore.data.Packet
import com.cloud.base.commonsdk.basecore.data.PacketArray
import com.cloud.base.commonsdk.basecore.data.json.JsonPacketFactory

object ResultProcessor {
    /**
     * Returns null for null or empty text and for text that is not a valid long, logging the
     * NumberFormatException; for example "42" gives 42, while "4x" gives null.
     */
    private fun parseLongSafely(durationStr: String?): Long? {
        var duration: Long? = null
        if (durationStr.isNullOrEmpty()) {
            return null
        }
        try {
            duration = durationStr.toLong()
        } catch (e: NumberFormatException) {
            CloudLog.error("ResultProcessor", "parseLong error: $e")
        }
        return duration
    }

    fun parsePageInfo(json: String): PageInfo {
        val pageInfo = PageInfo()

        val parse = JsonParser().parse(json)
        val factory = JsonPacketFactory.getInstance()
        val packet = factory.newKv().parse(parse)
        // A missing "data" object, or a missing "final" flag below it, stops parsing early,
        // leaving sessionId and the page fields at their PageInfo defaults.
        val data = packet.getKV("data") ?: return pageInfo

        val isFinal = data.getBoolean("final") ?: return pageInfo
        pageInfo.isFinal = isFinal

        pageInfo.sessionId = data.getString("sessionId") ?: ""

        val page = data.getKV("page")
        if (page != null) {
            // Both page values arrive as strings and go straight through toInt, so a non-numeric
            // value throws NumberFormatException out of this method, unlike the guarded index in
            // parseItemInfo.
            pageInfo.itemIndex = page.getString("itemIndex").toInt()
            pageInfo.totalItemCount = page.getString("totalItemCount").toInt()
        }

        return pageInfo
    }

    fun parseItemInfo(json: String): PageInfo {
        val pageInfo = PageInfo()

        val parse = JsonParser().parse(json)
        val factory = JsonPacketFactory.getInstance()
        val packet = factory.newKv().parse(parse)
        val data = packet.getKV("data") ?: return pageInfo

        val isFinal = data.getBoolean("final") ?: return pageInfo
        pageInfo.isFinal = isFinal

        val sessionId = data.getString("sessionId")
        pageInfo.sessionId = sessionId ?: ""

        // The index sits directly under "data", not under a "page" object. Unparseable text stores
        // -1, while a missing key leaves the default untouched.
        val itemIndex = data.getString("itemIndex")
        if (itemIndex != null) {
            pageInfo.itemIndex = parseLongSafely(itemIndex)?.toInt() ?: -1
        }

        return pageInfo
    }

    fun parseSyncResult(json: String): ActionStore<PacketArray<*>> {
        val actionStore: ActionStore<PacketArray<*>> = ActionStore()
        val parse = JsonParser().parse(json)
        val factory = JsonPacketFactory.getInstance()
        val packet = factory.newKv().parse(parse)
        val data = packet.getKV("data") ?: return actionStore
        val add = factory.newKvArray()
        val delete = factory.newKvArray()
        val update = factory.newKvArray()
        val deleteBySync = factory.newKvArray()
        // Each item carries a "cmd" and a nested "data" packet; any cmd other than add, update or
        // del is silently dropped.
        val items: PacketArray<*>? = data.getKVAsArray("items")
        if (items != null && items.size() > 0) {
            val total = items.size()
            var i = 0
            while (i < total) {
                val item = items.get(i)
                val cloudObject = item.getKV("data")
                val cmd = item.getString("cmd")
                if ("add" == cmd) {
                    add.add(cloudObject)
                } else if ("update" == cmd) {
                    update.add(cloudObject)
                } else if ("del" == cmd) {
                    val itemId = item.getString("itemId")
                    val globalId = item.getString("globalId")
                    // The del case writes the item-level ids into the nested packet itself, so
                    // each delete entry has an itemId and a globalId.
                    cloudObject.putString("itemId", itemId)
                    cloudObject.putString("globalId", globalId)
                    delete.add(cloudObject)
                }
                i++
            }
        }
        // The global-id array is serialized back to JSON text and read by Gson as a list of
        // strings; on a syntax error the list is logged and skipped. Each non-null id becomes a
        // delete entry with a null itemId, appended after the item deletes.
        val delGids: PacketArray<*>? = data.getKVAsArray("delGIds")
        if (delGids != null && delGids.size() > 0) {
            var gidList: java.util.ArrayList<String?>? = null
            try {
                val jsonString = delGids.toT().toString()
                gidList = Gson().fromJson(jsonString, GidListTypeToken().type)
            } catch (e: JsonSyntaxException) {
                CloudLog.error("ResultProcessor", "JsonSyntaxException error")
            }
            if (gidList != null) {
                for (g in gidList) {
                    if (g != null) {
                        val trashItem = factory.newKv()
                        trashItem.putString("itemId", null)
                        trashItem.putString("globalId", g)
                        delete.add(trashItem)
                    }
                }
            }
        }
        // Same conversion as above under the "syncDelGids" key, but the entries go to a separate
        // array stored through setSyncDeleted.
        val syncDelGids: PacketArray<*>? = data.getKVAsArray("syncDelGids")
        if (syncDelGids != null && syncDelGids.size() > 0) {
            var syncGidList: java.util.ArrayList<String?>? = null
            try {
                val jsonString = syncDelGids.toT().toString()
                syncGidList = Gson().fromJson(jsonString, SyncDelGidListTypeToken().type)
            } catch (e: JsonSyntaxException) {
                CloudLog.error("ResultProcessor", "JsonSyntaxException error")
            }

            if (syncGidList != null) {
                for (g in syncGidList) {
                    if (g != null) {
                        val trashItem = factory.newKv()
                        trashItem.putString("itemId", null)
                        trashItem.putString("globalId", g)
                        deleteBySync.add(trashItem)
                    }
                }
            }
        }
        // Only non-empty arrays are assigned, so an empty category leaves that ActionStore field
        // at its default.
        if (add != null && add.size() > 0) actionStore.added = add
        if (delete != null && delete.size() > 0) actionStore.deleted = delete
        if (update != null && update.size() > 0) actionStore.updated = update
        if (deleteBySync != null && deleteBySync.size() > 0) actionStore.setSyncDeleted(
            deleteBySync
        )
        return actionStore
    }

    /**
     * These tokens keep the generic List<String?> type for Gson at runtime; Gson builds an
     * ArrayList for a List type.
     */
    class GidListTypeToken : TypeToken<List<String?>?>()
    class SyncDelGidListTypeToken : TypeToken<List<String?>?>()
}
