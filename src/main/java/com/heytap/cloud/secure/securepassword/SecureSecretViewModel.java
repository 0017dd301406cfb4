/*
 * Holds the password being created and runs the secret screen's two server calls: a strength check
 * for a new password, and an update of an existing one with its question id and answer. Results
 * and failures go out on four separate LiveData streams that SecureSecretActivity observes.
 */
package com.heytap.cloud.secure.securepassword;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.cloud.base.commonsdk.securepassword.network.ResponseInfo;

import password.callback.SecurePasswordCallback;
import password.PasswordRepository;

public class SecureSecretViewModel extends AndroidViewModel {

    /**
     * Set before the strength check starts. The activity reads it back when the check succeeds and
     * keeps it as the entry to confirm.
     */
    private String password;

    private MutableLiveData<CloudAppBaseResponse<ResponseInfo>> verifyResult = new MutableLiveData<>();
    private MutableLiveData<String> verifyError = new MutableLiveData<>();
    private MutableLiveData<CloudAppBaseResponse<ResponseInfo>> createResult = new MutableLiveData<>();
    private MutableLiveData<String> createError = new MutableLiveData<>();

    public SecureSecretViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<String> getVerifyError() {
        return verifyError;
    }

    public MutableLiveData<CloudAppBaseResponse<ResponseInfo>> getVerifyResult() {
        return verifyResult;
    }

    public MutableLiveData<String> getCreateError() {
        return createError;
    }

    public MutableLiveData<CloudAppBaseResponse<ResponseInfo>> getCreateResult() {
        return createResult;
    }

    public String getPassword() {
        return password;
    }

    public void createPassword(String password) {
        this.password = password;
        PasswordRepository.INSTANCE.checkPasswordStrength(getApplication(), password, new SecurePasswordCallback() {
            @Override
            public void onResponse(Context context, CloudAppBaseResponse<ResponseInfo> response) {
                if (context == null) {
                    return;
                }
                // postValue may be called from any thread and delivers on the main thread. A null
                // context drops the response without posting anything.
                createResult.postValue(response);
            }

            @Override
            public void onDismiss(Context context) {
                // The payload string carries no detail; observers react only to the emission
                // itself.
                createError.postValue("error");
            }
        });
    }

    /**
     * password, qid and qas go to updatePassword as received; the activity trims qid and qas
     * before calling.
     */
    public void verifyPassword(String password, String qid, String qas) {
        PasswordRepository.INSTANCE.updatePassword(getApplication(), password, qid, qas, new SecurePasswordCallback() {
            @Override
            public void onResponse(Context context, CloudAppBaseResponse<ResponseInfo> response) {
                if (context == null) {
                    return;
                }
                // Observers get the response, or null, and treat null as an unknown error.
                verifyResult.postValue(response);
            }

            @Override
            public void onDismiss(Context context) {
                if (context == null) {
                    return;
                }
                verifyError.postValue("error");
            }
        });
    }
}
