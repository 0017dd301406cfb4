/*
 * View model that reads and writes the app's feature switch groups through a SyncSwitchMenuBuilder
 * built from the application. Both the read and the write run on the IO thread, so callers on the
 * main thread never block.
 */
package com.heytap.cloud.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.sync.settings.SyncSwitchMenuBuilder;

import java.util.List;

import sync.category.CategoryList;
import thread.ThreadUtils;
import utils.CloudLog;

public class CloudAppFeatureViewModel extends AndroidViewModel {
    private static final String TAG = "CloudAppFeatureViewModel";
    private final SyncSwitchMenuBuilder featureManager;

    public CloudAppFeatureViewModel(@NonNull Application application) {
        super(application);
        featureManager = new SyncSwitchMenuBuilder(application);
    }

    /**
     * 功能列表获取开关
     */
    public LiveData<List<CategoryList>> getAppFeatureModels() {
        // A new LiveData is made per call, so each caller observes its own load and nothing is
        // cached between calls.
        MutableLiveData<List<CategoryList>> appFeatureModelsLiveData = new MutableLiveData<>();
        ThreadUtils.runOnIoThread(() -> loadFeatureModels(appFeatureModelsLiveData));
        return appFeatureModelsLiveData;
    }

    private void loadFeatureModels(MutableLiveData<List<CategoryList>> liveData) {
        List<CategoryList> featureModels = featureManager.getSwitchGroups();
        CloudLog.debug(TAG, "getAppFeatureModelsLiveData " + featureModels);
        // postValue is used because this runs on the IO thread, and observers receive the list on
        // the main thread.
        liveData.postValue(featureModels);
    }

    /**
     * 功能对外入口写开关
     * @param switchKeys 功能标识
     * @param enabled    是否打开
     */
    public void setSwitch(List<String> switchKeys, boolean enabled) {
        CloudLog.debug(TAG, "setSwitch keys=" + switchKeys + ",isChecked=" + enabled);
        // A null or empty key list is logged and then ignored, so no background task starts.
        if (switchKeys != null && !switchKeys.isEmpty()) {
            ThreadUtils.runOnIoThread(() -> applySwitches(switchKeys, enabled));
        }
    }

    private void applySwitches(List<String> switchKeys, boolean enabled) {
        featureManager.setSwitchesEnabled(switchKeys, enabled);
    }

}
