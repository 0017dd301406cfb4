/*
 * Shows an identity verification dialog for the clean-up flow when an Activity's intent carries a
 * clean-up verify tips message. needShowVerifyDialog decides from the intent, and
 * requestVerifyDialog creates a VerifyReq. That request reads the tip config on a background
 * thread, checks it on the UI thread, then calls showVerifyDialog. The object-level dialog field
 * is shared by all requests, so a second dialog is refused while one is showing. Each VerifyReq
 * also holds its own dialog reference, a host lifecycle observer and a login listener, all
 * released when its dialog is dismissed. Confirming runs checkSwitch, and only a successful result
 * marks the user verified, clears the tip and refreshes.
 */
package com.heytap.cloud.homepage.cleanunactiveuser

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.heytap.cloud.usercenter.CheckResultCallBack
import com.cloud.push.data.CloudTipsMessage
import com.heytap.cloud.R
import com.heytap.cloud.contract.TipBiz
import com.heytap.cloud.contract.TipPage
import accountstatus.AccountLoginStatusListener
import sb.AccountEntity
import app.account2.AccountManager
import tracker.Tracker
import logging.Logger
import thread.ThreadUtils
import refresh.RefreshManager
import com.cloud.base.commonsdk.baseutils.ToastUtil
import track.TrackEvents
import switchcheck.SwitchChecker
import com.heytap.cloud.ui.dialog.CloudAlertDialogBuilder

object VerifyHelper {
    /**
     * Object-wide reference to the last dialog shown; it blocks a second dialog and lets
     * dismissDialog close it from any caller.
     */
    private var dialog: Dialog? = null

    private class VerifyResultCallback internal constructor(
        private val callback: ((Boolean) -> Unit)?,
        private val context: Context
    ) : CheckResultCallBack {
        /**
         * The caller's callback runs first, then a success or failure toast is shown whatever the
         * callback did.
         */
        override fun checkResult(result: Boolean) {
            callback?.invoke(result)
            if (result) {
                ToastUtil.show(context, R.string.cloud_reducecosts_verify_success)
            } else {
                ToastUtil.show(context, R.string.cloud_reducecosts_verify_fail)
            }
        }
    }

