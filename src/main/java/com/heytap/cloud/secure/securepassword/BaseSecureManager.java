/*
 * Decides whether the user must verify an existing secure password or create one, and starts the
 * matching flow. A non-empty password version cached in PasswordPreferences sends the call
 * straight to a fresh verifier. Otherwise the repository asks the server whether a password
 * exists, and its answer picks the verifier, the creator, or an error toast. Subclasses supply
 * both flows through newCreator and newVerifier, and the manager keeps the latest instance of each
 * in its fields.
 */
package com.heytap.cloud.secure.securepassword;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.cloud.base.commonsdk.securepassword.network.RequestConfigs$RespCodeEnum;
import com.cloud.base.commonsdk.securepassword.network.ResponseInfo;
import com.heytap.cloud.ui.utils.ToastUtils;

import password.callback.SecurePasswordCallback;
import secure.password.PasswordPreferences;
import secure.password.SessionListener;
import secure.password.VerifyListener;
import password.PasswordRepository;
import app.callbacks.ContextTask;
import app.callbacks.TaskCallback;
import thread.ThreadUtils;

public abstract class BaseSecureManager<TCreate extends ContextTask, TVerify extends TaskCallback> {
    /**
     * Each checkOrCreate call overwrites these fields, so only the most recently started creator
     * and verifier stay referenced.
     */
    private ContextTask creator;
    private TaskCallback verifier;

    /**
     * Builds the creation flow; enterType comes unchanged from checkOrCreate.
     */
    protected abstract TCreate newCreator(int enterType);

    protected abstract TVerify newVerifier();

    /**
     * session, listener and enterType go to the verifier as given. The listener also gets
     * onSessionEnd when the server reports no password, but only if it is a SessionListener.
     */
    public void checkOrCreate(Context context, String session, VerifyListener listener, int enterType) {
        // A non-empty cached version skips the server existence check and goes straight to
        // verification.
        if (!TextUtils.isEmpty(PasswordPreferences.getPasswordVersion(context))) {
            verifier = newVerifier();
            verifier.execute(context, session, listener, enterType);
        } else {
            PasswordRepository.INSTANCE
                    .checkPasswordExist(context,
                            new SecurePasswordCallback()
                            {
                                @Override
                                public void onDismiss(Context context) {
                                    // Toasts go through runOnMain so they appear on the UI thread,
                                    // whichever thread delivers this callback.
                                    ThreadUtils.runOnMain(new Runnable()
                                    {
                                        @Override
                                        public void run() {
                                            ToastUtils.showToast(context, RequestConfigs$RespCodeEnum.NET_CONNECT_ERROR.getMsg());
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Context context, CloudAppBaseResponse<ResponseInfo> response) {
                                    if (response == null) {
                                        ThreadUtils.runOnMain(new Runnable()
                                        {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(context, RequestConfigs$RespCodeEnum.UNKNOWN_ERROR.getMsg());
                                            }
                                        });
                                    } else {
                                        if (response.isSucceed()) {
                                            verifier = newVerifier();
                                            verifier.execute(context, session, listener, enterType);
                                        } else if (response.code == RequestConfigs$RespCodeEnum.PASSWORD_NOT_EXIST.getCode()) {
                                            // The listener hears that the session ended before the
                                            // creator runs; SecureCheckManager, for example,
                                            // reports (false, true, false) at this point.
                                            if (listener instanceof SessionListener) {
                                                ((SessionListener) listener).onSessionEnd();
                                            }
                                            creator = newCreator(enterType);
                                            creator.run(context);
                                        } else {
                                            ThreadUtils.runOnMain(new Runnable()
                                            {
                                                @Override
                                                public void run() {
                                                    ToastUtils.showToast(context, RequestConfigs$RespCodeEnum.getMsg(response.code));
                                                }
                                            });
                                        }

                                    }
                                }
                            });
        }
    }
}
