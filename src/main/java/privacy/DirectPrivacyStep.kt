/*
 * Privacy step that shows the license dialog and answers the privacy check at once from the view
 * model.
 */
package privacy

import androidx.appcompat.app.AppCompatActivity
import com.heytap.cloud.privacy.CloudPrivacyDialogHandler
import com.heytap.cloud.privacy.vm.CloudPrivacyStepViewModel
import task.CloudPrivacyResultCallback

class DirectPrivacyStep(
    private val viewModel: CloudPrivacyStepViewModel
) : PrivacyStep {

    override fun showPrivacyDialog(
        activity: AppCompatActivity,
        dialogHandler: CloudPrivacyDialogHandler,
        cloudPrivacyResultCallback: CloudPrivacyResultCallback
    ) {
        // Uses the license-step dialog, not the notice-step dialog that CallbackPrivacyStep uses.
        dialogHandler.showLicenseStepDialog(
            activity,
            viewModel,
            cloudPrivacyResultCallback
        )
    }

    override fun checkPrivacy(activity: AppCompatActivity, callback: PrivacyStepListener) {
        // Answers synchronously, so the listener runs before checkPrivacy returns.
        callback.onResult(viewModel.needPrivacyAgree())
    }
}
