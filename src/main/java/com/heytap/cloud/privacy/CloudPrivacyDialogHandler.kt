/*
 * Builds and tracks the agreement, notice, license and network-warning dialogs used for privacy
 * consent, and routes link taps and button presses to web pages, view models and result callbacks.
 * Each show method builds a clickable-span body with SpanUtils, passes it to createCommonDialog or
 * showNetworkErrorDialog, and stores the returned Dialog in one shared list. Most public show
 * methods first register a destroy observer on the activity, so that list is dismissed and emptied
 * when the activity ends. The step methods wrap a CloudPrivacyStepViewModel and a
 * CloudPrivacyResultCallback in private listeners that update the view model before reporting the
 * user's choice.
 */
package com.heytap.cloud.privacy

import com.heytap.cloud.R

import android.app.Dialog
import android.view.View
import androidx.annotation.MainThread
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.context.GlobalContext
import app.license.repository.PrivacyRepository
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.NetworkUtil
import com.heytap.cloud.netrequest.comm.Notice
import com.heytap.cloud.privacy.vm.CloudPrivacyRouterViewModel
import com.heytap.cloud.privacy.vm.CloudPrivacyStepViewModel
import com.heytap.cloud.ui.utils.SpanUtils
import com.heytap.cloud.ui.utils.ToastUtils
import java.util.LinkedList
import route.helper.RouteHelper
import task.CloudPrivacyResultCallback
import task.DialogClickListener
import com.heytap.cloud.privacy.PrivacyDialogHelper.createCommonDialog
import com.heytap.cloud.privacy.PrivacyDialogHelper.showNetworkErrorDialog

class CloudPrivacyDialogHandler {
    /**
     * Holds dialogs created by this handler. Every show method appends to it, and only
     * dismissDialogs empties it, so a handler that shows several dialogs keeps all of them until
     * then.
     */
    private val dialogs: MutableList<Dialog> = LinkedList()

    /**
     * 显示用户协议和隐私政策弹窗
     *
     */
    fun showPrivacyAgreementDialog(
        activity: AppCompatActivity, btnClickListener: DialogClickListener,
        spanTextClickListeners: MutableList<View.OnClickListener>
    ) {
        // Each call adds another destroy observer. After several shows, dismissDialogs runs once
        // per registration, and the later runs find the list already empty.
        onDestroy(activity)

        val privacy =
            activity.getString(R.string.cloud_privacy)
        val statement =
            activity.getString(R.string.cloud_user_agreement)

        // The format string receives the user agreement first and the privacy text second.
        val leftDialogUrlTitle = activity.getString(
            R.string.cloud_disagree_agreement_dialog_content,
            statement, privacy
        )
        // Highlights are listed privacy first, then user agreement, which is the reverse of the
        // format arguments above.
        val highlightTextList: MutableList<String> = java.util.ArrayList()
        highlightTextList.add(privacy)
        highlightTextList.add(statement)

        val spanTextContent = SpanUtils.createClickableSpans(
            activity, leftDialogUrlTitle, highlightTextList, spanTextClickListeners
        )

        // The returned dialog is kept in dialogs so the destroy observer can close it.
        val dialog = createCommonDialog(
            activity,
            activity.getString(R.string.cloud_disagree_agreement_dialog_title),
            spanTextContent,
            activity.getString(R.string.cloud_agree_agreement_dialog_agree),
            activity.getString(R.string.cloud_dalvetec_disagree),
            btnClickListener,
            false
        )

        dialogs.add(dialog)
    }

