/*
 * Keeps a process-wide list of SelfHttpInfoProvider callbacks and asks them, in registration
 * order, for a file's custom HTTP info. The first non-null answer wins. CopyOnWriteArrayList lets
 * iteration run while other threads register.
 */
package app.transfer.http

import backuprestore.transfer.SelfHttpInfoProvider
import cloud.bralanix.CloudIoLog
import com.cloud.framework.io.api.TransferSelfHttpInfo
import com.heytap.cloud.storage.db.entity.FileTaskInfo
import java.util.concurrent.CopyOnWriteArrayList

/**
 * @Desc: 外部依赖协议帮助类
 */
object TransferSelfHttpHelper {

    private val callbacks = CopyOnWriteArrayList<SelfHttpInfoProvider>()

    fun registerCallback(transferSelfHttpCallBack: SelfHttpInfoProvider) {
        // Equal providers are skipped, so registering twice does not add a second query.
        if (!callbacks.contains(transferSelfHttpCallBack)) {
            CloudIoLog.warn(
                TAG,
                "add transferSelfHttpCallBack:$transferSelfHttpCallBack"
            )
            callbacks.add(transferSelfHttpCallBack)
        }
    }

    /**
     * 解析http传输信息
     */
    fun resolveHttpInfo(transferFile: FileTaskInfo): TransferSelfHttpInfo? {
        var transferSelfHttpInfo: TransferSelfHttpInfo? = null
        // With no callbacks, or when every callback returns null, the result is null and callers
        // fall back to default routing.
        for (callBack in callbacks) {
            transferSelfHttpInfo = callBack.getHttpInfo(transferFile)
            if (transferSelfHttpInfo != null) {
                break
            }
        }
        return transferSelfHttpInfo
    }

    private const val TAG = "TransferSelfHttpHelper"
}
