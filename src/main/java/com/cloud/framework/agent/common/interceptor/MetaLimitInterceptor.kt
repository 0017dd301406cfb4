/*
 * Gates the rest of the chain on the agent's limit controller. When onIntercepted, called with the
 * module name and -1, returns false, the limited result is reported to the service and returned
 * without calling chain.proceed. Otherwise the downstream result is returned unchanged.
 */
package com.cloud.framework.agent.common.interceptor

import android.annotation.SuppressLint
import android.os.Bundle
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.data.InterceptResult
import ipc.callbacks.Interceptor2
import utils.CloudLog

/**
 * 版本限制拦截器
 * @param agent 同步客户端
 */
class MetaLimitInterceptor(private val agent: BaseGalleryAgent,private val limitType: Int) : Interceptor2 {

    @SuppressLint("LongLogTag")
    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        CloudLog.debug(TAG, "intercept ${agent.getModuleName()} id ${agent.request.id} type ${agent.request.type}")
        var result: InterceptResult = InterceptResult()
        // onIntercepted receives the fresh result, and its return value decides whether to
        // continue. The error text sent below is read from that same result.
        if (!agent.limitController.onIntercepted(result, agent.getModuleName(), -1)) {
            // 回调受限的结果
            val resultMsg = Bundle().apply {
                putBoolean("handle_msg_result", false)
                putString("handle_msg_result_msg", result.getErrorMsg())
            }
            // Requests of kind 1 report the limit with message 8. All others use message 5, the
            // same message BackupInterceptor2 sends with its final result.
            if (chain.request().kind == 1) {
                agent.serviceConnector.sendSyncMessage(8, resultMsg)
            } else {
                agent.serviceConnector.sendSyncMessage(5, resultMsg)
            }
            CloudLog.warn(TAG, "intercept limit error ${result.code}")
        } else {
            result = chain.proceed(chain.request())
        }
        return result
    }

    companion object {
        private const val TAG = "MetaLimitInterceptor"
    }
}