    /**
     * Per-request state: observes the host lifecycle when the context is a LifecycleOwner, listens
     * for login changes while its dialog exists, and drops the context once finished so the
     * Activity is not retained.
     */
    private class VerifyReq internal constructor(private var context: Context?) : LifecycleEventObserver,
        AccountLoginStatusListener {
        private var dialog: Dialog? = null
        /**
         * Set only when the dialog is closed because the host is being destroyed; onDialogDismiss
         * then leaves the intent extra in place.
         */
        private var destroyDismiss = false

        init {
            if (context is LifecycleOwner) {
                (context as LifecycleOwner).lifecycle.addObserver(this)
            }
        }

        private fun areParamsValid(
            title: String,
            content: String,
            cancelText: String,
            confirmText: String
        ): Boolean {
            // Any empty text makes the config unusable, and the caller invokes onCancel instead of
            // showing a dialog.
            return title.isNotEmpty()
                    && content.isNotEmpty()
                    && cancelText.isNotEmpty()
                    && confirmText.isNotEmpty()
        }

        /**
         * Dialog Dismiss 监听，所有创建的Dialog需要调用dismiss才可回收内存
         * Dialog由于无法持有生命周期，需要监听自己的生命周期，避免出现泄漏
         */
        private fun onDialogDismiss() {
            Logger.d(TAG, "onDialogDismiss: isDestroyDismiss = $destroyDismiss")
            dialog = null
            // Resets the shared VerifyHelper.dialog field, so needShowVerifyDialog and later
            // showVerifyDialog calls are no longer blocked by this dialog.
            dismissDialog()
            AccountManager.getInstance().unregisterLoginStatusListener(this)
            if (context is LifecycleOwner) {
                (context as LifecycleOwner).lifecycle.removeObserver(this)
            }
            if (!destroyDismiss) {
                val activity = context
                if (activity is Activity) {
                    // Removing the tips extra makes needShowVerifyDialog return false for this
                    // intent afterwards; on host destruction the extra is kept instead.
                    activity.intent.removeExtra("extra_tips_data")
                }
            }
            context = null
        }

        /**
         * 在后台线程请求弹框配置
         */
        fun request(onCancel: (() -> Unit)?) {
            // The config is read off the main thread, and requestDialogConfig switches back to the
            // UI thread before touching views.
            ThreadUtils.runInBackground { requestDialogConfig(onCancel) }
        }

        /**
         * 请求dialog的配置信息
         */
        private fun requestDialogConfig(onCancel: (() -> Unit)?) {
            Logger.d(TAG, "reqVerifyDialogConfig.")
            val config = CleanUnActiveUserManager.getReduceCostsTipEntity()
            // If the host was destroyed while the config was loading, the context is already null,
            // so nothing is shown and onCancel is not called.
            context ?: return
            val title = config.title
            val content = config.text
            // okButton text becomes the negative (cancel) button and actionButton the positive
            // (confirm) button.
            val cancelText = config.okButton
            val confirmText = config.actionButton
            val tag = config.tag
            // Joins biz, page and tag with '#', so a tag "t1" gives "INTRA_CLEANUP
            // value#HOME_PUSH_DIALOG value#t1"; this id goes into every tracking event.
            val id = TipBiz.INTRA_CLEANUP + "#" + TipPage.HOME_PUSH_DIALOG + "#" + tag
            ThreadUtils.runOnUiThread {
                checkShowVerifyDialog(
                    title,
                    content,
                    cancelText,
                    confirmText,
                    id,
                    onCancel
                )
            }
        }

        /**
         * 校验弹框参数，参数不全时直接回调取消
         */
        private fun checkShowVerifyDialog(
            title: String,
            content: String,
            cancelText: String,
            confirmText: String,
            id: String,
            onCancel: (() -> Unit)?
        ) {
            if (areParamsValid(title, content, cancelText, confirmText)) {
                showDialog(title, content, cancelText, confirmText, id, onCancel)
            } else {
                Logger.e(
                    TAG,
                    "checkShowVerifyDialog parameter error: title = $title, content = $content, cancel = $cancelText, confirm = $confirmText"
                )
                onCancel?.invoke()
            }
        }

        /**
         * 展示验证弹框
         */
        private fun showDialog(
            title: String,
            content: String,
            cancelText: String,
            confirmText: String,
            id: String,
            onCancel: (() -> Unit)?
        ) {
            // The context can be cleared by ON_DESTROY between the background read and this UI
            // step.
            val ctx = context ?: return
            dialog = showVerifyDialog(
                ctx,
                title,
                content,
                cancelText,
                confirmText,
                id,
                onCancel
            ) { onDialogDismiss() }
            // Null means another dialog was already showing, so no dismiss callback will ever run;
            // release the observer and context here instead.
            if (dialog == null) {
                if (context is LifecycleOwner) {
                    (context as LifecycleOwner).lifecycle.removeObserver(this)
                }
                context = null
            } else {
                // Registered only once a dialog exists; onDialogDismiss unregisters it.
                AccountManager.getInstance().registerLoginStatusListener(this)
            }
        }

        /**
         * 账号登录状态监听
         *
         * @param accountEntity 账号信息，未登录时关闭弹框
         */
        override fun onAccountLoginStatus(accountEntity: AccountEntity) {
            // Logging out while the dialog is open closes it, which runs the onDialogDismiss
            // cleanup.
            if (!accountEntity.isLoggedIn()) {
                if (dialog != null && dialog!!.isShowing) {
                    dialog?.dismiss()
                }
            }
        }

        /**
         * 宿主生命周期回调，销毁时关闭弹框并释放引用
         */
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_DESTROY -> {
                    // A showing dialog is dismissed so onDialogDismiss does the cleanup with
                    // destroyDismiss set; with no dialog, the same references are released
                    // directly.
                    if (dialog != null && dialog!!.isShowing) {
                        destroyDismiss = true
                        dialog?.dismiss()
                    } else {
                        dialog = null
                        source.lifecycle.removeObserver(this)
                        context = null
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * 是否需要展示校验dialog
     *
     * @param intent intent
     */
    fun needShowVerifyDialog(intent: Intent): Boolean {
        // Launches from recents replay the original intent, and its tips extra would otherwise
        // show the dialog again.
        if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            Logger.d(TAG, "needShowVerifyDialog: intent is from history")
            return false
        }
        // dialog正在展示
        if (dialog != null && dialog!!.isShowing) {
            Logger.w(TAG, "needShowVerifyDialog: dialog is Showing")
            return false
        }

        // 校验是否为需要展示校验弹框
        val tipsMessage = intent.getParcelableExtra<CloudTipsMessage>(
            "extra_tips_data"
        )
        // The message type is stored as an int and compared with the ordinal of CLEAN_UP_VERIFY.
        return (tipsMessage != null
                && tipsMessage.tipMsgType == CloudTipsMessage.TipMsgType.CLEAN_UP_VERIFY.ordinal)
    }

    /**
     * 请求验证弹框配置并展示
     *
     * @param context  上下文
     * @param onCancel 取消回调
     */
    fun requestVerifyDialog(context: Context, onCancel: (() -> Unit)?) {
        // Each call builds a fresh VerifyReq, which registers itself as a lifecycle observer in
        // its init block.
        VerifyReq(context).request(onCancel)
    }

    /**
     * 展示系统弹框
     */
    fun showVerifyDialog(
        context: Context,
        title: String,
        content: String,
        cancelText: String,
        confirmText: String,
        id: String,
        onCancel: (() -> Unit)?,
        listener: DialogInterface.OnDismissListener?
    ): Dialog? {
        Logger.d(TAG, "showVerifyDialog.")
        // Returning null tells VerifyReq.showDialog that nothing was shown, so it releases its
        // references.
        if (dialog != null && dialog!!.isShowing) {
            Logger.w(TAG, "showVerifyDialog fail: dialog is showing")
            return null
        }
        val buttonTextColor = context.getColor(R.color.cloud_blue_2660F5)
        val builder = CloudAlertDialogBuilder(context)
        val dialog = builder
            .setTitle(title)
            .setMessage(content)
            .setPositiveButton(confirmText) { dialog: DialogInterface, which: Int ->
                onConfirmClick(
                    id,
                    context,
                    dialog,
                    which
                )
            }
            .setNegativeButton(cancelText) { dialog: DialogInterface, which: Int ->
                onCancelClick(
                    id,
                    onCancel,
                    dialog,
                    which
                )
            }
            .setOnDismissListener(listener)
            .show()

        // 弹框曝光埋点
        Tracker.getInstance().track(TrackEvents.dialogShow(id))
        // The local val shadows the field, so this.dialog is needed to store it for later
        // isShowing checks.
        this.dialog = dialog
        return dialog
    }

    /**
     * 取消
     */
    private fun onCancelClick(
        id: String,
        onCancel: (() -> Unit)?,
        dialog: DialogInterface,
        which: Int
    ) {
        // Click events use "1" for cancel and "2" for confirm, together with the dialog id.
        Tracker.getInstance().track(TrackEvents.dialogClick("1", id))
        dialog.dismiss()
        onCancel?.invoke()
    }

    /**
     * 确认
     */
    private fun onConfirmClick(
        id: String,
        context: Context,
        dialog: DialogInterface,
        which: Int
    ) {
        Tracker.getInstance().track(TrackEvents.dialogClick("2", id))
        // The dialog is dismissed right after the check starts, not after its result arrives.
        checkSwitch(context) { success: Boolean ->
            Tracker.getInstance().track(TrackEvents.verifyResult(if (success) "success" else "fail", id))
            if (success) {
                // These steps run only on success; a failure is only tracked and shown as a toast
                // by VerifyResultCallback.
                CleanUnActiveUserManager.markVerified()
                CleanUnActiveUserManager.clearVerifyTip()
                RefreshManager.getInstance().refresh()
            }
        }
        dialog.dismiss()
    }

    /**
     * 销毁弹框
     */
    fun dismissDialog() {
        // Can be called when nothing is showing; the field is always reset to null.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = null
    }

    /**
     * 验证使用者身份是本人
     *
     * @param context  上下文
     * @param callback 返回
     */
    fun checkSwitch(context: Context, callback: ((Boolean) -> Unit)?) {
        // The callback is wrapped so the user also gets a success or failure toast.
        SwitchChecker
            .getInstance()
            .check(VerifyResultCallback(callback, context))
    }

    private const val TAG = "VerifyHelper"

}
