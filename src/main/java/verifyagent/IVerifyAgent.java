package verifyagent;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.oplus.accountsdk.base.sdk.verifysystembasic.callback.VerifySysCallBack;
import com.oplus.accountsdk.base.sdk.verifysystembasic.data.VerifyParam;

/**
 * An implementation of the verify flow (the account centre's verify page).
 */
public interface IVerifyAgent {
    void startVerifyForResult(@NonNull Activity activity, @NonNull VerifyParam verifyParam,
                              @NonNull VerifySysCallBack callback);
}
