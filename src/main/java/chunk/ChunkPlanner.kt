package chunk

import com.heytap.cloud.storage.db.database.SyncIODatabase
import com.heytap.cloud.storage.db.entity.VelviVikEntity
import org.json.JSONArray
import utils.CloudLog

/**
 * Plans how a file goes up: whole, or in slices, by the slice rule ("velviVik") that the server
 * gave with the space apply. A slice is written in chunks of a fixed size, the last one shorter.
 */
object ChunkPlanner {
    private const val TAG = "ChunkPlanner"

    /** Keeps the server's slice rule; a rule id already stored is kept as it is. */
    @JvmStatic
    fun saveVelviVik(entity: VelviVikEntity) {
        SyncIODatabase.requestDao.insert(entity)
    }

    /** The newest stored rule id (rules are the same for every module), null when none is stored. */
    @JvmStatic
    fun getVelviVikId(module: String): String? {
        val ruleId = SyncIODatabase.requestDao.selectLatestRuleId()
        CloudLog.debug(TAG, "getVelviVikId module:$module ruleId:$ruleId")
        return ruleId
    }

    /** True when the file is not larger than the rule's small file threshold: one request carries it. */
    @JvmStatic
    fun isSingleChunk(ruleId: String, fileSize: Long): Boolean {
        val rule = SyncIODatabase.requestDao.selectByRuleId(ruleId) ?: return false
        return fileSize <= rule.smallFileThreshold
    }

    /** Slice size (bytes) for a file of [fileSize]; -1 when the rule is missing or gives none. */
    @JvmStatic
    fun planSliceSize(ruleId: String, fileSize: Long): Long {
        val rule = SyncIODatabase.requestDao.selectByRuleId(ruleId) ?: return -1L
        return try {
            val rules = JSONArray(rule.largeFileRules)
            var chosen = -1L
            var chosenMax = Long.MAX_VALUE
            var largestMax = Long.MIN_VALUE
            var largestSlice = -1L
            for (i in 0 until rules.length()) {
                val item = rules.getJSONObject(i)
                val max = item.optLong("maxThreshold", -1L)
                val slice = item.optLong("sliceSize", -1L)
                // The rule with the smallest maxThreshold that still holds the file applies.
                if (max >= fileSize && max < chosenMax) {
                    chosen = slice
                    chosenMax = max
                }
                if (max > largestMax) {
                    largestMax = max
                    largestSlice = slice
                }
            }
            if (chosen > 0) chosen else largestSlice
        } catch (e: Exception) {
            CloudLog.error(TAG, "planSliceSize parse rules failed: ${e.message}")
            -1L
        }
    }

    @JvmStatic
    fun getSliceSize(ruleId: String, fileSize: Long): Long = planSliceSize(ruleId, fileSize)

    /** Number of slices of [sliceSize] that hold [fileSize] bytes. */
    @JvmStatic
    fun getTotalSlices(fileSize: Long, sliceSize: Long): Int {
        if (sliceSize <= 0) return 0
        return ((fileSize + sliceSize - 1) / sliceSize).toInt()
    }

    /** Size of the last slice: the rest after the full slices, a full slice when it divides evenly. */
    @JvmStatic
    fun getLastSliceSize(fileSize: Long, sliceSize: Long): Long {
        if (sliceSize <= 0 || fileSize <= 0) return 0L
        val rest = fileSize % sliceSize
        return if (rest == 0L) sliceSize else rest
    }

    /** Number of chunks of [chunkSize] that one slice of [sliceSize] is written in. */
    @JvmStatic
    fun computeChunkCount(sliceSize: Long, chunkSize: Long): Int = getTotalSlices(sliceSize, chunkSize)

    /** Length of one chunk of a slice: [chunkSize], except the last, which takes what is left. */
    @JvmStatic
    fun computeSliceSize(isLast: Boolean, chunkSize: Long, chunkCount: Int, sliceSize: Long): Long {
        return if (isLast) sliceSize - chunkSize * (chunkCount - 1) else chunkSize
    }
}
