/*
 * Wraps an account token refresh as a CallbackFuture task: execute asks the account manager to
 * refresh the token with the retry flag given at construction, and the nested adapter logs the
 * outcome and passes the success flag to the future's callback.
 */
package account.model

import account.callback.RefreshCallback
import account.manager.CloudAccountManager
import utils.CloudLog
import com.heytap.cloud.commonbase.utils.CallbackFuture

class AccountLoginTask(private val retryEnabled: Boolean) : CallbackFuture.Task<Boolean> {
    override fun execute(iAsyncTaskCallBack: CallbackFuture.Callback2<Boolean>) {
        CloudAccountManager.getInstance().refreshToken(retryEnabled, LoginCallbackAdapter(iAsyncTaskCallBack))
    }

    private class LoginCallbackAdapter(private val callback: CallbackFuture.Callback2<Boolean>) : RefreshCallback {
        override fun onResult(isSuccess: Boolean) {
            CloudLog.info("TAG", "retryCurIoTask startLoginCallBack: isSuccess$isSuccess")
            callback.accept(isSuccess)
        }
    }
}
