/*
 * Callback that receives the cloud account entity whenever its state is reported as changed.
 */
package account.callback;

import account.model.CloudAccountEntity;

public interface AccountStateListener {
    void onAccountStateChanged(CloudAccountEntity cloudAccountEntity);
}
