/*
 * Callback that receives the cloud account entity when a logout is reported.
 */
package account.callback;

import account.model.CloudAccountEntity;

public interface AccountLogoutListener {
    void onAccountLogout(CloudAccountEntity cloudAccountEntity);
}
