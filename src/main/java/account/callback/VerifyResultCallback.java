/*
 * Callback that receives a non-null verification result once a verification finishes.
 */
package account.callback;

import androidx.annotation.NonNull;

import com.heytap.cloud.account.contract.CloudVerifyResult;

public interface VerifyResultCallback {
    void onVerifyResult(@NonNull CloudVerifyResult result);
}
