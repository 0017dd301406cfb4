/*
 * Opens one privacy flow chosen by the integer extra_mode in its launch intent. Mode 1 shows the
 * step dialog. Modes 2 and 3 ask for agreement and then open the privacy policy or the user
 * agreement page. Every path finishes the activity once its flow ends, so the activity has no
 * screen of its own.
 */
package com.heytap.cloud.privacy.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.heytap.cloud.privacy.CloudPrivacyDialogHandler
import com.heytap.cloud.privacy.PrivacyJumpHelper
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import com.heytap.cloud.privacy.vm.CloudPrivacyStepViewModel
import com.heytap.cloud.ui.CloudBaseActivity
import utils.CloudLog

/**
 * 隐私弹窗宿主 Activity：根据 mode 分发隐私协议、隐私政策或用户协议的展示流程。
 */
@Route(path = "/privacy/PrivacyAgreementHostActivity")
class PrivacyAgreementHostActivity : CloudBaseActivity() {
    companion object {
        private val TAG = "PrivacyAgreementHostActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as 0, which, like any value other than 1, 2 or 3, logs a warning
        // and closes the page at once.
        when (intent.getIntExtra("extra_mode", 0)) {
            1 -> showPrivacyDialog()
            2 -> startPrivacyAgreementFlow()
            3 -> startPrivacyWithdrawFlow()
            else -> {
                CloudLog.warn(TAG, "mode is invalid")
                finish()
            }
        }
    }

    /**
     * 显示隐私协议分步弹窗，结束后关闭页面。
     */
    private fun showPrivacyDialog() {
        // The view model is scoped to this activity, so the dialog's step state lasts across
        // configuration changes.
        val privacyStepViewModel = ViewModelProvider(this)[CloudPrivacyStepViewModel::class.java]
        CloudPrivacyDialogHandler().showLicenseStepDialog(
            this,
            privacyStepViewModel
        ) { finish() }
    }

    /**
     * 检查隐私协议，同意后打开隐私政策页面。
     */
    private fun startPrivacyAgreementFlow() {
        CloudPrivacyManager().requestPrivacyAgreement(this
        ) { agreed ->
            if (agreed) {
                // 用户同意后展示隐私政策页面。
                PrivacyJumpHelper.openPrivacyPolicy(this, null)
            }
            // Finishes whether or not the user agreed.
            finish()
        }
    }

    /**
     * 检查隐私协议，同意后打开用户协议页面。
     */
    private fun startPrivacyWithdrawFlow() {
        CloudPrivacyManager().requestPrivacyAgreement(this
        ) { agreed ->
            if (agreed) {
                // 用户同意后展示用户协议页面。
                PrivacyJumpHelper.openUserAgreement(this, null)
            }
            // Same as above: the page closes after the callback in either case.
            finish()
        }
    }
}