    /**
     * 显示超链接弹窗
     *
     * @param activity     Activity
     * @param notice        Notice
     * @param btnClickListener     DialogClickListener
     * @param spanTextClickListener OnClickListener
     */
    @MainThread
    fun showNoticeDialog(
        activity: AppCompatActivity,
        notice: Notice,
        btnClickListener: DialogClickListener,
        spanTextClickListener: View.OnClickListener
    ) {
        onDestroy(activity)

        // Missing content gives an empty body instead of failing.
        val firstPart = notice.content?.contentText ?: ""
        // Only the first link is made clickable. A null links list gives an empty key, but a
        // non-null empty list has no element 0, so get(0) throws.
        val key = notice.content?.links?.get(0)?.linkText ?: ""
        val spannableString: CharSequence = SpanUtils.createClickableSpan(
            activity, firstPart,
            key, spanTextClickListener
        )
        // Missing button labels become empty strings, while the title is passed through unchanged.
        val dialog = createCommonDialog(
            activity,
            notice.title,
            spannableString,
            notice.button?.buttonAgree ?: "",
            notice.button?.buttonDisAgree ?: "",
            btnClickListener, false
        )
        dialogs.add(dialog)
    }

    /**
     * Builds the same body as showNoticeDialog but does not register the destroy observer, because
     * its caller, showNoticeStepDialog, does that first.
     */
    @MainThread
    private fun buildNoticeDialog(
        mActivity: AppCompatActivity,
        notice: Notice,
        btnClickListener: DialogClickListener,
        singleClickListener: View.OnClickListener,
    ) {
        val firstPart = notice.content?.contentText ?: ""
        val key = notice.content?.links?.get(0)?.linkText ?: ""
        val spannableString: CharSequence = SpanUtils.createClickableSpan(
            mActivity, firstPart,
            key, singleClickListener
        )
        val dialog = createCommonDialog(
            mActivity, notice.title, spannableString,
            notice.button?.buttonAgree ?: "", notice.button?.buttonDisAgree ?: "",
            btnClickListener, false
        )
        dialogs.add(dialog)
    }

    /**
     * 显示协议变更
     *
     * @param activity         AppCompatActivity
     * @param viewModel cloudPrivacyStepViewModel
     */
    @MainThread
    fun showNoticeStepDialog(
        activity: AppCompatActivity, viewModel: CloudPrivacyStepViewModel,
        cloudPrivacyResultCallback: CloudPrivacyResultCallback,
    ) {
        onDestroy(activity)

        // Without sign-again info, the notice has an empty title and no content or buttons, so the
        // dialog gets empty body text and empty button labels.
        val signAgainInfo = viewModel.getSignAgainInfo()
        val notice = signAgainInfo?.notice ?: Notice("", null, null)
        val onClickListener = View.OnClickListener {
            // The URL is read when the link is tapped, not when the dialog is built. With no links
            // it is an empty string.
            val routerPath = notice.content?.links?.get(0)?.linkUrl ?: ""
            RouteHelper.openWebPageWithFlags(activity, routerPath, null, true, false, "")
        }
        // Agree and disagree both call the view model's update-privacy methods before the callback
        // receives true or false.
        val btnClickListener = ResultDialogListener(viewModel, cloudPrivacyResultCallback)
        buildNoticeDialog(activity, notice, btnClickListener, onClickListener)
    }

    /**
     * 显示隐私政策弹窗
     *
     * @param activity         AppCompatActivity
     * @param viewModel cloudPrivacyStepViewModel
     */
    fun showLicenseStepDialog(
        activity: AppCompatActivity, viewModel: CloudPrivacyStepViewModel,
        cloudPrivacyResultCallback: CloudPrivacyResultCallback,
    ) {
        onDestroy(activity)

        val btnClickListener = StepDialogListener(cloudPrivacyResultCallback, viewModel)
        val spanTextContent: MutableList<View.OnClickListener> = java.util.ArrayList()
        // Listeners are added user agreement first, then privacy policy. showLicenseDialog builds
        // its highlight list as agreement.first, then agreement.second.
        spanTextContent.add(View.OnClickListener {
            showUserAgreementDialog(activity)
        })
        spanTextContent.add(View.OnClickListener {
            showPrivacyDialog(activity)
        })
        showLicenseDialog(activity, btnClickListener, spanTextContent)
    }

