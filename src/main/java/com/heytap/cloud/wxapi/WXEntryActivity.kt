/*
 * Receives WeChat's callback intents and passes them to the shared IWXAPI, which calls onReq or
 * onResp on this activity. Requests are only logged. Every response is logged and then finishes
 * the activity, and a mini-program launch response also logs its extMsg. If handleIntent throws,
 * the error is logged and the activity finishes.
 */
package com.heytap.cloud.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import utils.CloudLog
import com.heytap.cloud.wechat.manager.WeChatManager
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    companion object {
        private const val TAG = "CloudWXEntryActivity"
    }

    /**
     * The API comes from WeChatManager, so this uses the same instance the requests were sent
     * through.
     */
    private val api: IWXAPI by lazy {
        WeChatManager.instance.getApi()
    }

    override fun onReq(baseReq: BaseReq?) {
        CloudLog.warn(TAG, "onReq:${baseReq}")
    }

    override fun onResp(baseResp: BaseResp?) {
        CloudLog.warn(
            TAG,
            "onResp:${baseResp}----${baseResp?.errCode}----${baseResp?.errStr}----${baseResp?.openId}"
        )
        // A null response finishes the activity right away.
        baseResp ?: run {
            finish()
            return
        }
        if (baseResp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // The safe cast leaves a mismatched response as null, which logs a null extMsg instead
            // of throwing.
            val launchMiniProResp = baseResp as? WXLaunchMiniProgram.Resp
            CloudLog.warn(
                TAG,
                "onResp->WXLaunchMiniProgram:${launchMiniProResp?.extMsg}"
            )
            finish()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            api.handleIntent(intent, this)
        } catch (e: Exception) {
            CloudLog.warn(TAG, "Error message by onCreate:${e.message}")
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        try {
            // The new intent is stored so that a later getIntent returns it instead of the one
            // that started the activity.
            setIntent(intent)
            api.handleIntent(intent, this)
        } catch (e: Exception) {
            CloudLog.warn(TAG, "Error message by onNewIntent:${e.message}")
            finish()
        }
    }
}
