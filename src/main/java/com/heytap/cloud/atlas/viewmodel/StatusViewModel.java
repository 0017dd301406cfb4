/*
 * Works out, off the main thread, which prompt an atlas screen should show, and reports it through
 * three LiveData flags. refreshStatus queues checkStatus on a worker thread, so results go out
 * with postValue. The checks test initialisation, the configured atlas package, login and then
 * sync state, and post TRUE to the flag for the first case that applies. No path posts FALSE, so
 * for an observer the emission itself is the signal.
 */
package com.heytap.cloud.atlas.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cloud.base.commonsdk.atlas.AtlasSyncHelper;
import com.cloud.module.util.CloudInitParamConfigMgr;

import thread.ThreadUtils;

import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;

import account.manager.CloudAccountManager;

import z3.CloudInitializer;

public class StatusViewModel extends AndroidViewModel {
    private final MutableLiveData<Boolean> openStatus = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loginStatus = new MutableLiveData<>();
    private final MutableLiveData<Boolean> availability = new MutableLiveData<>();

    public StatusViewModel(Application application) {
        super(application);
    }

    /**
     * Checks run in order and stop at the first that applies. A non-zero init state, or a package
     * that is empty or not installed, posts availability. A logged-out account posts loginStatus.
     * A logged-in account whose sync status is not 1 posts openStatus. When sync status is 1,
     * nothing is posted.
     */
    private void checkStatus() {
        int initState = CloudInitializer.getInitState(getApplication());
        if (initState != 0) {
            this.availability.postValue(Boolean.TRUE);
            return;
        }
        String atlasConfig = CloudInitParamConfigMgr.getConfigValue("atlas");
        boolean atlasInstalled = !TextUtils.isEmpty(atlasConfig) && ThirdAppInfoHelper.isPackageInstalled(getApplication(), atlasConfig);
        if (!atlasInstalled) {
            this.availability.postValue(Boolean.TRUE);
            return;
        }
        boolean login = CloudAccountManager.getInstance().isLogin2();
        if (!login) {
            this.loginStatus.postValue(Boolean.TRUE);
        } else {
            if (AtlasSyncHelper.getSyncStatus(getApplication()) != 1) {
                this.openStatus.postValue(Boolean.TRUE);
            }
        }
    }

    public void refreshStatus() {
        ThreadUtils.execute(() -> {
            checkStatus();
        });
    }

    public LiveData<Boolean> getLoginStatus() {
        return this.loginStatus;
    }

    public LiveData<Boolean> getOpenStatus() {
        return this.openStatus;
    }

    public LiveData<Boolean> getAvailability() {
        return this.availability;
    }
}
