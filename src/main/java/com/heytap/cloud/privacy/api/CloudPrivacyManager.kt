/*
 * Gathers the app's privacy-consent entry points in one place. Companion functions read and write
 * consent flags through PrivacyRepository, add and remove agree and withdraw listeners on one
 * shared dispatcher, and open PrivacyAgreementHostActivity in one of three modes. Instance methods
 * build clickable agreement texts, show withdrawal and notice dialogs, and drive consent requests.
 * requestPrivacyAgreement hands a list of PrivacyStep objects to runAgreementSteps, which checks
 * them one after another and lets the first step that applies show its dialog. Each instance
 * method creates its own CloudPrivacyDialogHandler rather than sharing one.
 */
package com.heytap.cloud.privacy.api

import com.heytap.cloud.R

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.heytap.cloud.commonbase.utils.CloudActivityManager
import com.heytap.cloud.netrequest.comm.Notice
import com.heytap.cloud.privacy.CloudPrivacyDialogHandler
import com.heytap.cloud.privacy.CloudPrivacyListenerDispatcher
import com.heytap.cloud.privacy.PrivacyAgreementTexts
import com.heytap.cloud.privacy.PrivacyUserAgreeController
import com.heytap.cloud.privacy.activity.PrivacyAgreementHostActivity
import com.heytap.cloud.privacy.vm.CloudPrivacyStepViewModel
import com.heytap.cloud.ui.CloudBaseActivity
import com.heytap.cloud.ui.utils.SpanUtils
import com.heytap.cloud.ui.utils.ToastUtils
import app.license.repository.PrivacyRepository
import app.notice.NoticeHelper
import route.helper.RouteHelper
import dialog.chain.DrariVoManagerHolder
import privacy.CallbackPrivacyStep
import privacy.DirectPrivacyStep
import privacy.PrivacyStep
import privacy.PrivacyStepListener
import task.CloudPrivacyResultCallback
import task.DialogClickListener
import task.MainThreadTask
import task.Task

class CloudPrivacyManager {
    companion object {
        private const val TAG = "CloudPrivacyManager"
        /**
         * Lives in the companion, so listeners added from any caller are the ones
         * setAgreeCtaStatement later notifies, whichever instance is in use.
         */
        private val listenerDispatcher = CloudPrivacyListenerDispatcher.getInstance()
        private val agreementStore = PrivacyRepository

        /**
         * Uses the application context, so the check does not hold on to a passed-in Activity.
         */
        @JvmStatic
        fun isAgreed(context: Context): Boolean = agreementStore.isLicenseShown(context.applicationContext)

        /**
         * ensureOnlyNetwork treats a true result here as permission to go on without showing its
         * network dialog.
         */
        @JvmStatic
        fun isWithdrawn(context: Context): Boolean =
            agreementStore.isNetworkConnectStatementShown(context.applicationContext)

        @JvmStatic
        fun addAgreeListener(agreeListener: MainThreadTask) {
            listenerDispatcher.addAgreeListener(agreeListener)
        }

        @JvmStatic
        fun addWithdrawListener(withdrawListener: Task) {
            listenerDispatcher.addWithdrawListener(withdrawListener)
        }

        /**
         * Agree listeners are notified only from the controller's completion callback, so they run
         * when the controller reports back, not at the moment this returns.
         */
        @JvmStatic
        fun setAgreeCtaStatement(context: Context) {
            PrivacyUserAgreeController.getInstance().agreeToPrivacy(context.applicationContext) {
                listenerDispatcher.notifyAgreeListeners()
            }
        }

        fun setAgreed(context: Context, agreed: Boolean) {
            agreementStore.setNetworkConnectAgreed(context.applicationContext, agreed)
        }

        /**
         * The three page openers differ only in the extra_mode integer they put on the intent.
         */
        @JvmStatic
        fun openAgreementPage(context: Context) {
            context.startActivity(
                Intent(context, PrivacyAgreementHostActivity::class.java)
                    .putExtra("extra_mode", 1)
            )
        }

        @JvmStatic
        fun openWithdrawPage(context: Context) {
            context.startActivity(
                Intent(context, PrivacyAgreementHostActivity::class.java)
                    .putExtra("extra_mode", 3)
            )
        }

        @JvmStatic
        fun openPolicyPage(context: Context) {
            context.startActivity(
                Intent(context, PrivacyAgreementHostActivity::class.java)
                    .putExtra("extra_mode", 2)
            )
        }

        @JvmStatic
        fun removeAgreeListener(agreeListener: MainThreadTask) {
            listenerDispatcher.removeAgreeListener(agreeListener)
        }
    }

