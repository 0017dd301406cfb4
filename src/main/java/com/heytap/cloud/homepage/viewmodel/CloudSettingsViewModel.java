/*
 * Runs three pieces of settings work on a ThreadUtils task and reports back through LiveData. The
 * first reads whether the privacy agreement is accepted. The second forwards a Bundle to two
 * router services. The third records an entry source taken from a launch Intent. Each public call
 * that returns LiveData builds a fresh MutableLiveData and posts exactly one value to it. Beyond
 * the Application, the class holds no state.
 */
package com.heytap.cloud.homepage.viewmodel;

import track.EnterId;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.router.service.IPriveLixProvider;
import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider;

import cloud.fendarel.CloudRouter;

import utils.CloudLog;

import thread.ThreadUtils;

public class CloudSettingsViewModel extends AndroidViewModel {

    private static final String TAG = "CloudSettingsViewModel";

    public CloudSettingsViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns at once with an empty LiveData. The agreement flag is posted later from the
     * background task, so observers see no value until the check finishes.
     */
    public LiveData<Boolean> observeLicenseAgreed() {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        ThreadUtils.execute(() -> checkLicenseAgreed(liveData));
        return liveData;
    }

    private void checkLicenseAgreed(MutableLiveData<Boolean> liveData) {
        CloudLog.warn(TAG, "hadShowLicenseDialogAndAgree execute");
        liveData.postValue(CloudPrivacyManager.isAgreed(getApplication()));
    }

    public void syncBundle(Bundle bundle) {
        ThreadUtils.execute(() -> sendToProviders(bundle));
    }

    /**
     * Does nothing until the agreement is accepted. The two services are called in turn inside
     * separate try blocks, so an exception from the sync provider is logged and the
     * IPriveLixProvider call still runs. A null from getService skips only that provider.
     */
    private void sendToProviders(Bundle bundle) {
        if (!CloudPrivacyManager.isAgreed(getApplication())) {
            return;
        }
        try {
            CloudSyncCoreProvider cloudSyncCoreProvider = CloudRouter.getInstance().getService(CloudSyncCoreProvider.class);
            if (cloudSyncCoreProvider != null) {
                cloudSyncCoreProvider.handleBundle(bundle);
            }
        } catch (Exception e) {
            CloudLog.debug(TAG, "msg" + e.getMessage());
        }
        try {
            IPriveLixProvider secureProvider = CloudRouter.getInstance().getService(IPriveLixProvider.class);
            if (secureProvider != null) {
                secureProvider.onVerify(bundle);
            }
        } catch (Exception e) {
            CloudLog.debug(TAG, "secure msg " + e.getMessage());
        }
    }

    public LiveData<Boolean> updateEnterIdFromIntent(Intent intent) {
        MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        // The lookup runs after a 150 ms delay. The LiveData then receives true, even if reading
        // the extra threw.
        ThreadUtils.executeDelayed(() -> handleIntentEnterId(intent, liveData), 150L);
        return liveData;
    }

    private void handleIntentEnterId(Intent intent, MutableLiveData<Boolean> liveData) {
        if (intent == null) {
            applyEnterId("");
        } else {
            try {
                applyEnterId(intent.getStringExtra("enter_from"));
            } catch (Exception e) {
                CloudLog.error(TAG, "updateEnterId error " + e.toString());
            }
        }
        liveData.postValue(true);
    }

    /**
     * A value containing a dot goes through EnterId.mapPackageToEnterId before being stored, so
     * "a.b.c" is mapped while "home" is stored as is. A null or empty value falls back to
     * EnterId.checkEnterFromChange; this covers a null Intent and a missing extra.
     */
    private void applyEnterId(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (str.contains(".")) {
                EnterId.setEnterId(EnterId.mapPackageToEnterId(str));
            } else {
                EnterId.setEnterId(str);
            }
        } else {
            EnterId.checkEnterFromChange(getApplication());
        }
    }
}
