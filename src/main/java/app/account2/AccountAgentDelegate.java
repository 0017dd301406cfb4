/*
 * Turns the callback-based AccountAgent calls into blocking calls that wait at most ten seconds
 * for an answer. getSignInAccount waits on a fresh latch that the callback counts down after
 * storing the account in a field. refreshTokenWhenTokenExpire waits on a future that the callback
 * completes.
 */
package app.account2;

import androidx.annotation.NonNull;

import log.AldaTorLogUtil;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AccountAgentDelegate {
    private final AccountAgent accountAgent;
    /**
     * A new latch is made on each getSignInAccount call, and onAccountResult counts it down once
     * to release the waiting thread.
     */
    private CountDownLatch resultLatch;
    private AccountInfo accountInfo;

    public AccountAgentDelegate(AccountAgent accountAgent) {
        this.accountAgent = accountAgent;
    }

    /**
     * The result is stored before the count-down, so the waiting thread finds it set when await
     * returns.
     */
    private void onAccountResult(AccountInfo accountInfo) {
        log("getSignInAccount result " + accountInfo.toString());
        this.accountInfo = accountInfo;
        resultLatch.countDown();
    }

    private void log(String log) {
        Thread thread = Thread.currentThread();
        String message = String.format(Locale.getDefault(),  "[%s : %d]-%s", thread.getName(), thread.getId(), log);
        AldaTorLogUtil.logDebug("CloudAccountAgentDelegate", message);
    }

    public AccountInfo getSignInAccount() {
        // Cleared first, so a timeout or interrupt leaves null, which becomes an empty AccountInfo
        // below instead of an earlier call's account.
        accountInfo = null;
        try {
            resultLatch = new CountDownLatch(1);
            accountAgent.getSignInAccount(this::onAccountResult);
            // await returns false after ten seconds with no callback, so the logged flag tells a
            // timeout from an answer.
            log("await result " + resultLatch.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            log("getSignInAccount error " + e.toString());
        }
        AccountInfo result = accountInfo;
        return result == null ? new AccountInfo() : result;
    }

    public AccountInfo refreshTokenWhenTokenExpire() {
        CompletableFuture<AccountInfo> completableFuture = new CompletableFuture<>();
        AccountCallback accountCallback = new AccountCallback() {
            @Override
            public void onResult(@NonNull AccountInfo accountInfo) {
                completableFuture.complete(accountInfo);
            }
        };

        accountAgent.refreshTokenWhenTokenExpire(accountCallback);
        try {
            // A timeout, an interrupt or a failed future all end in the null return below.
            return completableFuture.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            AldaTorLogUtil.logError("CloudAccountAgentDelegate", "refreshTokenWhenTokenExpire error:" + e.getMessage());
        }
        return null;
    }
}