    /**
     * Labels and listeners are matched by list position: the first label opens the user agreement
     * dialog and the second opens the privacy dialog. Both listeners share the one handler made
     * per call.
     */
    private fun buildAgreementText(
        activity: AppCompatActivity,
        userClick: String,
        privacyClick: String,
        text: String
    ): CharSequence {
        val clickTexts = arrayListOf(userClick, privacyClick)
        val dialogHandler = CloudPrivacyDialogHandler()
        val clickListeners = arrayListOf<View.OnClickListener>(
            View.OnClickListener { view -> onFirstOptionClick(dialogHandler, activity, view) },
            View.OnClickListener { view -> onSecondOptionClick(dialogHandler, activity, view) }
        )
        return SpanUtils.createClickableSpans(activity, text, clickTexts, clickListeners)
    }

    /**
     * The three span builders differ only in which PrivacyAgreementTexts function builds the
     * sentence around the two labels.
     */
    fun getAgreementSpannable(activity: AppCompatActivity): CharSequence {
        val userClick = activity.getString(R.string.cloud_user_agreement)
        val privacyClick = activity.getString(R.string.cloud_privacy)
        val agreementText = PrivacyAgreementTexts
            .getAgreementTelephonyText(activity, userClick, privacyClick)
        return buildAgreementText(activity, userClick, privacyClick, agreementText)
    }

    fun getPrivacySpannable(activity: AppCompatActivity): CharSequence {
        val userClick = activity.getString(R.string.cloud_user_agreement)
        val privacyClick = activity.getString(R.string.cloud_privacy)
        val agreementText = PrivacyAgreementTexts
            .getAgreementTextWithVersion(activity, userClick, privacyClick)
        return buildAgreementText(activity, userClick, privacyClick, agreementText)
    }

    fun getWithdrawSpannable(activity: AppCompatActivity): CharSequence {
        val userClick = activity.getString(R.string.cloud_user_agreement)
        val privacyClick = activity.getString(R.string.cloud_privacy)
        val agreementText = PrivacyAgreementTexts
            .getAgreementText(activity, userClick, privacyClick)
        return buildAgreementText(activity, userClick, privacyClick, agreementText)
    }

    /**
     * btnClickListener is passed through unchanged, together with the two link listeners that use
     * the handler created here.
     */
    fun showWithdrawConfirmDialog(activity: AppCompatActivity, btnClickListener: DialogClickListener) {
        val dialogHandler = CloudPrivacyDialogHandler()
        val clickListeners = arrayListOf<View.OnClickListener>(
            View.OnClickListener { view -> onCancelClick(dialogHandler, activity, view) },
            View.OnClickListener { view -> onConfirmClick(dialogHandler, activity, view) }
        )
        dialogHandler.showPrivacyAgreementDialog(activity, btnClickListener, clickListeners)
    }

    fun showWithdrawPrivacyAgreementDialog(activity: AppCompatActivity) {
        val dialogHandler = CloudPrivacyDialogHandler()
        // ViewModelProvider scoped to the activity returns the same view model on repeated calls,
        // so this method and requestPrivacyAgreement share one instance within an activity.
        val viewModel = ViewModelProvider(activity).get(CloudPrivacyStepViewModel::class.java)
        // The loading overlay is wired up only for CloudBaseActivity, which provides
        // showLoadingDialog and hideLoadingDialog. Other activities show no progress while
        // withdrawing.
        if (activity is CloudBaseActivity) {
            viewModel.getWithdrawingState().observe(activity) { loading: Boolean ->
                if (loading) {
                    activity.showLoadingDialog(false)
                } else {
                    activity.hideLoadingDialog()
                }
            }
        }

        // Pressing the first button calls withdrawPrivacy on this view model, and the second does
        // nothing.
        val btnClickListener = StepDialogListener(viewModel)
        // Each notice the view model delivers leads to either a notice dialog or, when invalid, a
        // toast.
        viewModel.observeNotice(activity) { notice: Notice? ->
            showNoticeDialog(dialogHandler, activity, btnClickListener, notice)
        }
    }

    fun requestPrivacyAgreement(activity: AppCompatActivity, cloudPrivacyResultCallback: CloudPrivacyResultCallback) {
        val dialogHandler = CloudPrivacyDialogHandler()
        // Wraps the caller's callback. The caller always hears the result first. A decline then
        // finishes all activities through CloudActivityManager, and an acceptance calls cancel on
        // getDrariVoManager() when the activity is a DrariVoManagerHolder.
        val resultCallback = object : CloudPrivacyResultCallback {
            override fun onResult(success: Boolean) {
                cloudPrivacyResultCallback.onResult(success)
                // Declining closes the app's activities
                if (!success) {
                    CloudActivityManager.finishAllActivities()
                    return
                }
                if (activity is DrariVoManagerHolder) {
                    activity.getDrariVoManager().cancel()
                }
            }
        }
        val viewModel = ViewModelProvider(activity).get(CloudPrivacyStepViewModel::class.java)
        // Order matters: DirectPrivacyStep is checked first, and CallbackPrivacyStep is checked
        // only when the first reports false.
        val steps = arrayListOf<PrivacyStep>(
            DirectPrivacyStep(viewModel),
            CallbackPrivacyStep(viewModel)
        )
        runAgreementSteps(0, activity, steps, dialogHandler, resultCallback)
    }

