/*
 * Runs cloud sync requests one per module, keeping in-flight requests in pendingRequests and
 * clearing each from RequestCache when it ends. enqueueRequest turns away a request whose module,
 * alias or related calendar module is already in flight. Otherwise it queues the request, starts
 * process protection and hands it to the module's agent through performSync. onSyncFinished must
 * follow each request's end: it removes the request and, when the queue empties, lifts protection
 * and schedules a self-kill check. A failed hand-off is finished at once so protection is not left
 * on.
 */
package sync.scheduler

import android.content.Context
import android.text.TextUtils
import app.lifecycle.SelfKillUtils
import app.lifecycle.SelfProtectManager
import app.sync.track.SyncTracker
import cloud.dalvetec.request.CloudSyncRequest
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.agent.common.MetaScheduleRequest
import com.cloud.framework.schedule.impl.syncManager.agent.SyncAgentManager
import com.cloud.framework.schedule.impl.syncManager.policy.SyncPolicy
import status.StatusPrefUtils
import utils.CloudLog
import java.util.concurrent.ConcurrentLinkedQueue

class RequestScheduler(private val context: Context, private var syncPolicy: SyncPolicy) {
    companion object {
    }

    private val pendingRequests = ConcurrentLinkedQueue<CloudSyncRequest>()
    private var appContext: Context = context

    /**
     * Returns true once the request is handed to its module agent, not when the sync completes. An
     * empty module name, a missing agent or a disabled module returns false before anything is
     * sent.
     */
    private fun performSync(request: CloudSyncRequest): Boolean {
        if (CloudLog.printLogEnabled) {
            CloudLog.debug("SchedulerExecutor2", "new call")
        }
        val moduleName = request.module
        if (TextUtils.isEmpty(moduleName)) {
            CloudLog.warn("SchedulerExecutor2", "sync work call, but moduleName is empty.")
            return false
        }
        val agent = SyncAgentManager.get2(appContext).getModuleAgent(moduleName)
        if (agent == null) {
            CloudLog.error("SchedulerExecutor2", "error agent null moduleName:$moduleName")
            return false
        }
        val moduleEnableStatus: Boolean = StatusPrefUtils.getBoolean3(context, moduleName)
        if (!moduleEnableStatus) {
            CloudLog.warn("SchedulerExecutor2", "sync work call, but module is not enable.")
            return false
        }
        val syncType = request.syncType
        CloudLog.debug("SchedulerExecutor2", "SyncWork call module = $moduleName; syncType = $syncType")
        CloudLog.info("ScheduleTask", "onPerformSync module==" + moduleName + "，syncType==" + syncType)
        // Copies the request's identifiers and conditions into the agent's request type; a null
        // modules list stays null, otherwise a mutable copy is passed.
        val scheduleRequest = MetaScheduleRequest(request.requestId, moduleName, request.requestSource,
                request.networkType, request.isCharging, syncType, request.hasSubType(),
                request.retryTimes, request.modules?.toMutableList())
        agent.handleRequest(scheduleRequest)
        SyncTracker.trackTaskExecute(moduleName, syncType)
        CloudLog.info("SchedulerExecutor2", "SyncWork call data =1 hasNext return")
        return true
    }

    val isIdle: Boolean
        get() = pendingRequests.isEmpty()

    /**
     * 判断module1和module2是否存在从属关系
     *
     * @param module1 第一个
     * @param module2 第二个
     * @return true:有从属关系
     */
    fun isRelyModule(module1: String, module2: String): Boolean {
        // The pairs are symmetric: isRelyModule("calendar", "calendar_group") and its reverse are
        // true, as is a module against itself, while ("calendar", "calendar_share") is false.
        val isRely = when (module1) {
            "calendar", "calendar_group" -> "calendar_group" == module2 || "calendar" == module2
            "calendar_share", "calendar_group_share" -> "calendar_group_share" == module2 || "calendar_share" == module2
            else -> false
        }
        if (isRely) {
            CloudLog.info("SchedulerExecutor2", "isRelyModule true: module1 = $module1, module2 = $module2")
        }
        return isRely
    }

    /**
     * 移除已结束的请求，队列为空时解除保护并检查是否需要结束进程
     *
     * @param request CloudSyncRequest
     */
    fun onSyncFinished(request: CloudSyncRequest) {
        pendingRequests.remove(request)
        RequestCache.removeRequest(request)
        val size = pendingRequests.size
        // Protection is lifted only when the last in-flight request ends, so overlapping syncs
        // keep the process protected until all of them finish.
        if (size == 0) {
            SelfProtectManager.getInstance(appContext).removeProtect("type_sync_data")
            SelfKillUtils.scheduleKillCheck()
        }
    }

    fun cancelModule(module: String) {
        // The concurrent queue's iterator tolerates onSyncFinished removing entries during the
        // loop.
        for (req in pendingRequests) {
            val requestModule = req.module
            if (!TextUtils.isEmpty(requestModule) && module == requestModule) {
                onSyncFinished(req)
            }
        }
    }

    /**
     * 排队同步请求
     *
     * @param requestCloud CloudSyncRequest
     */
    @Synchronized
    fun enqueueRequest(requestCloud: CloudSyncRequest): Boolean {
        var isPush: Boolean
        // An equal request already in flight is not run again. In that case the method only nudges
        // the module when its agent is not ready, and still returns true.
        val isDuplicate = pendingRequests.contains(requestCloud)
        if (!isDuplicate) {
            val iterator = pendingRequests.iterator()
            val group = SyncAgentManager.get2(appContext)
            while (iterator.hasNext()) {
                val item = iterator.next()
                val moduleName = item.module
                if (!TextUtils.isEmpty(moduleName)
                        && (moduleName == requestCloud.module || group.resolveAlias(moduleName) == group.resolveAlias(requestCloud.module)
                                || isRelyModule(moduleName, requestCloud.module))) {
                    CloudLog.warn("SchedulerExecutor2", "executing req: $item")
                    CloudLog.warn("SchedulerExecutor2", "new add req:$requestCloud")
                    // A conflicting entry older than its commit time plus delay plus 60 s is
                    // dropped, yet this call still returns false, so the new request gets in only
                    // on a later attempt. For example, commitTime 10,000 and executeDelay 2,000
                    // become stale after 72,000.
                    if (System.currentTimeMillis() > (item.commitTime + item.executeDelay + 60000)) {
                        pendingRequests.remove(item)
                    }
                    SyncTracker.trackTaskIsRunning(moduleName, "1")
                    return false
                }
            }
            CloudLog.warn("SchedulerExecutor2", "push success request:$requestCloud")
            pendingRequests.add(requestCloud)
            val manager = SelfProtectManager.getInstance(appContext)
            manager.startProtect("type_sync_data")
            // The request is queued and protected before the hand-off so that a failure can undo
            // both through onSyncFinished; the method returns true even when performSync fails.
            isPush = performSync(requestCloud)
            if (!isPush) {
                syncPolicy.removeRequest(requestCloud)
                onSyncFinished(requestCloud)
            }
        } else {
            val agent = AgentManager.getAgent(requestCloud.module)
            val ready = agent?.isReady == true
            if (!ready) {
                CloudLog.warn("SchedulerExecutor2", "isRunning = false module:" + requestCloud.module)
                syncPolicy.sendModuleFlagMessage(requestCloud.module, requestCloud.requestSource)
            }
            SyncTracker.trackTaskIsRunning(requestCloud.module, "1")
            CloudLog.warn("SchedulerExecutor2", "push escape, size:" + pendingRequests.size + " mExecutingSyncRequests contains request: " + requestCloud)
        }
        return true
    }
}
