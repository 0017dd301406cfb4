/*
 * Defines the contract for one privacy step: checking whether agreement is needed and showing that
 * step's dialog.
 */
package privacy

import androidx.appcompat.app.AppCompatActivity
import com.heytap.cloud.privacy.CloudPrivacyDialogHandler
import task.CloudPrivacyResultCallback

/**
 * Each implementation chooses both the dialog it shows and whether its check answers at once or
 * later.
 */
interface PrivacyStep {

    /**调用该方法后弹窗交给CloudPrivacyDialogHandler处理，
     * 成功确认或放弃会回调[CloudPrivacyResultCallback] */
    fun showPrivacyDialog(
        activity: AppCompatActivity,
        dialogHandler: CloudPrivacyDialogHandler,
        cloudPrivacyResultCallback: CloudPrivacyResultCallback
    )

    /**检查是否需要重新签署相关步骤协议
     * */
    fun checkPrivacy(activity: AppCompatActivity, callback: PrivacyStepListener)
}