    /**
     * 显示网络异常提示弹窗
     *
     * @param activity Activity
     */
    fun showNetworkConnectDialog(
        activity: AppCompatActivity, dialogButtonClickListener: DialogClickListener,
    ) {
        CloudLog.debug(TAG, "showNetworkConnectDialog start")
        // No destroy observer is registered here. This dialog closes on destroy only if an earlier
        // show call on the same handler registered one.
        val dialog: AlertDialog =
            showNetworkErrorDialog(activity, dialogButtonClickListener)
        dialogs.add(dialog)
    }

    /**
     * 显示隐私政策页面，未确认联网声明时先显示联网提示弹窗
     *
     * @param activity          Activity 当前Activity
     */
    fun showPrivacyDialog(activity: AppCompatActivity) {
        // The block receives the current connectivity as it. When connected, it opens the page or
        // first asks for network consent; otherwise it shows a no-network toast.
        NetworkUtil.observeNetworkConnected(
            GlobalContext.getContext(), activity
        ) {
            if (it) {
                // ViewModelProvider scopes the view model to the activity, so both page methods
                // share one CloudPrivacyRouterViewModel for that activity.
                val mViewModel = ViewModelProvider(activity)[CloudPrivacyRouterViewModel::class.java]
                val repository: PrivacyRepository = PrivacyRepository
                // Once the network statement has been shown, the page opens directly. Otherwise
                // the network dialog must be agreed to first.
                if (repository.isNetworkConnectStatementShown(activity)) {
                    // Each call adds one more observer on privacyUrl with the activity as owner,
                    // and every value it receives opens the URL.
                    mViewModel.privacyUrl.observe(activity) { url: String ->
                        RouteHelper.openWebPageWithFlags(
                            activity, url, null, true, false, null
                        )
                    }
                } else {
                    showNetworkConnectDialog(
                        activity, object : DialogClickListener {
                            // Disagreeing only logs. No flag is stored and no page opens.
                            override fun onDisagree() {
                                CloudLog.warn(TAG, "dealPrivacy netWorkDialog onDisagree()")
                            }

                            /**
                             * 展示隐私政策页面
                             */
                            override fun onAgree() {
                                CloudLog.warn(TAG, "dealPrivacy netWorkDialog onAgree()")
                                // Network consent is stored before the URL is observed, so the
                                // page opens only after consent is recorded.
                                repository.setNetworkConnectAgreed(activity, true)
                                mViewModel.privacyUrl.observe(activity) { url: String ->
                                    RouteHelper.openWebPageWithFlags(
                                        activity, url, null, true, false, null
                                    )
                                }
                            }
                        })
                }
            } else {
                // When offline, a tap gives only a toast.
                ToastUtils.showToast(activity, R.string.cloud_no_network)
            }
        }
    }

    /**
     * 显示用户协议弹窗
     */
    fun showUserAgreementDialog(activity: AppCompatActivity) {
        // Follows showPrivacyDialog step for step, except that it observes userAgreementUrl and
        // logs different text.
        NetworkUtil.observeNetworkConnected(
            GlobalContext.getContext(), activity
        ) {
            if (it) {
                val mViewModel = ViewModelProvider(activity)[CloudPrivacyRouterViewModel::class.java]
                val repository: PrivacyRepository = PrivacyRepository
                if (repository.isNetworkConnectStatementShown(activity)) {
                    mViewModel.userAgreementUrl.observe(activity) { url: String ->
                        RouteHelper.openWebPageWithFlags(
                            activity, url, null, true, false, null
                        )
                    }
                } else {
                    showNetworkConnectDialog(
                        activity, object : DialogClickListener {
                            override fun onDisagree() {
                                CloudLog.warn(TAG, "dealUserAgreement netWorkDialog onDisagree()")
                            }

                            /**
                             * 展示用户服务协议页面
                             */
                            override fun onAgree() {
                                CloudLog.warn(TAG, "dealUserAgreement netWorkDialog onAgree()")
                                // Uses the same order as the privacy flow: store network consent,
                                // then observe the URL.
                                repository.setNetworkConnectAgreed(activity, true)
                                mViewModel.userAgreementUrl.observe(activity) { url: String ->
                                    RouteHelper.openWebPageWithFlags(
                                        activity, url, null, true, false, null
                                    )
                                }
                            }
                        })
                }
            } else {
                ToastUtils.showToast(activity, R.string.cloud_no_network)
            }
        }
    }

