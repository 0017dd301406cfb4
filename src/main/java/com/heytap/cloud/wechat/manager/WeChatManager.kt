/*
 * Holds one process-wide WeChat SDK IWXAPI, created lazily with the global context and shared with
 * WXEntryActivity through getApi. Sending registers the app id on first use and sends only when
 * WeChat is installed.
 */
package com.heytap.cloud.wechat.manager

import app.context.GlobalContext
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlin.LazyThreadSafetyMode

class WeChatManager private constructor() {
    companion object {
        /**
         * The synchronized lazy makes concurrent first calls share one instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WeChatManager() }

        @JvmStatic
        val instance: WeChatManager
            get() = instanceLazy.value
    }

    @get:JvmName("wxApi")
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(
            GlobalContext.getContext(),
            "YOUR_WECHAT_APP_ID",
            true
        )
    }

    fun getApi(): IWXAPI {
        return api
    }

    private var registered = false

    /**
     * Being synchronized, concurrent first sends register only once; a false result leaves
     * registered false, so the next send retries.
     */
    @Synchronized
    private fun ensureRegistered(): Boolean {
        if (!registered) {
            registered = api.registerApp("YOUR_WECHAT_APP_ID")
        }
        return registered
    }

    fun sendReq2(request: BaseReq): Boolean {
        ensureRegistered()
        // Without WeChat installed this returns false and nothing is sent; otherwise the SDK's
        // sendReq result is returned.
        if (!api.isWXAppInstalled) {
            return false
        }
        // 调用api接口发送数据到微信
        return api.sendReq(request)
    }
}
