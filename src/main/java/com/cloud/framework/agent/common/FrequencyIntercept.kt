/*
 * Throttles an action per module and reason using a persisted last run time, per-day count and
 * date, stored under keys built from module plus reason; intercept either runs the action and
 * records it, or skips it and reports the interception.
 */
package com.cloud.framework.agent.common

import android.text.format.DateFormat
import utils.CloudLog
import com.heytap.cloud.storage.datastore.DataStoreKeys
import com.heytap.cloud.storage.datastore.DatastoreHelper
import kotlinx.coroutines.runBlocking

object FrequencyIntercept {
    private var TAG = "FrequencyIntercept"

    /**
     * Returns true when skipped. With thresold 3, a call 30 s after the last run, or with count 3
     * on the same day, is blocked; the first call on a new day resets count to 0, runs despite the
     * minute gap and stores count 1.
     */
    fun intercept(module: String, reason: String, thresold: Int, action: () -> Unit): Boolean {
        var isIntercepted = false
        // runBlocking blocks the calling thread until all datastore reads and writes finish.
        runBlocking {
            val dataStoreName = DataStoreKeys.agentDataStoreName
            val lastTime = DatastoreHelper.getLong(dataStoreName, DataStoreKeys.NET_CHANGE_TIME_KEY + module + reason)
            var count = DatastoreHelper.getLong(dataStoreName, DataStoreKeys.NET_CHANGE_COUNT_KEY + module + reason)
            val now = System.currentTimeMillis()
            val formatter = DateFormat.format("yyyy-MM-dd", now).toString()
            val lastDate = DatastoreHelper.getString(dataStoreName, DataStoreKeys.NET_CHANGE_DATE_KEY + module + reason)
            // 距上次执行超过一分钟且当天次数未达上限，或已跨天时才执行
            if ((now - lastTime > 60000 && count < thresold) || formatter != lastDate) {
                CloudLog.warn(getTag(), "FrequencyIntercept resume $module $reason")
                if (formatter != lastDate) {
                    CloudLog.warn(getTag(), "FrequencyIntercept switch date $formatter $lastDate ")
                    count = 0L
                }
                // The action runs before anything is stored, so if it throws, no time, date or
                // count is written and the exception leaves intercept.
                action.invoke()
                DatastoreHelper.putLong(dataStoreName, DataStoreKeys.NET_CHANGE_TIME_KEY + module + reason, now)
                if (lastDate != formatter) {
                    DatastoreHelper.putString(dataStoreName, DataStoreKeys.NET_CHANGE_DATE_KEY + module + reason, formatter)
                }
                DatastoreHelper.putLong(dataStoreName, DataStoreKeys.NET_CHANGE_COUNT_KEY + module + reason, count + 1)
            } else {
                CloudLog.warn(getTag(), "FrequencyIntercept intercepter $module $reason")
                isIntercepted = true
            }
        }
        return isIntercepted
    }

    fun getTag(): String {
        return this.TAG
    }
}
