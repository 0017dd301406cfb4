/*
 * Handles messages coming from the secure password web page. The password screen's choice arrives
 * in the "extra_password" argument. When the page sets a question, that password is saved with the
 * question through PasswordRepository. When the page answers a question or asks for the code, the
 * password screen opens and this activity closes. A dial request fills the dialer with the given
 * number. Server replies are posted back to the fragment's handler before any toast is shown or
 * the activity is finished.
 */
package com.heytap.cloud.securepassword.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.cloud.base.commonsdk.securepassword.network.RequestConfigs$RespCodeEnum;
import com.cloud.base.commonsdk.securepassword.network.ResponseInfo;
import com.heytap.cloud.R;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.securepassword.bean.SecretEntity;
import com.heytap.cloud.securepassword.bean.SecretPhoneEntity;
import com.heytap.cloud.ui.utils.ToastUtils;
import com.heytap.cloud.webext.BaseWebExtFragment;

import java.io.Serializable;

import cloud.fendarel.CloudRouter;
import password.PasswordRepository;
import password.callback.SecurePasswordCallback;
import secure.password.PasswordManager;
import secure.password.PasswordPreferences;
import thread.ThreadUtils;
import utils.CloudLog;

/**
 * The secure password's web page: the page asks the security question, and its cloud_garvira calls
 * come here. Setting the question saves the password given in "extra_password" with it; a question
 * answered when the password is forgotten, or a request to set the code, opens the password screen.
 */
public class SecureCodeWebFragment extends BaseWebExtFragment {
    private static final String TAG = "SecureCodeWebFragment";

    public static SecureCodeWebFragment newInstance() {
        return new SecureCodeWebFragment();
    }

    /**
     * The same key may hold a String password or a SecretEntity; callers check the type.
     */
    private Serializable getPasswordExtra() {
        return getArguments() == null ? null : getArguments().getSerializable("extra_password");
    }

    @Override
    protected void handleFragmentMessage(Message msg) {
        // 1107, 1108 and 1109 each carry their entity in msg.obj. 1110 carries none and reuses the
        // argument instead, and any other code goes to the base fragment.
        switch (msg.what) {
            case 1107:
                saveSecret((SecretEntity) msg.obj);
                break;
            case 1108:
                openSecretCode((SecretEntity) msg.obj);
                break;
            case 1109:
                call((SecretPhoneEntity) msg.obj);
                break;
            case 1110:
                Serializable extra = getPasswordExtra();
                // A SecretEntity argument is handed on; anything else, such as a String password,
                // opens the screen with null.
                openSecretCode(extra instanceof SecretEntity ? (SecretEntity) extra : null);
                break;
            default:
                super.handleFragmentMessage(msg);
        }
    }

    /** The password chosen on the password screen is saved with the question the page set. */
    private void saveSecret(SecretEntity secret) {
        Serializable password = getPasswordExtra();
        // Needs a String password and both question fields. A missing one logs and returns without
        // any request.
        if (!(password instanceof String) || secret == null || secret.qid == null || secret.qas == null) {
            CloudLog.error(TAG, "saveSecret without password or question");
            return;
        }
        // The application context is handed to the repository rather than the activity.
        Context context = requireContext().getApplicationContext();
        // Surrounding spaces are trimmed from the question id and answer before saving.
        PasswordRepository.INSTANCE.createPassword(context, (String) password, secret.qid.trim(), secret.qas.trim(),
                new SecurePasswordCallback() {
                    @Override
                    public void onResponse(Context context, CloudAppBaseResponse<ResponseInfo> response) {
                        // The reply is posted to the fragment's handler, so the toast and
                        // finishActivity run on that handler's thread.
                        handler.post(() -> onSaved(response));
                    }

                    @Override
                    public void onDismiss(Context context) {
                        // A dismissed request shows the network connection error message.
                        handler.post(() -> ToastUtils.showToast(context, RequestConfigs$RespCodeEnum.NET_CONNECT_ERROR.getMsg()));
                    }
                });
    }

    private void onSaved(CloudAppBaseResponse<ResponseInfo> response) {
        // Falls back to requireActivity, which throws if the fragment is no longer attached.
        Context context = getContext() != null ? getContext() : requireActivity();
        if (response == null || !response.isSucceed()) {
            // A null response is looked up with code -1.
            ToastUtils.showToast(context, RequestConfigs$RespCodeEnum.getMsg(response == null ? -1 : response.code));
            return;
        }
        // On success the version from the response is stored, the lock value is reset to 0, other
        // listeners are notified off this thread, and the activity finishes.
        PasswordPreferences.setPasswordVersion(context, response.data.data);
        PasswordPreferences.setPasswordLock(context, 0L);
        ToastUtils.showToast(context, R.string.password_input_finish);
        ThreadUtils.runAsync(() -> PasswordManager.getInstance().notifyCurrentState());
        finishActivity();
    }

    /** With a question answered, the password screen changes the password; without, it sets one. */
    private void openSecretCode(SecretEntity secret) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        CloudRouter.getInstance().route("/secure/SecureSecretActivity")
                .withSerializable("extra_password", secret)
                .navigateWith(activity);
        // Finishing after navigating takes this page off the back stack.
        activity.finish();
    }

    private void call(SecretPhoneEntity phone) {
        // Returns without acting if there is no number or no activity.
        if (phone == null || TextUtils.isEmpty(phone.phone) || getActivity() == null) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.phone));
        startActivity(intent);
    }
}
