/*
 * Exposes settings-screen state to the UI as one-shot LiveData: each getter creates a new
 * MutableLiveData, schedules its load off the main thread and returns it at once, so observers
 * receive the value later through postValue. Nothing is cached, so each call repeats the lookup.
 * reportBundle hands a bundle to background processing and reporting, and getEnterState records
 * where the screen was opened from after a short delay.
 */
package com.heytap.cloud.home.vm;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cloud.module.codebook.CodebookManager;
import com.heytap.cloud.netrequest.cloudconfig.CloudConfigManager;
import com.heytap.cloud.privacy.PrivacyDataController;
import com.heytap.cloud.privacyapi.PrivacyApi;

import com.cloud.base.commonsdk.baseutils.DeviceUtils;

import logging.Logger;

import mj.ReportUtils;

import app.account2.AccountManager;

import zd.PeldaVanManagerHolder;
import zd.SyncTypes;

import thread.ThreadUtils;

public class CloudSettingsViewModel extends AndroidViewModel {

    public CloudSettingsViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Boolean> getBackupState() {
        MutableLiveData<Boolean> booleanMutableLiveData = new MutableLiveData<>();
        ThreadUtils.runOnBackground(() -> loadBackupState(booleanMutableLiveData));
        return booleanMutableLiveData;
    }

    /**
     * Reads the "backup" flag from the cloud configuration, defaulting to false when it is absent.
     */
    private static void loadBackupState(MutableLiveData<Boolean> m) {
        boolean backup = CloudConfigManager.instance.getBoolean("backup", false);
        m.postValue(backup);
    }

    public LiveData<Boolean> getSyncOpenState() {
        MutableLiveData<Boolean> booleanMutableLiveData = new MutableLiveData<>();
        ThreadUtils.runOnBackground(() -> loadSyncOpenState(booleanMutableLiveData));
        return booleanMutableLiveData;
    }

    private static void loadSyncOpenState(MutableLiveData<Boolean> m) {
        boolean open = PeldaVanManagerHolder.instance.isOpen(SyncTypes.DEFAULT);
        m.postValue(open);
    }

    public LiveData<Boolean> getLicenseAgreed() {
        MutableLiveData<Boolean> booleanMutableLiveData = new MutableLiveData<>();
        ThreadUtils.runOnBackground(() -> loadLicenseAgreed(booleanMutableLiveData));
        return booleanMutableLiveData;
    }

    private static void loadLicenseAgreed(MutableLiveData<Boolean> m) {
        Logger.debug("CloudSettingsViewModel", "hadShowLicenseDialogAndAgree execute");
        boolean agreed = PrivacyApi.isLicenseAgreed();
        m.postValue(agreed);
    }

    public LiveData<Boolean> getPrivacyState(boolean from) {
        MutableLiveData<Boolean> booleanMutableLiveData = new MutableLiveData<>();
        ThreadUtils.runOnBackground(() -> loadPrivacyState(from, booleanMutableLiveData));
        return booleanMutableLiveData;
    }

    /**
     * The posted value is whether the privacy data controller considers the user changed for the
     * current account id, with the given flag passed through.
     */
    private static void loadPrivacyState(boolean from, MutableLiveData<Boolean> m) {
        String accountId = AccountManager.getInstance().getAccountId();
        PrivacyDataController controller = PrivacyDataController.Companion.getInstance();
        boolean userChanged = controller.isUserChanged(from, accountId);
        m.postValue(userChanged);
    }

    /**
     * Runs codebook handling and then reporting; a failure in the first is only logged, so
     * reporting still runs for the same bundle.
     */
    private static void saveBundle(Bundle bundle) {
        try {
            CodebookManager manager = new CodebookManager();
            manager.handleBundle(bundle);
        } catch (Exception e) {
            Logger.info("CloudSettingsViewModel", "msg" + e.getMessage());
        }
        ReportUtils.report(bundle);
    }

    public void reportBundle(Bundle bundle) {
        ThreadUtils.runOnBackground(() -> saveBundle(bundle));
    }


    /**
     * Waits 150 ms before handling the intent; the LiveData receives true once handling ends,
     * including when reading the extra throws, so it signals completion, not success.
     */
    public LiveData<Boolean> getEnterState(Intent intent) {
        MutableLiveData<Boolean> booleanMutableLiveData = new MutableLiveData<>();
        ThreadUtils.runDelayed(() -> handleEnterIntent(intent, booleanMutableLiveData), 150L);
        return booleanMutableLiveData;
    }

    private void handleEnterIntent(Intent intent, MutableLiveData<Boolean> booleanMutableLiveData) {
        if (intent == null) {
            updateEnterId("");
        } else {
            try {
                String enterId = intent.getStringExtra("enter_from");
                updateEnterId(enterId);
            } catch (Exception e) {
                Logger.error("CloudSettingsViewModel", "updateEnterId error " + e.toString());
            }
        }
        booleanMutableLiveData.postValue(true);
    }

    /**
     * Chooses how to store the entry source: a null or empty id resets it from the application
     * context; a value containing a dot, such as "a.b", is first passed through parseEnterId; any
     * other value is stored as is.
     */
    private void updateEnterId(String enterId) {
        if (!TextUtils.isEmpty(enterId)) {
            if (enterId.contains(".")) {
                DeviceUtils.setEnterId(DeviceUtils.parseEnterId(enterId));
            } else {
                DeviceUtils.setEnterId(enterId);
            }
        } else {
            DeviceUtils.resetEnterId(getApplication());
        }
    }
}
