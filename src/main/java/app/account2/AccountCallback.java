package app.account2;

import androidx.annotation.NonNull;

/**
 * This is account callback
 *
 */
public interface AccountCallback {
    /**
     * account callback function
     *
     * @param accountInfo Return account information object
     */
    void onResult(@NonNull AccountInfo accountInfo);
}