    private fun showNoticeDialog(
        dialogHandler: CloudPrivacyDialogHandler,
        activity: AppCompatActivity,
        btnClickListener: StepDialogListener,
        notice: Notice?
    ) {
        // Any notice rejected by isNoticeValid, null included if rejected, ends in the
        // service-exception toast instead.
        if (NoticeHelper.isNoticeValid(notice)) {
            // The empty Notice fallback only meets the non-null parameter type. It is used only if
            // isNoticeValid accepts a null notice.
            dialogHandler.showNoticeDialog(
                activity,
                notice ?: Notice("", null, null),
                btnClickListener,
                View.OnClickListener { view -> openNoticeLink(activity, notice, view) }
            )
            return
        }
        ToastUtils.showToast(activity, R.string.privacy_service_exception)
    }

    private fun openNoticeLink(activity: AppCompatActivity, notice: Notice?, view: View) {
        // Takes the first link's URL. It yields an empty string when the notice, its content, its
        // links or that link's URL is null.
        val url = notice?.content?.links?.get(0)?.linkUrl.orEmpty()
        // The casts give the null arguments an explicit String? type for overload resolution.
        RouteHelper.openWebPageWithFlags(
            activity,
            url,
            null as String?,
            true,
            false,
            null as String?
        )
    }

    private fun onFirstOptionClick(dialogHandler: CloudPrivacyDialogHandler, activity: AppCompatActivity, view: View) {
        dialogHandler.showUserAgreementDialog(activity)
    }

    private fun onSecondOptionClick(dialogHandler: CloudPrivacyDialogHandler, activity: AppCompatActivity, view: View) {
        dialogHandler.showPrivacyDialog(activity)
    }

    private fun onCancelClick(dialogHandler: CloudPrivacyDialogHandler, activity: AppCompatActivity, view: View) {
        dialogHandler.showPrivacyDialog(activity)
    }

    private fun onConfirmClick(dialogHandler: CloudPrivacyDialogHandler, activity: AppCompatActivity, view: View) {
        dialogHandler.showUserAgreementDialog(activity)
    }

    fun ensureOnlyNetwork(activity: AppCompatActivity, cloudPrivacyResultCallback: CloudPrivacyResultCallback) {
        val dialogHandler = CloudPrivacyDialogHandler()
        // Registered before the early return, so dialogs from this handler are dismissed if the
        // activity is destroyed while one is open.
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                dialogHandler.dismissDialogs()
            }
        })
        // When the flag is already set, the callback gets success synchronously and no dialog is
        // shown.
        if (isWithdrawn(activity)) {
            cloudPrivacyResultCallback.onResult(true)
            return
        }
        // The first button reports refusal without storing anything. The second button stores
        // agreement through setAgreed before reporting success.
        dialogHandler.showNetworkConnectDialog(activity, object : DialogClickListener {
            override fun onFirstClick() {
                cloudPrivacyResultCallback.onResult(false)
            }

            override fun onSecondClick() {
                setAgreed(activity, true)
                cloudPrivacyResultCallback.onResult(true)
            }
        })
    }

    // Checks the steps in order; the first step that applies shows its dialog,
    // and when none applies the result is success.
    private fun runAgreementSteps(
        index: Int,
        activity: AppCompatActivity,
        steps: List<PrivacyStep>,
        dialogHandler: CloudPrivacyDialogHandler,
        resultCallback: CloudPrivacyResultCallback
    ) {
        // Past the last step no step needed a dialog. For example, with two steps both reporting
        // false, index goes 0, 1, 2 and success is reported.
        if (index >= steps.size) {
            resultCallback.onResult(true)
            return
        }
        val step = steps[index]
        // The next step is checked only from inside this step's listener, so steps advance one at
        // a time. A step that applies takes resultCallback and ends the chain.
        step.checkPrivacy(activity, object : PrivacyStepListener {
            override fun onResult(success: Boolean) {
                if (success) {
                    step.showPrivacyDialog(activity, dialogHandler, resultCallback)
                } else {
                    runAgreementSteps(index + 1, activity, steps, dialogHandler, resultCallback)
                }
            }
        })
    }
}
