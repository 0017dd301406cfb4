/*
 * Connects cloud account logout to AldaTor: registerLogoutListener adds a listener to the shared
 * CloudAccountManager, and each logout it reports runs logoutAldaTor with the captured context.
 */
package app.auth.cloud

import account.callback.AccountLogoutListener
import account.manager.CloudAccountManager
import account.model.CloudAccountEntity
import android.content.Context
import com.heytap.cloud.ck.api.AldaTorManager

/**
 * 云空间账号相关帮助类
 */
public object AldaTorAccountHelper {
    /**
     * 注册账号登出监听，登出时通知 AldaTor
     */
    public fun registerLogoutListener(context: Context) {
        CloudAccountManager.getInstance().addLogoutListener(object : AccountLogoutListener {
            override fun onAccountLogout(entity: CloudAccountEntity) {
                logoutAldaTor(context)
            }
        })
    }

    private fun logoutAldaTor(context: Context) {
        // The logged-out entity is not used here, and the logout notice goes through the object
        // that cancelServerLimit returns.
        AldaTorManager.cancelServerLimit().onAccountLogout()
    }
}
