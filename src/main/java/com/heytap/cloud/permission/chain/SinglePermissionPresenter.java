/*
 * Runs one special-permission step: onStep checks the SpecialPermission against the activity and
 * succeeds at once if it is already granted; otherwise it shows a non-cancelable dialog. The
 * positive button launches the permission's own settings intent through settingsLauncher, and
 * returning from settings re-checks isGranted, while the negative button reports denial. Denials
 * come from buildResult and carry the step's single permission name, or an empty list when no step
 * is set. notifyResult clears the callback before calling it, so only the first result after each
 * onStep is delivered.
 */
package com.heytap.cloud.permission.chain;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.permission.helper.PermissionResult;
import app.permission.helper.PermissionResultCallback;
import app.permission.helper.PermissionStepCallback;

import cloud.zenberix.request.PermissionRequest;

import com.heytap.cloud.R;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;

import storage.permission.SpecialPermission;

import java.util.ArrayList;

/**
 * 特殊权限处理器。
 *
 * <p>负责构建特殊权限设置 Intent、展示驳回弹窗以及结果回调。</p>
 */
public final class SinglePermissionPresenter implements PermissionStepCallback {
    /** 权限宿主 Fragment，负责注册系统权限回调。 */
    @NonNull
    private final CloudPermissionFragment fragment;

    /**
     * Registered in the constructor, before the fragment is created as androidx requires; every
     * return from settings goes to onSettingsResult.
     */
    @NonNull
    /** 系统权限页面回调。 */
    private final ActivityResultLauncher<Intent> settingsLauncher;

    /** 当前特殊权限步骤。 */
    @Nullable
    private CloudPermissionStep.SpecialPermissionStep step;

    /** 当前特殊权限请求结果回调。 */
    @Nullable
    private PermissionResultCallback callback;

    /**
     * 绑定权限宿主并注册设置页回调。
     *
     * @param fragment 权限宿主 Fragment。
     */
    public SinglePermissionPresenter(@NonNull CloudPermissionFragment fragment) {
        this.fragment = fragment;
        this.settingsLauncher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onSettingsResult);
    }

    /** 处理一个特殊权限步骤。 */
    @Override
    public void onStep(@NonNull CloudPermissionStep step, @NonNull PermissionRequest permissionInfo,
            @NonNull PermissionResultCallback callback) {
        // The cast throws ClassCastException if any other step type is routed to this presenter.
        this.step = (CloudPermissionStep.SpecialPermissionStep) step;
        this.callback = callback;
        FragmentActivity activity = fragment.getActivity();
        // Without an activity the permission cannot be checked, so the step ends as denied.
        if (activity == null) {
            notifyResult(buildResult());
            return;
        }
        SpecialPermission specialPermission = this.step.specialPermission;
        if (specialPermission.isGranted(activity)) {
            notifyResult(PermissionResult.granted());
            return;
        }
        showDialog(activity, permissionInfo, specialPermission);
    }

    /**
     * A description resource of -1 falls back to the generic function text; any other value is
     * loaded as a string resource.
     */
    private static String getPermissionName(@NonNull Activity activity, @NonNull PermissionRequest permissionInfo) {
        int description = permissionInfo.getDescriptionRes();
        // -1 表示未配置描述
        if (description != -1) {
            return activity.getString(description);
        }
        return activity.getString(R.string.cloud_common_permission_function);
    }

    /** 展示特殊权限引导弹窗，引导用户前往系统设置。 */
    private void showDialog(@NonNull FragmentActivity activity, @NonNull PermissionRequest permissionInfo, @NonNull SpecialPermission permission) {
        // The title and the body both name the permission by its label resource; the body adds the
        // request's purpose text.
        String permissionName = activity.getString(permission.getLabelRes());
        String content = activity.getString(R.string.permission_denied_message, permissionName,
                getPermissionName(activity, permissionInfo));
        if (TextUtils.isEmpty(content)) {
            notifyResult(buildResult());
            return;
        }
        String title = activity.getString(R.string.cloud_zenberix_denied_message, permissionName);
        // Not cancelable, so the dialog closes only through its buttons, each of which leads to a
        // result; unlike the runtime dialog, no secure flag is set.
        CloudCommonDialogHelper.createDialogBuilder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.permission_mgr_retry, (dialog, which) -> onPositiveClicked(permission, activity, dialog, which))
                .setNegativeButton(R.string.permission_string_not_opening, (dialog, which) -> onNegativeClicked(dialog, which))
                .setCancelable(false)
                .show();
    }

    /** 从设置页返回后检查特殊权限是否已经生效。 */
    private void onSettingsResult(ActivityResult settingsResult) {
        // The result code is ignored; only the current grant state matters.
        checkAfterSettings();
    }

    private void onPositiveClicked(SpecialPermission permission, FragmentActivity activity, DialogInterface dialog, int which) {
        // The step's result comes from onSettingsResult, not from this click.
        Intent intent = permission.createSettingsIntent(activity);
        settingsLauncher.launch(intent);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onNegativeClicked(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        notifyResult(buildResult());
    }

    /** 回到系统设置后重新读取特殊权限状态。 */
    private void checkAfterSettings() {
        // A settings result with no active step is ignored without notifying.
        if (step == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            notifyResult(buildResult());
            return;
        }
        if (step.specialPermission.isGranted(activity)) {
            notifyResult(PermissionResult.granted());
        } else {
            notifyResult(buildResult());
        }
    }

    /** 构造特殊权限被拒或中断时统一返回的结果对象。 */
    @NonNull
    private PermissionResult buildResult() {
        if (step == null) {
            return PermissionResult.denied(new ArrayList<>());
        }
        // The capacity is 1 because a special step holds exactly one permission.
        ArrayList<String> deniedPermissions = new ArrayList<>(1);
        deniedPermissions.add(step.specialPermission.getPermission());
        return PermissionResult.denied(deniedPermissions);
    }

    /** 向业务回调返回最终结果，并在完成后清理引用。 */
    private void notifyResult(@NonNull PermissionResult result) {
        // Clearing the callback before calling it means any later call for the same step delivers
        // nothing.
        PermissionResultCallback callback = this.callback;
        this.callback = null;
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
