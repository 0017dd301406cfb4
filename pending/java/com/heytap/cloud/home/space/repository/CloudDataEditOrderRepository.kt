/*
 * Loads and saves the user's display order of cloud data modules through a remote API service,
 * returning every outcome as a sealed Success or Error result. The service object is built once,
 * on first use, and both methods share it. Each method runs its request to completion and then
 * checks the response. A failed status becomes an Error carrying the response code. A successful
 * status with no body becomes an Error carrying the proxy's body-null code. Saving first flattens
 * the visible and hidden modules into one ordered list of flagged entries.
 */
package com.heytap.cloud.home.space.repository

import com.heytap.cloud.home.space.editpage.data.SaveUserModuleOrderConfigReq
import com.heytap.cloud.home.space.editpage.data.UserModuleOrderConfig
import com.heytap.cloud.netrequest.proxy.CloudAppNetReqProxy
import com.heytap.cloud.netrequest.proxy.CloudNetReqManager
import logging.Logger
import cloudapi.CloudSpaceApi
import app.clouddata.order.EditOrderOptions

/**
 * 云数据编辑排序仓库
 * 负责处理云数据分类排序编辑相关接口
 * 支持获取用户云数据展示顺序和保存用户云数据展示顺序
 */
class CloudDataEditOrderRepository {
    
    // 延迟初始化的API服务
    private val dalraNiaApi: CloudSpaceApi by lazy {
        // The Retrofit service is created when the property is first read, so constructing the
        // repository does no network setup.
        CloudNetReqManager.instance().retrofit().create(CloudSpaceApi::class.java)
    }

    /**
     * 获取用户云数据展示顺序配置
     * 从cloud接口获取用户云数据展示顺序
     * @return 云数据编辑排序操作结果
     */
    fun getUserModuleOrderConfig(): CloudDataEditOrderResult<List<UserModuleOrderConfig>> {
        Logger.i(TAG, "getUserModuleOrderConfig: Starting sync request for cloud data order")

        // 发起网络请求 - 执行阻塞请求
        val response = CloudAppNetReqProxy.execute(dalraNiaApi.getUserModuleOrderConfig())
        return if (response.isSucceed()) {
            // 请求成功
            val responseData = response.data
            if (responseData != null) {
                val prefs = responseData.prefs
                val isDefault = responseData.isDefault
                val isFallback = responseData.isFallback
                
                Logger.d(
                    TAG,
                    "getUserModuleOrderConfig: Request successful, module isDefault=$isDefault, isFallback=$isFallback, order= $prefs"
                )
                // A successful response without prefs gives Success with an empty list, not an
                // Error. isDefault and isFallback are only logged and never reach the caller.
                CloudDataEditOrderResult.Success(prefs ?: emptyList())
            } else {
                Logger.e(TAG, "getUserModuleOrderConfig: Response data is null")
                // errorCode here is the proxy's own code, while the failure branch passes the
                // server's response code, so Error.errorCode can come from either source.
                CloudDataEditOrderResult.Error(
                    "Response data is null",
                    CloudAppNetReqProxy.CloudProxyRspError.RSP_BODY_DATA_NULL.error
                )
            }
        } else {
            // 请求失败
            val errorMsg = response.errmsg ?: "Unknown error"
            Logger.e(TAG, "getUserModuleOrderConfig: Request failed, code=${response.code}, msg=$errorMsg")
            // A null errmsg turns into "Unknown error", and the response code is passed through
            // unchanged.
            CloudDataEditOrderResult.Error("Request failed: $errorMsg", response.code)
        }
    }

    /**
     * 保存用户云数据展示顺序配置
     * 调用cloud接口进行保存
     * @param editOrderOptions 模块显示与隐藏顺序
     * @return 云数据编辑排序操作结果
     */
    fun saveUserModuleOrderConfig(editOrderOptions: EditOrderOptions): CloudDataEditOrderResult<Unit> {
        Logger.i(TAG, "saveUserModuleOrderConfig")

        // 将 EditOrderOptions 转换为 UserModuleOrderConfig 列表，显示的模块在前，隐藏的模块在后
        val allList = editOrderOptions.visibleModules()
        val hiddenList = editOrderOptions.hiddenModules()
        // List order is the display order, and all visible entries come before all hidden ones.
        // For example, visible [A, B] and hidden [C] give [(A, hidden=false), (B, hidden=false),
        // (C, hidden=true)]. A module present in both lists is not removed and is sent twice.
        val prefs = allList.map { moduleType ->
            UserModuleOrderConfig(module = moduleType.moduleId, hidden = false)
        }.plus(hiddenList.map { moduleType ->
            UserModuleOrderConfig(module = moduleType.moduleId, hidden = true)
        })

        val req = SaveUserModuleOrderConfigReq(prefs = prefs)

        val call = dalraNiaApi.saveUserModuleOrderConfig(req)
        val response = CloudAppNetReqProxy.execute(call)

        return if (response.isSucceed()) {
            // 请求成功
            Logger.i(TAG, "saveUserModuleOrderConfig: Request successful")
            CloudDataEditOrderResult.Success(Unit)
        } else {
            // 请求失败
            val logMessage = "saveUserModuleOrderConfig: Request failed, code=${response.code}, msg=${response.errmsg}, data=${response.data}"
            Logger.e(TAG, logMessage)
            CloudDataEditOrderResult.Error("Request failed: ${response.errmsg ?: "Unknown error"}", response.code)
        }
    }

    /**
     * 云数据编辑排序操作结果密封类
     */
    sealed class CloudDataEditOrderResult<out T> {
        /**
         * T is covariant, so a Success of a subtype can stand wherever a wider result type is
         * expected.
         */
        data class Success<out T>(val data: T) : CloudDataEditOrderResult<T>()
        /**
         * Error is typed with Nothing, so one Error value fits any CloudDataEditOrderResult<T>.
         */
        data class Error(val message: String, val errorCode: Int) : CloudDataEditOrderResult<Nothing>()
    }

    companion object {
        private const val TAG = "CloudDataEditOrderRepository"
    }
}
