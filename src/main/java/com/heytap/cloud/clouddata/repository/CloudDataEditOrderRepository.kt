/*
 * Reads and saves the user's module order and hidden flags through a CloudDataApi service built
 * from the default Retrofit instance. Each request runs through RequestExecutor.execute, and its
 * response becomes a Result2: Success with data, or Error with a message and a code. Saving
 * flattens the displayed and hidden lists into one ordered list with a hidden flag per entry.
 */
package com.heytap.cloud.clouddata.repository

import app.cloud.api.CloudDataApi
import app.clouddata.order.EditOrderOptions
import utils.CloudLog
import app.netrequest.RetrofitProvider
import app.netrequest.RequestExecutor.execute
import com.heytap.cloud.clouddata.data.SaveUserModuleOrderConfigReq
import com.heytap.cloud.clouddata.data.UserModuleOrderConfig

/**
 * 编辑排序 Repository
 * 处理模块排序和隐藏屏蔽相关的业务逻辑
 */
class CloudDataEditOrderRepository {
    
    /**
     * API 服务实例
     */
    private val dalraNiaApi: CloudDataApi by lazy {
        // Built on first use and reused for every later request made by this repository instance.
        RetrofitProvider.getInstance().defaultRetrofit.create(CloudDataApi::class.java)
    }
    
    /**
     * 获取用户模块排序配置
     *
     * @return Result包装的模块排序配置列表
     */
    fun getUserModuleOrderConfig(): Result2<List<UserModuleOrderConfig>> {
        CloudLog.debug(TAG, "getUserModuleOrderConfig: Starting sync request for cloud data order")
        val call = dalraNiaApi.userModuleOrderConfig
        val baseResponse = execute(call)
        
        // Three outcomes: success with data gives prefs, or an empty list when prefs is null;
        // success without data gives Error code -100004; failure gives the server code with errmsg
        // or "Unknown error".
        return if (baseResponse.isSucceed) {
            val data = baseResponse.data
            if (data != null) {
                CloudLog.warn(TAG,"getUserModuleOrderConfig: Request successful, module isDefault=${data.isDefault}, isFallback=${data.isFallback}, order= ${data.prefs}")
                Result2.Success(data.prefs ?: emptyList())
            } else {
                CloudLog.error(TAG, "getUserModuleOrderConfig: Response data is null")
                Result2.Error("Response data is null", -100004)
            }
        } else {
            val errorMsg = baseResponse.errmsg ?: "Unknown error"
            CloudLog.error(TAG, "getUserModuleOrderConfig: Request failed, code=${baseResponse.code}, msg=$errorMsg")
            Result2.Error("Request failed: $errorMsg", baseResponse.code)
        }
    }
    
    /**
     * 保存用户模块排序配置
     * 将展示列表和隐藏列表转换为单个列表保存
     *
     * @param editOrderOptions 包含展示列表和隐藏列表的编辑结果
     * @return Result包装的保存结果
     */
    fun saveUserModuleOrderConfig(editOrderOptions: EditOrderOptions): Result2<Unit> {
        CloudLog.debug(TAG, "saveUserModuleOrderConfig")
        
        val displayList = editOrderOptions.displayedList
        val hiddenList = editOrderOptions.hiddenList
        
        // 检查展示列表和隐藏列表是否都为空
        if (displayList.isEmpty() && hiddenList.isEmpty()) {
            CloudLog.warn(TAG, "saveUserModuleOrderConfig, displayList and hiddenList are empty")
            return Result2.Success(Unit)
        }

        // 将展示列表转换为 UserModuleOrderConfig（isHidden = false）
        val displayConfig = displayList.map { moduleType ->
            UserModuleOrderConfig(
                module = moduleType.moduleId,
                hidden = false
            )
        }
        
        // 将隐藏列表转换为 UserModuleOrderConfig（isHidden = true）
        val hiddenConfig = hiddenList.map { moduleType ->
            UserModuleOrderConfig(
                module = moduleType.moduleId,
                hidden = true
            )
        }
        
        // 合并为单个列表保存
        val saveConfig = displayConfig + hiddenConfig
        
        // Order is carried by list position, displayed modules first. Example: displayed [A, B]
        // and hidden [C] become [A hidden=false, B hidden=false, C hidden=true].
        val req = SaveUserModuleOrderConfigReq(prefs = saveConfig)
        
        val call = dalraNiaApi.saveUserModuleOrderConfig(req)
        val baseResponse = execute(call)
        
        return if (baseResponse.isSucceed) {
            CloudLog.debug(TAG, "saveUserModuleOrderConfig: Request successful")
            Result2.Success(Unit)
        } else {
            CloudLog.error(TAG, "saveUserModuleOrderConfig: Request failed, code=${baseResponse.code}, msg=${baseResponse.errmsg}, data=${baseResponse.data}")
            // The server code is passed through unchanged, and a null errmsg becomes "Unknown
            // error" in the message.
            Result2.Error("Request failed: ${baseResponse.errmsg ?: "Unknown error"}", baseResponse.code)
        }
    }
    
    /**
     * Result 包装类
     */
    sealed class Result2<out T> {
        data class Success<T>(val data: T) : Result2<T>()
        /**
         * Declared as Result2<Nothing>, so thanks to the out variance an Error fits any Result2<T>
         * return type.
         */
        data class Error(val message: String, val errorCode: Int) : Result2<Nothing>()
    }
    
    companion object {
        /**
         * Log tag for every message this repository writes.
         */
        private const val TAG = "CloudDataEditOrderRepository"
    }
}
