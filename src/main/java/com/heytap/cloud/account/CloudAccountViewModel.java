/*
 * Exposes account state from CloudAccountManager as LiveData for the UI. The constructor registers
 * the view model as both login and logout listener, and onCleared removes it. Every state change
 * is posted to accountInfo, which keeps the latest entity, and to accountInfoEvent, a
 * SingleLiveEvent. The query methods, such as login checks, the region flag and business
 * verification, each create a fresh LiveData. They start the work on a background thread or in a
 * manager callback and return the LiveData at once, so the caller observes it for the single
 * result.
 */
package com.heytap.cloud.account;

import android.app.Application;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import account.callback.AccountLogoutListener;
import account.callback.AccountStateListener;
import account.manager.CloudAccountManager;
import account.model.CloudAccountEntity;

import utils.CloudLog;

import com.heytap.cloud.R;
import com.heytap.cloud.account.contract.CloudBusinessIdType;
import com.heytap.cloud.account.contract.CloudVerifyResult;
import com.heytap.cloud.commonbase.livedata.SingleLiveEvent;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;

import thread.ThreadUtils;

public class CloudAccountViewModel extends AndroidViewModel implements AccountStateListener, AccountLogoutListener {

    /**
     * Holds the latest entity from either listener callback and stays empty until the first login
     * or logout event arrives.
     */
    private final MutableLiveData<CloudAccountEntity> accountInfo;
    private final SingleLiveEvent<CloudAccountEntity> accountInfoEvent;

    public CloudAccountViewModel(@NonNull Application application) {
        super(application);
        accountInfo = new MutableLiveData<>();
        accountInfoEvent = new SingleLiveEvent<>();
        CloudAccountManager.getInstance().addLoginListener(this);
        CloudAccountManager.getInstance().addLogoutListener(this);
    }

    public LiveData<Boolean> checkLogin() {
        return checkLoginOrStartLogin(true);
    }

    /**
     * With allowLogin false this only reports the current state. With true, a signed-out user
     * triggers the login flow, and the LiveData receives its outcome.
     */
    public LiveData<Boolean> checkLoginOrStartLogin(boolean allowLogin) {
        MutableLiveData<Boolean> checkLoginLiveData = new MutableLiveData<>();
        ThreadUtils.runInBackground(() -> checkLoginStatus(checkLoginLiveData, allowLogin));
        return checkLoginLiveData;
    }

    public LiveData<CloudAccountEntity> getAccountInfo() {
        return accountInfo;
    }

    /** The sign-in state, following every login or logout change. */
    public LiveData<account.AccountState> getLoginStateLiveData() {
        // The mapping runs only once accountInfo has a value, so the result emits nothing before
        // the first account event; each call builds a new mapped LiveData.
        return androidx.lifecycle.Transformations.map(accountInfo, entity -> new account.AccountState(entity.getLogin(), entity.getSsoid()));
    }

    public LiveData<CloudAccountEntity> getAccountInfoEvent() {
        return accountInfoEvent;
    }

    public LiveData<Boolean> getLoginStatus() {
        MutableLiveData<Boolean> loginStatusLiveData = new MutableLiveData<>();
        ThreadUtils.runInBackground(() -> postLoginStatus(loginStatusLiveData));
        return loginStatusLiveData;
    }

    /**
     * The posted flag is the network-connected state from NetworkUtil, read on a background
     * thread.
     */
    public LiveData<Boolean> getRegionFlag() {
        MutableLiveData<Boolean> regionFlagLiveData = new MutableLiveData<>();
        ThreadUtils.runInBackground(() -> postRegionFlag(regionFlagLiveData));
        return regionFlagLiveData;
    }

    public LiveData<Boolean> startLogin() {
        MutableLiveData<Boolean> loginLiveData = new MutableLiveData<>();
        ThreadUtils.runInBackground(() -> requestLoginResult(loginLiveData));
        return loginLiveData;
    }

    public LiveData<CloudVerifyResult> verifyBusinessType(CloudBusinessIdType businessIdType) {
        MutableLiveData<CloudVerifyResult> resultLiveData = new MutableLiveData<>();
        // No thread switch happens here; the result is posted from whatever thread the manager
        // calls back on, which postValue allows.
        CloudAccountManager.getInstance().verify(businessIdType, verifyResult -> postVerifyResult(businessIdType, resultLiveData, verifyResult));
        return resultLiveData;
    }

