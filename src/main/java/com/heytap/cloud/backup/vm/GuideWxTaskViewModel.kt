/*
 * Produces the homepage guide dialog result by awaiting WxGuideHelper's guide load. Only then does
 * it wrap needShowHomepageWxDialogGuide in a DialogResult.
 */
package com.heytap.cloud.backup.vm

import com.heytap.cloud.backup.util.WxGuideHelper
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel
import drarivo.DialogResult

class GuideWxTaskViewModel : IDialogTaskViewModel<Any>() {

    override fun loadDialog(): DialogResult<Any> {
        WxGuideHelper.awaitGuideLoaded()
        return DialogResult(WxGuideHelper.needShowHomepageWxDialogGuide())
    }
}
