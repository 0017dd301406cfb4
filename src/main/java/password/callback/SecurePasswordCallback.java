/*
 * Callback for a secure-password flow, receiving either the server response or a dismissal, each
 * with a Context.
 */
package password.callback;

import android.content.Context;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.cloud.base.commonsdk.securepassword.network.ResponseInfo;

public interface SecurePasswordCallback {

    void onResponse(Context context, CloudAppBaseResponse<ResponseInfo> response);

    void onDismiss(Context context);
}