    /**
     * Does not register the destroy observer. showLicenseStepDialog registers one before calling
     * here, but direct callers get none.
     */
    fun showLicenseDialog(
        activity: AppCompatActivity, btnClickListener: DialogClickListener,
        spanTextClickListener: MutableList<View.OnClickListener>
    ) {
        // Start time for the closing duration log, which covers text building and dialog creation.
        val startTime = System.currentTimeMillis()
        val agreement = PrivacyAgreementTexts.getHighlightTexts(activity)
        // agreement.pattern must accept two string arguments, filled with agreement.first and then
        // agreement.second.
        val mainText = String.format(
            agreement.pattern,
            agreement.first, agreement.second
        )
        // The same two strings, in the same order, become the clickable highlights.
        val spanTextContent = SpanUtils.createClickableSpans(
            activity, mainText,
            java.util.ArrayList<String>().apply {
                add(agreement.first); add(agreement.second)
            }, spanTextClickListener
        )
        val dialog: Dialog = createCommonDialog(
            activity, activity.getString(R.string.cloud_privacy_agreement_title), spanTextContent,
            activity.getString(R.string.cloud_dalvetec_agree), activity.getString(R.string.cloud_dalvetec_disagree),
            btnClickListener, false
        )

        dialogs.add(dialog)
        CloudLog.debug(TAG, "showLicenseDialogOnMain duration =" + (System.currentTimeMillis() - startTime))
    }

    fun dismissDialogs() {
        for (dialog in dialogs) {
            // Only dialogs still showing are hidden and dismissed. Dialogs already closed are
            // simply dropped by the clear below.
            if (dialog.isShowing) {
                dialog.hide()
                dialog.dismiss()
            }
        }
        // Once the list is cleared, extra runs from repeated destroy observers find nothing to do.
        dialogs.clear()
    }

    // Dismisses all tracked dialogs when the activity is destroyed
    private fun onDestroy(activity: AppCompatActivity) {
        // The observer fires when the activity's lifecycle reaches destroyed.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                dismissDialogs()
            }
        })
    }

    /**
     * The constructor takes the callback first and the view model second, the reverse of
     * ResultDialogListener.
     */
    private class StepDialogListener(
        private val callback: CloudPrivacyResultCallback,
        private val viewModel: CloudPrivacyStepViewModel,
    ) : DialogClickListener {
        override fun onDisagree() {
            CloudLog.warn(TAG, "cta dialog user disagree ")
            // Disagreeing reports false without touching the view model.
            callback.onResult(false)
        }

        override fun onAgree() {
            // The view model records consent before the callback receives true.
            viewModel.onUserAgreePrivacy()
            callback.onResult(true)
        }
    }

    /**
     * Handles the changed-agreement notice. Both choices go to the view model first, then to the
     * callback.
     */
    private class ResultDialogListener(
        private val viewModel: CloudPrivacyStepViewModel,
        private val callback: CloudPrivacyResultCallback,
    ) : DialogClickListener {
        override fun onDisagree() {
            viewModel.disagreeUpdatePrivacy()
            callback.onResult(false)
        }

        override fun onAgree() {
            viewModel.agreeUpdatePrivacy()
            callback.onResult(true)
        }
    }

    companion object {
        /**
         * Log tag for every log call in this class, including those in StepDialogListener.
         */
        val TAG: String = "CloudPrivacyDialogHelper"
    }
}