    @Override
    public void onAccountLogout(CloudAccountEntity accountEntity) {
        CloudLog.debug("CloudAccountViewModel", "onAccountLogout isLogin=" + accountEntity.getLogin() + ", deleteData=" + accountEntity.getCheckDeleteData());
        // The entity is posted from the UI thread. The logout and login paths write the same two
        // LiveData, so observers tell them apart only by the entity's fields.
        ThreadUtils.runOnUiThread(() -> postLogoutAccount(accountEntity));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removing both listeners stops the manager from holding or calling back into a cleared
        // view model.
        CloudAccountManager.getInstance().removeLoginListener(this);
        CloudAccountManager.getInstance().removeLogoutListener(this);
    }

    @Override
    public void onAccountStateChanged(CloudAccountEntity accountEntity) {
        CloudLog.debug("CloudAccountViewModel", "onAccountLogin isLogin=" + accountEntity.getLogin());
        ThreadUtils.runOnUiThread(() -> postLoginAccount(accountEntity));
    }

    private void checkLoginStatus(MutableLiveData<Boolean> loginLiveData, boolean allowLogin) {
        if (CloudAccountManager.getInstance().isLogin2()) {
            loginLiveData.postValue(true);
            return;
        }
        if (!allowLogin) {
            loginLiveData.postValue(false);
            return;
        }
        // Reached only when signed out with login allowed; the outcome goes through
        // onCheckLoginCallback and finishes on the UI thread.
        CloudAccountManager.getInstance().login((isSuccess, code) -> onCheckLoginCallback(loginLiveData, isSuccess, code));
    }

    /**
     * Runs on the UI thread, so setValue is used. An unknown remote error shows account_error.
     * Success or cancel shows no toast. Any other code shows platform_error.
     */
    private void handleCheckLoginResult(MutableLiveData<Boolean> liveData,boolean isSuccess,int code) {
        liveData.setValue(isSuccess);
        if(code == ResponseEnum.REMOTE_UNKNOWN_ERROR.getCode()){
            Toast.makeText(getApplication(), R.string.account_error, Toast.LENGTH_SHORT).show();
        } else if (code != ResponseEnum.SUCCESS.getCode() && code != ResponseEnum.CANCEL.getCode()) {
            Toast.makeText(getApplication(), R.string.platform_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void onCheckLoginCallback(MutableLiveData<Boolean> liveData, boolean isSuccess, int code) {
        CloudLog.debug("CloudAccountViewModel", "checkLogin isSuccess=" + isSuccess + ",code=" + code);
        ThreadUtils.runOnUiThread(() -> handleCheckLoginResult(liveData, isSuccess,code));
    }

    private static void postLoginStatus(MutableLiveData<Boolean> loginStatusLiveData) {
        boolean isLogin = CloudAccountManager.getInstance().isLogin2();
        CloudLog.debug("CloudAccountViewModel", "isLogin=" + isLogin);
        loginStatusLiveData.postValue(isLogin);
    }

    private void postRegionFlag(MutableLiveData<Boolean> regionFlagLiveData) {
        boolean isNetworkConnected = NetworkUtil.isNetworkConnected(getApplication());
        regionFlagLiveData.postValue(isNetworkConnected);
    }

    private void postLoginAccount(CloudAccountEntity accountEntity) {
        accountInfo.postValue(accountEntity);
        accountInfoEvent.postValue(accountEntity);
    }

    /**
     * Same as postLoginAccount; postValue from the UI thread still delivers on a later main-loop
     * pass.
     */
    private void postLogoutAccount(CloudAccountEntity accountEntity) {
        accountInfo.postValue(accountEntity);
        accountInfoEvent.postValue(accountEntity);
    }

    private static void postStartLoginResult(MutableLiveData<Boolean> loginLiveData, boolean isSuccess, int code) {
        CloudLog.debug("CloudAccountViewModel", "startLogin isSuccess=" + isSuccess + ",code=" + code);
        loginLiveData.postValue(isSuccess);
    }

    /**
     * Unlike checkLoginStatus, this starts the login flow without checking the current state and
     * posts only isSuccess; the code is only logged.
     */
    private static void requestLoginResult(MutableLiveData<Boolean> loginLiveData) {
        CloudAccountManager.getInstance().login((isSuccess, code) -> postStartLoginResult(loginLiveData, isSuccess, code));
    }

    private static void postVerifyResult(CloudBusinessIdType businessIdType, MutableLiveData<CloudVerifyResult> resultLiveData, CloudVerifyResult verifyResult) {
        CloudLog.debug("CloudAccountViewModel", "verify type=" + businessIdType + ",result=" + verifyResult);
        resultLiveData.postValue(verifyResult);
    }

}
