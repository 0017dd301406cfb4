/*
 * Measures disk usage of directories grouped by business name and reports it as one tracking
 * event, at most once per 24-hour window. track hands the work to a background thread, where
 * trackInternal first checks and stamps the last report time in a key-value store. It then wraps
 * each path list in business beans, has LocalSpaceUtils fill sizes and counts, and sends the
 * resulting string map under the "development" category. Any exception on that thread is logged
 * and dropped, so callers never see a failure.
 */
package app.performance.spacetrack

import app.context.GlobalContext
import utils.CloudLog
import com.heytap.cloud.performance.memory.filespace.bean.CloudBusinessSpaceTrackBean
import com.heytap.cloud.performance.memory.filespace.bean.CloudDirSpaceTrackBean
import kv.store.CachedKvStore
import thread.ThreadUtils
import track.CloudTrackManagerV3

/**
 * 文件空间统计和上报
 */
object LocalSpaceTracker {
    private const val TAG: String = "CloudLocalSpaceTracker"
    private const val EVENT_ID: String = "local_space_track"
    /**
     * Store key holding the time, in milliseconds, of the last run that passed the daily check.
     */
    private const val LAST_TRACK_TIME_KEY: String = "key_track_local_space"
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    private const val TRACK_COOLDOWN_MS: Long = 24L * 60 * 60 * 1000 // 24小时

    /**
     * 异步触发本地空间统计，不阻塞调用方线程
     */
    @JvmStatic
    fun track(inputHashMap: HashMap<String, List<String>>?) {
        // Returns at once; a null map is passed along and ends up as an event with no entries.
        ThreadUtils.execute(Runnable { trackInternal(inputHashMap) })
    }

    private fun trackInternal(inputHashMap: HashMap<String, List<String>>?) {
        try {
            // The timestamp is written by this check before any stats are gathered, so a run that
            // fails later still uses up the day's slot.
            if (!shouldTrackToday()) return
            CloudLog.debug(
                TAG,
                "local_space_track start, modules: " + (if (inputHashMap != null) inputHashMap.size else 0)
            )
            // Null for a null or empty input; buildTrackMap then returns an empty map, and that
            // empty map is still sent.
            val businessMap = buildBusinessBeans(inputHashMap)
            val trackMap = buildTrackMap(businessMap)
            CloudTrackManagerV3.getInstance()
                .track("development", EVENT_ID, trackMap)
        } catch (e: Exception) {
            CloudLog.error(TAG, "track error: " + e.message)
        }
    }

    private fun shouldTrackToday(): Boolean {
        val context = GlobalContext.getContext()
        val lastTrackTime =
            CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").getLong(LAST_TRACK_TIME_KEY, -1L)
        val now = System.currentTimeMillis()
        // -1 means no run was recorded. The gap must be strictly greater: last = 1,000 and now =
        // 86,401,000 gives exactly 86,400,000, so no report.
        if (lastTrackTime == -1L || (now - lastTrackTime) > TRACK_COOLDOWN_MS) {
            CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info").putLong(LAST_TRACK_TIME_KEY, now)
            return true
        }
        return false
    }

    private fun buildBusinessBeans(raw: Map<String, List<String>>?): HashMap<String, CloudBusinessSpaceTrackBean>? {
        if (raw == null || raw.isEmpty()) return null
        val businessMap = HashMap<String, CloudBusinessSpaceTrackBean>()
        for (entry in raw.entries) {
            val bizName: String = entry.key
            val paths = entry.value
            // Businesses with a null or empty path list are left out; if every list is empty the
            // result is an empty map, not null.
            if (paths.isNullOrEmpty()) continue
            val businessBean = CloudBusinessSpaceTrackBean(bizName)
            for (path in paths) {
                // Each path becomes its own dir bean, so a path listed twice is walked and counted
                // twice.
                businessBean.dirList.add(CloudDirSpaceTrackBean(path))
            }
            businessMap.put(bizName, businessBean)
        }
        return businessMap
    }

    private fun buildTrackMap(inputHashMap: HashMap<String, CloudBusinessSpaceTrackBean>?): HashMap<String, String> {
        val startMs = System.currentTimeMillis()
        val trackMap = HashMap<String, String>()
        if (inputHashMap == null || inputHashMap.isEmpty()) {
            CloudLog.warn(TAG, "inputHashMap is empty")
            return trackMap
        }

        for (entry in inputHashMap.entries) {
            val stats: CloudBusinessSpaceTrackBean =
                LocalSpaceUtils.computeBusinessStats(entry.value)
            // The value is the bean's toString output after the stats were filled in.
            trackMap.put(entry.key, stats.toString())
        }

        val costMs = System.currentTimeMillis() - startMs
        CloudLog.debug(TAG, "collectTrackMap cost: " + costMs + " ms")
        // Added after the business entries, so a business named "cost" would be overwritten by the
        // timing.
        trackMap.put("cost", "$costMs ms")

        // Detailed dumps happen only when secondary logging is on; values are split into
        // 1000-character pieces so long bean strings are not cut off.
        if (CloudLog.secondaryLogEnabled) for (entry in trackMap.entries) {
            CloudLog.debug(TAG, """${entry.key}
""")
            LocalSpaceUtils.logLongMessage(TAG, entry.value)
        }
        return trackMap
    }
}
