/*
 * Backs the recycle-bin page for one module in one space. Callers set the space id and module key
 * first. load checks them on the calling thread, then fetches the module space on a worker thread
 * and publishes a ModuleSpaceState through getState. Delete and device-list requests each return a
 * new LiveData that a worker fills once with the repository result.
 */
package com.heytap.cloud.homepage.manage.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.homepage.api.bean.SwitchOpenDeviceInfo;
import com.heytap.cloud.homepage.manage.model.ModuleSupportType;

import ig.ModuleSpaceState;

import java.util.List;
import java.util.Objects;

import jg.ModuleSpaceRepository;

import logging.Logger;
import thread.ThreadUtils;

/**
 * 模块回收站页面 ViewModel
 */
public class ModuleRecycleDetailViewModel extends AndroidViewModel {
    private final ModuleSpaceRepository repository;
    private final MutableLiveData<ModuleSpaceState> stateData = new MutableLiveData<>();
    private ModuleSupportType moduleType;
    private String spaceId;

    public ModuleRecycleDetailViewModel(@NonNull Application application) {
        super(application);
        repository = new ModuleSpaceRepository();
    }

    /**
     * Runs on a worker thread, hence postValue; it needs a resolved moduleType, so setModuleKey
     * must have matched a known key first.
     */
    private void deleteData(MutableLiveData<Boolean> data) {
        boolean result = repository.deleteModuleData(spaceId, moduleType.getModuleKey());
        Logger.log("ModuleRecycleDetailViewModel", "deleteData " + result);
        data.postValue(result);
    }

    private void loadSwitchOpenDeviceList(MutableLiveData<List<SwitchOpenDeviceInfo>> data) {
        List<SwitchOpenDeviceInfo> result = repository.getSwitchOpenDeviceList(spaceId, moduleType.getModuleKey());
        Logger.log("ModuleRecycleDetailViewModel", "getSyncSwitchOpenDeviceList " + result);
        data.postValue(result);
    }

    /**
     * When offline, a failed state is posted without calling the repository. Otherwise the fetched
     * state is posted only if it differs from the current value, so observers are not notified
     * again with an equal state.
     */
    private void loadData(ModuleSpaceState state) {
        if (!NetworkUtils.isNetworkConnected(getApplication())) {
            state.setSuccess(false);
            stateData.postValue(state);
            return;
        }
        state.setModuleSpace(repository.getModuleSpace(spaceId, moduleType.getModuleKey()));
        Logger.log("ModuleRecycleDetailViewModel", "loadData " + state);
        if (!Objects.equals(stateData.getValue(), state)) {
            stateData.postValue(state);
        }
    }

    /**
     * 根据空间空间id和模块key 清空模块下的全部数据
     */
    public LiveData<Boolean> requestDelete() {
        final MutableLiveData<Boolean> data = new MutableLiveData<>();
        ThreadUtils.execute(() -> deleteData(data));
        return data;
    }

    public ModuleSupportType getModuleType() {
        return moduleType;
    }

    /**
     * 获取开启了同步开关的设备列表
     */
    public LiveData<List<SwitchOpenDeviceInfo>> requestSwitchOpenDeviceList() {
        final MutableLiveData<List<SwitchOpenDeviceInfo>> data = new MutableLiveData<>();
        ThreadUtils.execute(() -> loadSwitchOpenDeviceList(data));
        return data;
    }

    public LiveData<ModuleSpaceState> getState() {
        return stateData;
    }

    public void load() {
        ModuleSpaceState state = new ModuleSpaceState();
        // An unknown module key or an empty space id fails at once. setValue must be called on the
        // main thread, so load has to be called there, and observers get the failure
        // synchronously.
        if (moduleType == null || TextUtils.isEmpty(spaceId)) {
            state.setSuccess(false);
            stateData.setValue(state);
            return;
        }
        state.setModuleType(moduleType);
        ThreadUtils.execute(() -> loadData(state));
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setModuleKey(String moduleId) {
        // An unknown key leaves moduleType null, which load reports as a failure.
        moduleType = ModuleSupportType.fromModuleKey(moduleId);
    }
}
