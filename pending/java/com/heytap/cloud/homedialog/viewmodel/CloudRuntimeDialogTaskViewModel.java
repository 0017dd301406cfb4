/*
 * Decides which runtime permission request the home page makes: on the first build ever it returns
 * the full runtime permission list flagged false and records at once that it did so; later builds
 * return only the notification permission, flagged true, while that still needs asking, and
 * otherwise a negative result.
 */
package com.heytap.cloud.homedialog.viewmodel;

import android.content.Context;
import android.util.Pair;

import com.cloud.base.commonsdk.permission.PermissionUtils2;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import app.support.AppContextHolder;

import ok.DialogTaskResult;

import com.cloud.base.commonsdk.baseutils.PreferenceUtils;

/**
 * @description: 运行时权限
 */
public class CloudRuntimeDialogTaskViewModel extends IDialogTaskViewModel<Pair<String[], Boolean>> {

    @Override
    protected DialogTaskResult<Pair<String[], Boolean>> buildTask() {
        Context context = AppContextHolder.getContext();
        boolean hasShown = PreferenceUtils.getBoolean(context,
                "key_home_page_has_request_runtime_permission", false);
        if (!hasShown) {
            String[] runtimePermissions = PermissionUtils2.getRuntimePermissions();
            // Saved when the task is built, not after any user response, so later builds skip the
            // full list.
            PreferenceUtils.putBoolean(context,
                    "key_home_page_has_request_runtime_permission", true);
            return new DialogTaskResult<>(true, new Pair<>(runtimePermissions, false));
        }
        boolean shouldRequest = PermissionUtils2.shouldRequestNotification(context);
        if (shouldRequest) {
            return new DialogTaskResult<>(true, new Pair<>(new String[]{"android.permission.POST_NOTIFICATIONS"}, true));
        }
        return new DialogTaskResult<>(false);
    }
}
