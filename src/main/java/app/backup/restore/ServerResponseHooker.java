/*
 * Counts failed server responses and pauses backup/restore once five failures have arrived, each
 * within an hour of the previous one. lastErrorTime and errorCount are shared static state,
 * changed only under the class lock: recordFailedResponse holds it explicitly, and the
 * synchronized resetCounter takes the same lock.
 */
package app.backup.restore;

import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;

/**
 * 服务器请求反馈数据拦截
 */
public class ServerResponseHooker {
    private static long lastErrorTime;
    private static int errorCount;

    /**
     * 重置连续错误反馈的统计
     */
    public static synchronized void resetCounter() {
        lastErrorTime = 0;
        errorCount = 0;
    }

    public static void recordFailedResponse(CloudAppBaseResponse<?> response) {
        if (response == null || response.isSucceed()) {
            return;
        }

        synchronized (ServerResponseHooker.class) {
            long now = System.currentTimeMillis();

            // 距上次错误反馈超过1小时则重新计数
            if (Math.abs(now - lastErrorTime) > 60 * 60 * 1000) {
                resetCounter();
            }

            errorCount = errorCount + 1;
            lastErrorTime = now;

            // 次数超过限制
            if (errorCount >= 5) {
                BackupRestoreLog.e("ServerRespHooker",
                        "increase counter = " + errorCount + ", rsp: " + response.toString());
                BackupRestoreCoreManager.INSTANCE.pauseBackupRestore(
                        102, BackupRestoreCode.CREATOR.sameUrlServerOverMax());
                // Reset after pausing so the next failure begins a new run of five.
                resetCounter();
            }
        }
    }
}
