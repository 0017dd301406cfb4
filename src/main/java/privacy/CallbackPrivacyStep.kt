/*
 * Privacy step that shows the notice dialog and learns through an observed view-model value
 * whether re-signing is needed. The callback can therefore fire after checkPrivacy returns.
 */
package privacy

import androidx.appcompat.app.AppCompatActivity
import com.heytap.cloud.privacy.CloudPrivacyDialogHandler
import com.heytap.cloud.privacy.vm.CloudPrivacyStepViewModel
import task.CloudPrivacyResultCallback

class CallbackPrivacyStep(
    private val viewModel: CloudPrivacyStepViewModel
) : PrivacyStep {

    override fun showPrivacyDialog(
        activity: AppCompatActivity,
        dialogHandler: CloudPrivacyDialogHandler,
        cloudPrivacyResultCallback: CloudPrivacyResultCallback
    ) {
        // Hands the notice-step dialog to the handler, which later reports to the result callback.
        dialogHandler.showNoticeStepDialog(
            activity,
            viewModel,
            cloudPrivacyResultCallback
        )
    }

    override fun checkPrivacy(activity: AppCompatActivity, callback: PrivacyStepListener) {
        // Observation is tied to the activity, and each reported value is passed straight to the
        // listener.
        viewModel.observeNeedResign(activity) { need ->
            callback.onResult(need)
        }
    }
}
