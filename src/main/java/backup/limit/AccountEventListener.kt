/*
 * Singleton that subscribes itself to the cloud account manager for both login-state and logout
 * events and passes the account from either event to the backup-restore core manager's
 * login-status handler.
 */
package backup.limit

import account.callback.AccountLogoutListener
import account.callback.AccountStateListener
import account.manager.CloudAccountManager
import account.model.CloudAccountEntity
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager

/**
 * 账号事件监听器
 * 账号状态变化或退出登录时通知备份恢复模块
 */
object AccountEventListener : AccountStateListener, AccountLogoutListener {

    /**
     * 注册账号事件监听器
     */
    fun register() {
        CloudAccountManager.getInstance().addLoginListener(this)
        CloudAccountManager.getInstance().addLogoutListener(this)
    }

    /**
     * State changes and logouts take the same path, so the core manager receives only the account,
     * not which event fired.
     */
    override fun onAccountStateChanged(account: CloudAccountEntity) {
        BackupRestoreCoreManager.onLoginStatusChanged(account)
    }

    override fun onAccountLogout(account: CloudAccountEntity) {
        BackupRestoreCoreManager.onLoginStatusChanged(account)
    }
}
