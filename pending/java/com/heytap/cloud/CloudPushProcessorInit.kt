/*
 * Sets up push-message routing: registerAllProcessors pairs each message key with a lazily built
 * handler in the CloudPushManager singleton, puts two keys in a separate tip table, sets a
 * fallback handler, and adds an account listener that clears the manager when a status update
 * reports no login. Handlers are held as Lazy values, so none is constructed during registration.
 * Many come from AgentManager by name; the rest are parser classes built directly.
 */
package com.heytap.cloud

import app.account2.AccountManager
import account.AccountState
import login.AccountLoginCallback
import atlas.AtlasPushHelper
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.schedule.impl.syncManager.alarm.DisperseSyncManager
import com.heytap.cloud.backuprestore.push.FullBackupParser
import com.heytap.cloud.push.manager.CloudPushManager
import com.heytap.cloud.push.manager.PushProcessor
import fallback.DefaultProcessor
import logcatch.LogCatchProcessor
import password.PushPasswordChangeParser
import pushparser.PayParser
import pushparser.RedDotParser
import simplepush.SimpleParser
import tips.PushTipsMessageParser
import transmission.PushDataTransmissionAgent

/**
 * Holds one Lazy per handler. Lazy is declared with out-variance, so a Lazy of a concrete parser
 * type can be passed where Lazy<PushProcessor> is expected.
 */
class CloudPushProcessorInit {
    private val tag = "CloudPushProcessorInit"

    //诊断
    private val logCatchProcessor = lazy { LogCatchProcessor() }

    //日历提醒
    private val pushDataTransmissionAgent = lazy { PushDataTransmissionAgent() }

    //交易提醒
    private val payParser = lazy { PayParser() }

    //离散化调度
    private val disperseSyncManager = lazy { DisperseSyncManager() }

    //图集
    private val atlasPushHelper = lazy { AtlasPushHelper }

    // 红点
    private val redDotParser = lazy { RedDotParser() }

    // 书签
    private val bookMarkParser = lazy { AgentManager.getAgent("bookmark") }

    // 资讯
    private val newsParser = lazy { AgentManager.getAgent("news") }

    // 日历
    private val calendarParser = lazy { AgentManager.getAgent("calendar") }

    // 日历群组
    private val calendarGroupParser = lazy { AgentManager.getAgent("calendar_group") }

    // 日历分享
    private val calendarShareParser = lazy { AgentManager.getAgent("calendar_share") }

    // 群组日程分享
    private val calendarGroupShareParser =
        lazy { AgentManager.getAgent("calendar_group_share") }

    // 云备份
    private val cloudBackupParser = lazy { AgentManager.getAgent("cloud_zenvevia") }

    // 密码本
    private val codeBookParser = lazy { AgentManager.getAgent("codebook") }

    // 联系人
    private val contactParser = lazy { AgentManager.getAgent("contact") }

    // 相册
    private val galleryParser = lazy { AgentManager.getAgent("album") }

    // 相册目录
    private val galleryDirParser = lazy { AgentManager.getAgent("album_dir") }

    // 图集目录
    private val albumAtlasDirParser = lazy { AgentManager.getAgent("atlas") }

    // 笔记
    private val noteParser = lazy { AgentManager.getAgent("note") }

    // 私密保险箱
    private val privateSafeParser = lazy { AgentManager.getAgent("privatesafe") }

    // 录音
    private val recordParser = lazy { AgentManager.getAgent("record") }

    // wifi
    private val wifiParser = lazy { AgentManager.getAgent("wifi") }

    //全量备份
    private val fullBackupParser = lazy { FullBackupParser() }

    //推送日历
    private val calendarSimpleParser = lazy { SimpleParser() }

    /**
     * A second, separate SimpleParser instance, so the cal and safe keys get distinct objects.
     */
    private val safeParser = lazy { SimpleParser() }

    /**
     *  提示消息推送
     */
    private val pushTipsMessageParser = lazy { PushTipsMessageParser() }

    /**
     *  密码改变推送
     */
    private val pushPasswordChangeParser = lazy { PushPasswordChangeParser() }

    //默认处理。
    private val defaultProcessor = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DefaultProcessor() }

    /**
     * Passes the Lazy itself, not its value, so registering does not build the processor. When it
     * gets built depends on how CloudPushManager reads it.
     */
    private fun registerProcessor(key: String, processorLazy: Lazy<PushProcessor>) {
        CloudPushManager.getInstance().addProcessor(key, processorLazy)
    }

    /**
     * Same as registerProcessor, but into the manager's tip table. Only the tipMsg and update keys
     * use it.
     */
    private fun registerTipProcessor(key: String, processorLazy: Lazy<PushProcessor>) {
        CloudPushManager.getInstance().addTipProcessor(key, processorLazy)
    }

    /**
     * Each key is paired with exactly one lazy handler. For the AgentManager-backed entries the
     * key equals the agent name given to getAgent; for example, contact maps to
     * getAgent("contact").
     */
    fun registerAllProcessors() {
        registerProcessor("enable_log_upload", logCatchProcessor)
        registerProcessor("calendar_push", pushDataTransmissionAgent)
        registerProcessor("pay", payParser)
        registerProcessor("trigger", disperseSyncManager)
        // atlasPushHelper wraps the AtlasPushHelper object, so its lazy just returns that
        // singleton.
        registerProcessor("atlas", atlasPushHelper)
        registerProcessor("redDot", redDotParser)
        registerProcessor("bookmark", bookMarkParser)
        registerProcessor("news", newsParser)
        registerProcessor("calendar", calendarParser)
        registerProcessor("calendar_group", calendarGroupParser)
        registerProcessor("calendar_share", calendarShareParser)
        registerProcessor("calendar_group_share", calendarGroupShareParser)
        registerProcessor("cloud_zenvevia", cloudBackupParser)
        registerProcessor("codebook", codeBookParser)
        registerProcessor("contact", contactParser)
        registerProcessor("album", galleryParser)
        registerProcessor("album_dir", galleryDirParser)
        registerProcessor("note", noteParser)
        registerProcessor("privatesafe", privateSafeParser)
        registerProcessor("record", recordParser)
        registerProcessor("wifi", wifiParser)
        registerProcessor("full_backup", fullBackupParser)
        // cal and safe both use SimpleParser, each through its own lazy.
        registerProcessor("cal", calendarSimpleParser)
        registerProcessor("safe", safeParser)
        // Tip handlers go through addTipProcessor instead of addProcessor.
        registerTipProcessor("tipMsg", pushTipsMessageParser)
        registerTipProcessor("update", pushPasswordChangeParser)
        // The fallback is also set as a Lazy. It is built with the synchronized mode, which is
        // also Kotlin's default for lazy.
        CloudPushManager.getInstance().defaultProcessor = defaultProcessor
        // A new AccountLoginListener is created on every call of this method.
        AccountManager.getInstance().addLoginStatusListener(AccountLoginListener())
    }

    /**
     * Reacts only to logged-out status. A logged-in report leaves the manager untouched.
     */
    class AccountLoginListener : AccountLoginCallback {
        override fun onAccountLoginStatus(accountEntity: AccountState) {
            if (!accountEntity.isLogin) {
                // Runs on every callback whose state has isLogin false. What gets dropped is
                // decided by CloudPushManager.clear.
                CloudPushManager.getInstance().clear()
            }
        }
    }
}
