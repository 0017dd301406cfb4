/*
 * Before passing the request on, uploads any stored item-id/global-id pairs for this module and
 * the current account. It stops the chain only when that upload is answered with 429 or 403.
 * performMatchId reads the records from a RoomMatchIdRepository, packs each one as an
 * item_Id/global_Id pair and sends them with performRecurrence, and intercept then inspects the
 * HTTP code. An empty store, an exception from the request and any other response code all let the
 * chain proceed.
 */
package com.cloud.framework.agent.common.interceptor

import account.manager.CloudAccountManager
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.metadata.api.data.EncryptType
import com.cloud.base.commonsdk.basecore.data.json.JsonPacketFactory
import ipc.callbacks.Interceptor2
import utils.CloudLog
import app.matchid.MatchIdRepository
import app.matchid.RoomMatchIdRepository
import network.AgentRequest
import network.HttpResponse
import agent.param.MatchIdParameter
import com.cloud.base.commonsdk.basecore.data.PacketArray
import com.google.gson.JsonElement

/**
 * 同步Id匹配拦截器
 * @param moduleName sync module name
 */
class MatchIdInterceptor(private val moduleName: String, private val metadataRequest: AgentRequest, private var path: String): Interceptor2 {
    private val TAG = "MatchIdInterceptor"

    /**
     * Created per interceptor instance; every query is made by module name and account name.
     */
    private var recordStore: MatchIdRepository = RoomMatchIdRepository()

    private fun performMatchId() : HttpResponse? {
        val module = moduleName
        val accountName = CloudAccountManager.getInstance().accountName2
        val confirmEntityList = recordStore.queryMatchIds(module, accountName)
        //没有需要匹配的数据
        if (confirmEntityList.isEmpty()) {
            return null
        }
        CloudLog.error(TAG, "loadRecurrenceMatchId not null !! module:$module  size:${confirmEntityList.size}")
        val kvArray = JsonPacketFactory.getInstance().newKvArray()
        for (item in confirmEntityList) {
            val kvData = JsonPacketFactory.getInstance().newKv()
            kvData.putString("item_Id", item.itemId)
            kvData.putString("global_Id", item.globalId)
            kvArray.add(kvData)
        }
        var response : HttpResponse? = null
        // insertMatchIds runs only after performRecurrence returns. Any exception is logged, and
        // the method returns whatever response was assigned, which is null if the request itself
        // threw.
        try {
            response = metadataRequest.performRecurrence(MatchIdParameter(moduleName, kvArray as PacketArray<JsonElement>, path,
                EncryptType.V3))
            CloudLog.debug(TAG, "performRecurrenceMatchId response=" + response.content)
            CloudLog.error(TAG,"clearRecurrenceMatchId moudle:$module  accountName:$accountName ")
            //清除上传的数据，防止下一次失败之后一直重复上报
            recordStore.insertMatchIds(confirmEntityList)
        } catch (e: java.lang.Exception) {
            CloudLog.error(TAG, e.toString())
        }
        return response
    }

    override fun intercept(chain: Interceptor2.Chain): InterceptResult {
        val httpResponse = performMatchId()
        if (httpResponse != null) {
            // Only these two codes build a new result and stop the chain. Other codes, including
            // other failures, are not turned into errors.
            if (httpResponse.code == 429) {
                CloudLog.warn(TAG, "intercept net matchId error code " + httpResponse.code)
                val result: InterceptResult = InterceptResult()
                result.code = InterceptResult.errorCurrentLimit
                return result
            } else if (httpResponse.code == 403) {
                CloudLog.warn(TAG, "intercept net matchId error code " + httpResponse.code)
                val result: InterceptResult = InterceptResult()
                result.code = InterceptResult.errorForbidden
                return result
            }
        }
        return chain.proceed(chain.request())
    }
}
