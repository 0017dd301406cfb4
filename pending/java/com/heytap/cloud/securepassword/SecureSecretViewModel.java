/*
 * Runs the two server calls behind the security code screen and hands their outcomes to the
 * activity through four LiveData fields. verifyCode records the code before checking it, so the
 * activity can read it back with getSecretCode once verification succeeds. saveSecret stores the
 * code together with its question data. Callbacks use postValue, so results posted from any thread
 * reach observers on the main thread.
 */
package com.heytap.cloud.securepassword;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cloud.base.commonsdk.securepassword.network.ResponseInfo;

import com.heytap.cloud.secure.securepassword.SecureCallback;
import passwordnet.SecureRepository;

public class SecureSecretViewModel extends AndroidViewModel {
    private MutableLiveData<ResponseInfo> saveResult = new MutableLiveData<>();
    private MutableLiveData<String> saveError = new MutableLiveData<>();
    private MutableLiveData<ResponseInfo> verifyResult = new MutableLiveData<>();
    private MutableLiveData<String> verifyError = new MutableLiveData<>();
    /**
     * Set only by verifyCode, before the request starts; it keeps the last attempted code until
     * the next verifyCode call.
     */
    private String secretCode;

    public SecureSecretViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<String> getSaveError() {
        return saveError;
    }

    public MutableLiveData<ResponseInfo> getSaveResult() {
        return saveResult;
    }

    public MutableLiveData<String> getVerifyError() {
        return verifyError;
    }

    public MutableLiveData<ResponseInfo> getVerifyResult() {
        return verifyResult;
    }

    public String getSecretCode() {
        return secretCode;
    }

    public void verifyCode(String code) {
        secretCode = code;
        SecureRepository.checkPassword(getApplication(), code, new SecureCallback() {
            @Override
            public void onSuccess(Context context, ResponseInfo result) {
                // A null context drops the success result, so no verify observer fires for that
                // call.
                if (context == null) {
                    return;
                }
                verifyResult.postValue(result);
            }

            @Override
            public void onError(Context context) {
                // Unlike saveSecret's error path, this posts even when context is null; the
                // activity ignores the text itself.
                verifyError.postValue("error");
            }
        });
    }

    public void saveSecret(String code, String qid, String qas) {
        SecureRepository.savePassword(getApplication(), code, qid, qas, new SecureCallback() {
            @Override
            public void onSuccess(Context context, ResponseInfo responseInfo) {
                if (context == null) {
                    return;
                }
                saveResult.postValue(responseInfo);
            }

            @Override
            public void onError(Context context) {
                // A null context posts nothing, so no save error observer fires for that call.
                if (context == null) {
                    return;
                }
                saveError.postValue("error");
            }
        });
    }
}
