/*
 * Produces the dialog task's result by first awaiting WxGuideHelper's guide load. Only then does
 * it wrap needShowBackupAllWxDialogGuide in a DialogResult.
 */
package com.heytap.cloud.backup.vm

import com.heytap.cloud.backup.util.WxGuideHelper
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel
import drarivo.DialogResult

class GuideBackupAndWxTaskViewModel : IDialogTaskViewModel<Any>() {

    override fun loadDialog(): DialogResult<Any> {
        WxGuideHelper.awaitGuideLoaded()
        return DialogResult(WxGuideHelper.needShowBackupAllWxDialogGuide())
    }

    companion object
}
