/*
 * Runs a storage check off the main thread and reports through LiveData. The shared static flag
 * stops later calls from checking again once low space has been reported.
 */
package com.heytap.cloud.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.heytap.cloud.commonbase.utils.LocalSpaceUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import thread.ThreadUtils;

public class CloudBaseActivityViewModel extends ViewModel {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    private static void postCheckResult(MutableLiveData<Boolean> result) {
        // Posts true only when internal space is short. With enough space the returned LiveData
        // never gets a value and the flag stays false, so the next request checks again.
        if (!LocalSpaceUtils.hasEnoughInternalSpace()) {
            initialized.set(true);
            result.postValue(true);
        }
    }

    public LiveData<Boolean> requestCheck() {
        final MutableLiveData<Boolean> result = new MutableLiveData<>();
        if (!initialized.get()) {
            ThreadUtils.execute(() -> postCheckResult(result));
        }
        return result;
    }
}
