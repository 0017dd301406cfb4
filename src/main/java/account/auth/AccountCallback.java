/*
 * Hooks giving the account id and handling, per key, session clearing, responses and retry
 * decisions.
 */
package account.auth;

import com.oplus.accountsdk.base.account.beans.AcApiResponse;

public interface AccountCallback {
    String getAccountId();

    void clearSession(String key);

    void onResponse(String key, AcApiResponse<?> acApiResponse);

    boolean shouldRetry(String key);
}
