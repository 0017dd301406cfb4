package account;

import android.content.Context;

import account.callback.IntCallback;
import account.ipc.CachingAccountIpc;
import account.manager.CloudAccountManager;
import peldavan.LoginCallback;
import session.SessionStore;
import utils.CloudLog;

/**
 * The app's short way to the signed-in account: token and login state from CloudAccountManager,
 * the sign-in page, and the local side of a login or logout broadcast (isLoggedIn answers from the
 * last broadcast once one arrived, without asking the account SDK).
 */
public final class LoginManager {
    private static final String TAG = "LoginManager";
    private static final LoginManager INSTANCE = new LoginManager();
    private volatile Boolean loggedIn;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return CloudAccountManager.getInstance().getToken2();
    }

    public boolean isLogin() {
        return CloudAccountManager.getInstance().isLogin2();
    }

    public boolean isLoggedIn() {
        Boolean known = loggedIn;
        return known != null ? known : isLogin();
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /** Opens the sign-in page; the callback hears whether the user is signed in after it. */
    public void startLogin(LoginCallback callback) {
        CloudAccountManager.getInstance().login(loginResult(callback));
    }

    public void login(Context context) {
        CloudAccountManager.getInstance().loginWithContext(context, loginResult(null));
    }

    private IntCallback loginResult(LoginCallback callback) {
        return (success, code) -> {
            CloudLog.info(TAG, "login result " + success + " code " + code);
            if (success) {
                loggedIn = true;
            }
            if (callback != null) {
                callback.startLoginCallBack(success);
            }
        };
    }

    /** The local side of a logout: forgets the session and the account read from the account centre. */
    public void logout(boolean clearData) {
        CloudLog.info(TAG, "logout clearData=" + clearData);
        loggedIn = false;
        SessionStore.clear();
        CachingAccountIpc.getInstance().clearCache();
    }

    /** Sign-out that the user asks for on a page: the local side, keeping the synced data. */
    public void logout(Context context) {
        logout(false);
    }
}
