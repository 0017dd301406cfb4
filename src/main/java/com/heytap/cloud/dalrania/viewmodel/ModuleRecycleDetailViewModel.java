/*
 * ViewModel for a module's recycle-bin detail page, keyed by a space id and a module type resolved
 * from a module key. refresh publishes a ModuleDetailUiState through detailState. It fails at once
 * on the main thread when either input is missing, and otherwise loads the recycle size on a
 * background thread. getDeleteResult and getSyncSwitchDevices each start a new background
 * repository call per invocation and return a fresh LiveData that carries its single result.
 * setSpaceId and setModuleKey must run before any of these.
 */
package com.heytap.cloud.dalrania.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.heytap.cloud.dalrania.model.ModuleSupportType;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.homepage.api.bean.SwitchOpenDeviceInfo;

import java.util.List;
import java.util.Objects;

import utils.CloudLog;
import ui.state.ModuleDetailUiState;
import thread.ThreadUtils;

import cloud.brivonix.ModuleCloudDataRepository;

public class ModuleRecycleDetailViewModel extends AndroidViewModel {
    private static final String TAG = "ModuleRecycleDetailViewModel";

    private final MutableLiveData<ModuleDetailUiState> detailState = new MutableLiveData<>();
    private final ModuleCloudDataRepository repository =
            new ModuleCloudDataRepository();
    private String spaceId;
    private ModuleSupportType moduleType;

    public ModuleRecycleDetailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Needs moduleType to be set. The repository's success flag is posted as it is.
     */
    private void deleteData(MutableLiveData<Boolean> deleteResult) {
        boolean success = repository.cleanupModuleRecycleSpace(spaceId, moduleType.getModuleKey());
        CloudLog.info(TAG, "deleteData " + success);
        deleteResult.postValue(success);
    }

    private void fetchSyncSwitchDevices(MutableLiveData<List<SwitchOpenDeviceInfo>> deviceResult) {
        List<SwitchOpenDeviceInfo> list = repository.getSyncSwitchOpenDeviceList(spaceId, moduleType);
        CloudLog.info(TAG, "getSyncSwitchOpenDeviceList " + list);
        deviceResult.postValue(list);
    }

    private void loadData(ModuleDetailUiState resetData) {
        // When offline, the state is marked as failed without calling the repository.
        if (!NetworkUtil.isNetworkConnected(getApplication())) {
            resetData.setSuccess(false);
            detailState.postValue(resetData);
            return;
        }
        // Only the recycle size is filled here; the total and used sizes keep whatever values
        // ModuleDetailUiState starts with.
        resetData.setRecycleSize(repository.getRecycleSpaceSize(spaceId, moduleType.getModuleKey()));

        CloudLog.info(TAG, "loadData " + resetData);
        // Skips the post when the new state equals the current value under ModuleDetailUiState's
        // equality, so observers are not notified again for the same state.
        if (!Objects.equals(detailState.getValue(), resetData)) {
            detailState.postValue(resetData);
        }
    }

    /**
     * Calling this starts the cleanup. Each call deletes again and returns its own LiveData, so it
     * is not a plain getter.
     */
    public LiveData<Boolean> getDeleteResult() {
        MutableLiveData<Boolean> deleteResult = new MutableLiveData<>();
        ThreadUtils.runAsync(() -> deleteData(deleteResult));
        return deleteResult;
    }

    public ModuleSupportType getModuleType() {
        return moduleType;
    }

    /**
     * As with getDeleteResult, each call runs a new query.
     */
    public LiveData<List<SwitchOpenDeviceInfo>> getSyncSwitchDevices() {
        MutableLiveData<List<SwitchOpenDeviceInfo>> deviceResult = new MutableLiveData<>();
        ThreadUtils.runAsync(() -> fetchSyncSwitchDevices(deviceResult));
        return deviceResult;
    }

    public LiveData<ModuleDetailUiState> getDetailState() {
        return detailState;
    }

    public void refresh() {
        ModuleDetailUiState resetData = new ModuleDetailUiState();
        // Uses setValue here, so refresh must be called on the main thread.
        if (moduleType == null || TextUtils.isEmpty(spaceId)) {
            resetData.setSuccess(false);
            detailState.setValue(resetData);
            return;
        }

        resetData.setModuleType(moduleType);
        // The state object is handed to the background task and filled there before it is posted.
        ThreadUtils.runAsync(() -> loadData(resetData));
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setModuleKey(String moduleKey) {
        moduleType = ModuleSupportType.fromModuleKey(moduleKey);
    }
}
