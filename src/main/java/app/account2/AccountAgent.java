package app.account2;

import androidx.annotation.NonNull;

import com.heytap.aldator.libcommon.provider.LogoutDeleteDataResult;

/**
 * This is account Interface service providers
 *
 */
public interface AccountAgent {
    /**
     * This method is used to getSignInAccount
     */
    void getSignInAccount( @NonNull AccountCallback accountCallback);

    /**
     * Callers block on onResult for at most 10 seconds, after which a late result is ignored.
     */
    void refreshTokenWhenTokenExpire(@NonNull AccountCallback accountCallback);

    /**
     * Logs the account out, optionally deleting its data.
     */
    LogoutDeleteDataResult logout(boolean deleteData);
}
