/*
 * Turns notice-dialog button presses into view-model calls: the first button withdraws privacy,
 * and the second does nothing.
 */
package com.heytap.cloud.privacy.api

import com.heytap.cloud.privacy.vm.CloudPrivacyStepViewModel
import task.DialogClickListener

internal class StepDialogListener(
    private val model: CloudPrivacyStepViewModel
) : DialogClickListener {
    override fun onFirstClick() {
        model.withdrawPrivacy()
    }

    override fun onSecondClick() {}
}
