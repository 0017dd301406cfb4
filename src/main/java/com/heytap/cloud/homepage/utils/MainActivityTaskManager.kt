/*
 * Keeps a per-task count of live main activities so that an entering activity can decide whether
 * to stay. For the same activity, handleLauncherEntry must run before increaseActivityCount,
 * because otherwise the activity's own count would make it restart itself. decreaseActivityCount
 * undoes an increase for the same task id.
 */
package com.heytap.cloud.homepage.utils

import android.app.Activity
import android.content.Intent
import com.heytap.cloud.commonbase.utils.ActivityUtils
import utils.CloudLog

/**
 * Counts the main activities alive in each task. A launcher entry that is not the task root is
 * finished, and an entry into a task that already holds one is relaunched into that task.
 */
object MainActivityTaskManager {

        /**
         * Maps each task id to its count. Entries are never removed, so a task that drops back to
         * zero keeps a 0 entry.
         */
        private val activityCountMap: HashMap<Int, Int> by lazy {
                HashMap()
        }

        /**
         * Finishes the activity and starts a copy of its intent with NEW_TASK and CLEAR_TOP plus
         * the original referrer. If the activity has no intent, it only finishes.
         */
        private fun restartActivity(activity: Activity) {
                CloudLog.warn("MainActivityTaskManager", "restartActivity")
                activity.finish()
                activity.intent?.let {
                        val intent = Intent(it).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        }
                        val referrer = ActivityUtils.getReferrer(activity)
                        ActivityUtils.putReferrer(intent, referrer)
                        activity.startActivity(intent)
                }
        }

        fun increaseActivityCount(activity: Activity) {
                val taskId = activity.taskId
                activityCountMap[taskId] = getActivityCount(taskId) + 1
        }

        fun getActivityCount(taskId: Int) = activityCountMap.get(taskId) ?: 0

        fun handleLauncherEntry(activity: Activity): Boolean {
                // The return inside let leaves handleLauncherEntry at once with true. Otherwise
                // this evaluates to false, as it also does when the intent or its component is
                // null.
                var restarted = activity.intent?.component?.let {
                        if (it.className == "com.heytap.cloud.home.ui.CloudLauncherActivity" && !activity.isTaskRoot) {
                                CloudLog.warn("MainActivityTaskManager", "from launcher, finish")
                                activity.finish()
                                return true
                        }
                        false
                } ?: false
                // Example: a second main activity entering task 12, where the count is already 1,
                // is finished and relaunched.
                if (!restarted && getActivityCount(activity.taskId) > 0) {
                        restartActivity(activity)
                        restarted = true
                }
                return restarted
        }

        fun decreaseActivityCount(activity: Activity) {
                val taskId = activity.taskId
                // A decrease without a matching increase stores -1, which handleLauncherEntry
                // still reads as no restart.
                activityCountMap[taskId] = getActivityCount(taskId) - 1
        }
}
