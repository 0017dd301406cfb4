/*
 * Combines the per-module results stored in the request into one overall code and logs it. It
 * returns without calling chain.proceed, so nothing runs after it in the chain. Only a failure
 * caused by something other than the rate limit or an invalid token counts as a normal failure.
 */
package com.cloud.module.cloudbackup.impl.agent.interceptor

import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.module.cloudbackup.impl.agent.CloudBackupAgent
import ipc.callbacks.Interceptor2
import utils.CloudLog

class AllModuleFinishInterceptor(private val request: CloudBackupAgent.ChildAgentRequest) : Interceptor2 {

    companion object {
        private val TAG = "AllModuleFinishInterceptor"
    }

    /*
     result完成状态：
     1. success:所有子模块都成功
     2. errorChildAgentHasNormalFail:有子模块失败，且有失败原因不是限流或token失效
     3. errorChildAgentHasNoNormalFail:有子模块失败，且失败原因都是限流或token失效
     */
    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        // hasFailed: 是否有子模块失败了
        val hasFailed = request.mChildSyncResult.filter { entry -> entry.value != InterceptResult.success }.isNotEmpty()
        // 是否有子模块因限流和token失效以外的原因失败
        val nomalFail = request.mChildSyncResult.filter { entry -> (entry.value != InterceptResult.success && entry.value != InterceptResult.errorCurrentLimit && entry.value != InterceptResult.errorInvalidToken) }.isNotEmpty()
        val result = InterceptResult()
        // An empty result map gives success. For example, sms=success and
        // calllogs=errorCurrentLimit makes hasFailed true and nomalFail false, so the result is
        // errorChildAgentHasNoNormalFail.
        result.code = when {
            !hasFailed -> InterceptResult.success
            nomalFail -> InterceptResult.errorChildAgentHasNormalFail
            else -> InterceptResult.errorChildAgentHasNoNormalFail
        }
        CloudLog.info(TAG, "result = ${result.code}")
        return result
    }

}
