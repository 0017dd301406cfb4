/*
 * Provides account details by reading the cloud token headers from CloudAccountManager into an
 * AccountInfo, and on token expiry refreshes the token before reading the headers again. Results
 * reach the caller only through AccountCallback.onResult.
 */
package app.auth.cloud;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.heytap.aldator.libcommon.provider.LogoutDeleteDataResult;

import java.util.Map;

import account.manager.CloudAccountManager;

import app.account2.AccountAgent;
import app.account2.AccountCallback;
import app.account2.AccountInfo;

import account.callback.RefreshCallback;

public class CloudAuthProvider implements AccountAgent {

    @Override
    public void getSignInAccount(@NonNull AccountCallback callback) {
        AccountInfo accountInfo = new AccountInfo();
        Map<String, String> headers = CloudAccountManager.getInstance().getCloudTokenHeader();
        // Each header value goes into the AccountInfo field it is paired with here; a key absent
        // from the map leaves that field null.
        accountInfo.setToken(headers.get("OCLOUD-TOKEN"));
        accountInfo.setPhone(headers.get("OCLOUD-ID-BRAND"));
        accountInfo.setEmail(headers.get("OCLOUD-ID-COUNTRY"));
        accountInfo.setNickname(headers.get("OCLOUD-ID-DEVICEID"));
        accountInfo.setLastError(headers.get("OCLOUD-ID-TOKENLEVEL"));
        accountInfo.setUserId(headers.get("OCLOUD-ID-UID"));
        // Logged in only when the token header is present and non-empty.
        accountInfo.setLoggedIn(!TextUtils.isEmpty(accountInfo.getToken()));
        callback.onResult(accountInfo);
    }

    @Override
    public LogoutDeleteDataResult logout(boolean deleteAccountData) {
        return null;
    }

    @Override
    public void refreshTokenWhenTokenExpire(@NonNull AccountCallback callback) {
        // On a successful refresh the headers are read again through getSignInAccount; on failure
        // the callback gets a new, unfilled AccountInfo, so callers see a logged-out result
        // instead of an error.
        CloudAccountManager.getInstance().refreshToken(false, new RefreshCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {
                    getSignInAccount(callback);
                } else {
                    callback.onResult(new AccountInfo());
                }
            }
        });
    }
}
