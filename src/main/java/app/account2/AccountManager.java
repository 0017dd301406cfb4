/*
 * Serves as the single process-wide AccountAgent, forwarding account calls to an agent installed
 * later through setAccountAgent. Until that agent exists, the callback methods do nothing, the
 * blocking reads return empty or null, and logout waits until setAccountAgent releases it. Each
 * blocking read goes through a new AccountAgentDelegate, so no account data is cached here. Login
 * status, ssoId, child status and the account centre page come straight from CloudAccountManager,
 * whose listeners are wrapped for each registered AccountListener.
 */
package app.account2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.heytap.aldator.libcommon.provider.LogoutDeleteDataResult;

import account.AccountState;
import account.callback.AccountLogoutListener;
import account.callback.AccountStateListener;
import account.manager.CloudAccountManager;
import listener.AccountListener;
import log.AldaTorLogUtil;

import java.util.concurrent.CountDownLatch;

/**
 * This is account Interface Manager
 *
 */
public class AccountManager implements AccountAgent {

    /**
     * Maps each registered listener to its two adapters, login first and logout second, so
     * unregisterListener can remove the exact instances handed to CloudAccountManager.
     */
    private final java.util.Map<AccountListener, Object[]> registered = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Volatile, so an agent set on one thread is seen by the other threads without a lock.
     */
    private volatile AccountAgent agent;
    /**
     * The first setAccountAgent call counts this down, and once at zero it stays released.
     */
    private final CountDownLatch agentReady = new CountDownLatch(1);

    public static AccountManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class builds the instance on the first getInstance call, and class loading makes
     * that happen once.
     */
    private static class SingletonHolder {
        private static final AccountManager instance = new AccountManager();
    }

    private AccountManager() {
    }

    @Override
    public void getSignInAccount( @NonNull AccountCallback accountCallback) {
        // Without an agent the callback is never called, so a caller must not wait on it.
        if (agent == null) {
            AldaTorLogUtil.logDebug("CloudAccountManager", "getSignInAccount mAccountAgent is not init");
            return;
        }
        agent.getSignInAccount(accountCallback);
    }

    @Override
    public void refreshTokenWhenTokenExpire(@NonNull AccountCallback accountCallback) {
        if (agent == null) {
            AldaTorLogUtil.logDebug("CloudAccountManager", "refreshTokenWhenTokenExpire mAccountAgent is not init");
            return;
        }
        agent.refreshTokenWhenTokenExpire(accountCallback);
    }

    @Override
    public LogoutDeleteDataResult logout(boolean deleteData) {
        try {
            if (agent == null) {
                Log.w("CloudAccountManager", "onLogout mAccountAgent is not init");

                // Blocks with no timeout until setAccountAgent runs.
                agentReady.await();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag, then returns null instead of calling the agent.
            Thread.currentThread().interrupt();
            Log.e("CloudAccountManager", "onLogout interrupted while waiting for mAccountAgent");
            return null;
        } catch (Exception e) {
            Log.e("CloudAccountManager", "onLogout mAccountAgent is not init e: " + e.getMessage());
        }

        AldaTorLogUtil.logWarn("CloudAccountManager", "onLogout deleteData:" + deleteData);
        int tryTime = 0;
        LogoutDeleteDataResult result = null;
        // Calls again while the agent returns null, or while a failed result allows a retry and
        // fewer than three calls have been made. For example, two retryable failures followed by a
        // success take three calls, and three retryable failures also stop at three.
        while (result == null || (!result.isSuccess() && result.isCanRetry() && tryTime < 3)) {
            tryTime++;
            long start = System.currentTimeMillis();
            result = agent.logout(deleteData);
            AldaTorLogUtil.logWarn("CloudAccountManager", "onLogout deleteData waste time:" + (System.currentTimeMillis() - start));
        }
        return result;
    }

    @WorkerThread
    @NonNull
    public AccountInfo getAccountInfo() {
        // With no agent set, this returns a signed-out empty AccountInfo at once instead of
        // waiting.
        if (agent == null) {
            return new AccountInfo();
        }
        // Blocks for up to ten seconds, which is why it is marked for worker threads.
        return new AccountAgentDelegate(agent).getSignInAccount();
    }

    @WorkerThread
    public String getToken() {
        AccountInfo accountInfo = getAccountInfo();
        String token = accountInfo.getToken();
        // Both a null and an empty token become "", so callers never get null.
        return TextUtils.isEmpty(token) ? "" : token;
    }

    /**
     * Clears the account kept in memory. None is kept here: every read asks the agent, so after a
     * user change the next read already gets the new account.
     */
    public static void clearAccount() {
        AldaTorLogUtil.logInfo("CloudAccountManager", "clearAccount: account is read from the agent on each call");
    }

    public void setAccountAgent(AccountAgent agent) {
        this.agent = agent;
        agentReady.countDown();
    }

    @WorkerThread
    public boolean isLoggedIn() {
        AccountInfo accountInfo = getAccountInfo();
        return accountInfo.isLoggedIn();
    }

    /** The form most callers write: same as isLoggedIn. */
    @WorkerThread
    public boolean isLogin() {
        return isLoggedIn();
    }

    /** Opens the account centre's page of the signed-in account. */
    public void openAccountCenter(Context context) {
        CloudAccountManager.getInstance().jumpAccountCenter(context);
    }

    @WorkerThread
    public AccountInfo refreshToken() {
        // Returns null here, just as a refresh that fails or times out does.
        if (agent == null) {
            return null;
        }
        return new AccountAgentDelegate(agent).refreshTokenWhenTokenExpire();
    }

    /** The signed-in user's ssoId; empty when signed out. */
    @WorkerThread
    public String getSsoId() {
        return CloudAccountManager.getInstance().getSsoId();
    }

    @WorkerThread
    public String getSSOID() {
        return getSsoId();
    }

    /** True when the account centre classes the signed-in user as a child by age. */
    @WorkerThread
    public boolean isChildAccount() {
        // Calling equalsIgnoreCase on the literal makes a null classification give false.
        return "child".equalsIgnoreCase(CloudAccountManager.getInstance().getCloudAccountInfo().getClassifyByAge());
    }

    /** The listener hears each login (with the user's ssoId) and each logout of the cloud account. */
    public void registerListener(AccountListener listener) {
        // The login adapter passes on the entity's login flag and ssoId, while the logout adapter
        // always reports signed out with an empty ssoId.
        AccountStateListener login = entity -> listener.onAccountLoginStatus(new AccountState(entity.getLogin(), entity.getSsoid()));
        AccountLogoutListener logout = entity -> listener.onAccountLoginStatus(new AccountState(false, ""));
        registered.put(listener, new Object[] {login, logout});
        CloudAccountManager.getInstance().addLoginListener(login);
        CloudAccountManager.getInstance().addLogoutListener(logout);
    }

    /** Stops telling a listener given to registerListener. */
    public void unregisterListener(AccountListener listener) {
        // remove returns null for a listener that was never registered, and then nothing happens.
        Object[] pair = registered.remove(listener);
        if (pair != null) {
            CloudAccountManager.getInstance().removeLoginListener((AccountStateListener) pair[0]);
            CloudAccountManager.getInstance().removeLogoutListener((AccountLogoutListener) pair[1]);
        }
    }
}
