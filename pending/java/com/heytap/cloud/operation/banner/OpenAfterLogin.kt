/*
 * Opens a banner through BannerRouter once login succeeds, using the view, item and URI captured
 * at click time, and does nothing on failure.
 */
package com.heytap.cloud.operation.banner

import peldavan.LoginCallback
import android.net.Uri
import android.view.View
import banner.BannerItem
import router.BannerRouter

/**
 * 处理登录后的打开逻辑
 */
class OpenAfterLogin(private val view: View, private val item: BannerItem, private val uri: Uri) : LoginCallback {
    override fun startLoginCallBack(isLoginSuccess: Boolean) {
        if (isLoginSuccess) {
            BannerRouter(view.context, item.id, item.link, item.type, uri, true).run()
        }
    }
}
