/*
 * Runs one runtime-permission step: onStep stores the step, request and callback, may show a
 * statement dialog, then launches the system multi-permission request. onPermissionsResult counts
 * grants per requested permission. A full grant finishes at once; rejected permissions lead to a
 * single- or multi-permission dialog that either reports denial or opens a settings page through
 * settingsLauncher. Returning from settings re-reads each permission with checkSelfPermission and
 * reports either granted or the still-denied list. Results reach the caller through notifyResult,
 * which clears the stored callback before invoking it, so only the first result after each onStep
 * is delivered.
 */
package com.heytap.cloud.permission.chain;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import utils.CloudLog;
import app.permission.helper.CloudPermissionHelper;
import app.permission.helper.PermissionResult;
import app.permission.helper.PermissionResultCallback;
import app.permission.helper.PermissionStepCallback;

import cloud.zenberix.request.PermissionRequest;

import com.heytap.cloud.R;
import com.heytap.cloud.commonbase.utils.AppUtils;
import com.heytap.cloud.commonbase.utils.BootGuideUtil;
import com.heytap.cloud.permission.dialog.CloudMultiplePermissionsDialog;
import com.heytap.cloud.permission.dialog.CloudPermissionStatementDialogFragment;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * 普通运行时权限处理器。
 *
 * <p>负责调系统权限弹窗、处理授予结果、驳回后引导去设置以及结果回调。</p>
 */
public final class RuntimePermissionPresenter implements PermissionStepCallback {
    private static final String TAG = "RuntimePermissionPresenter";
    /** 权限宿主 Fragment，负责注册系统权限回调。 */
    @NonNull
    private final CloudPermissionFragment fragment;
    /**
     * Delivers a map from permission name to granted flag to onPermissionsResult.
     */
    @NonNull
    /** 多权限授权结果回调。 */
    private final ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Opens the settings page from launchSettings; every return from that page, whatever its
     * result code, goes to onSettingsResult.
     */
    @NonNull
    /** 系统权限页面回调。 */
    private final ActivityResultLauncher<Intent> settingsLauncher;
    /** 权限说明对话框。 */
    @Nullable
    private CloudPermissionStatementDialogFragment statementDialog;

    /** 当前运行时权限步骤。 */
    @Nullable
    private CloudPermissionStep.RuntimePermissionStep step;

    /** 当前权限请求配置。 */
    @Nullable
    private PermissionRequest permissionInfo;

    /** 当前运行时权限请求结果回调。 */
    @Nullable
    private PermissionResultCallback callback;

    /**
     * 绑定权限宿主并注册系统回调。
     *
     * @param fragment 权限宿主 Fragment。
     */
    public RuntimePermissionPresenter(@NonNull CloudPermissionFragment fragment) {
        this.fragment = fragment;
        // androidx requires registerForActivityResult to be called before the fragment is created,
        // so this presenter must be constructed during the fragment's initialization.
        this.permissionLauncher = fragment.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsResult);
        this.settingsLauncher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onSettingsResult);
    }

    /** 处理一个运行时权限步骤。 */
    @Override
    public void onStep(@NonNull CloudPermissionStep step, @NonNull PermissionRequest permissionInfo,
            @NonNull PermissionResultCallback callback) {
        // The cast throws ClassCastException if any other step type is routed to this presenter.
        this.step = (CloudPermissionStep.RuntimePermissionStep) step;
        this.permissionInfo = permissionInfo;
        this.callback = callback;
        String[] permissions = this.step.permissions;
        // An empty permission list counts as success without showing any UI.
        if (permissions.length == 0) {
            notifyResult(PermissionResult.granted());
            return;
        }
        // The statement dialog is shown first and stays open while the system prompt is up;
        // onPermissionsResult dismisses it on both its success and failure paths.
        showRationale(permissionInfo, permissions);
        permissionLauncher.launch(this.step.permissions);
    }

    /** 请求权限前按需展示权限说明弹窗。 */
    private void showRationale(@NonNull PermissionRequest taskValue, @NonNull String[] permissions) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (!CloudPermissionStatementDialogFragment.needShowPermissionStatement(activity)) {
            return;
        }
        // The statement is shown only when every requested permission still qualifies for a
        // rationale; a single false (for example a first-time request or a permanent denial) skips
        // it.
        for (String permission : permissions) {
            if (!fragment.shouldShowRequestPermissionRationale(permission)) {
                return;
            }
        }
        // 提示申请的权限功能与说明
        String statement = CloudPermissionHelper.getStatement(activity, taskValue, permissions);
        if (TextUtils.isEmpty(statement)) {
            return;
        }
        // Created once and kept, so later steps reuse it and dismissStatementDialog can reach it.
        if (statementDialog == null) {
            statementDialog = new CloudPermissionStatementDialogFragment();
        }
        statementDialog.showPermissionStatement(statementDialog, activity.getSupportFragmentManager(), statement);
    }

    /** 处理多权限授权结果，并决定继续请求或结束步骤。 */
    private void onPermissionsResult(@NonNull Map<String, Boolean> result) {
        // A result that arrives with no active step or request is ignored and no callback is
        // invoked.
        if (step == null || permissionInfo == null) {
            return;
        }
        CloudLog.warn(TAG, "onRuntimePermissionsResult: result: " + result);
        // An empty map, or one whose size differs from the request, ends the step as denied; the
        // denied list is then recomputed with checkSelfPermission instead of being read from the
        // map.
        if (result.isEmpty() || result.size() != step.permissions.length) {
            CloudLog.error(TAG, "onRuntimePermissionsResult: result: " + result + ", step.permission: " + Arrays.toString(step.permissions));
            dismissStatementDialog();
            notifyResult(PermissionResult.denied(getDeniedPermissions(step == null ? new String[0] : step.permissions)));
            return;
        }
        dismissStatementDialog();
        ArrayList<String> rejects = new ArrayList<>();
        int grant = 0;
        // Iterates the requested permissions rather than the map keys, so a missing entry counts
        // as rejected. Example: requested [A, B] with result {A=true, B=false} gives grant 1 and
        // rejects [B].
        for (String permission: step.permissions) {
            boolean isGrant = Boolean.TRUE.equals(result.get(permission));
            if (isGrant) {
                grant++;
            } else {
                rejects.add(permission);
            }
        }
        if (grant == step.permissions.length) {
            notifyResult(PermissionResult.granted());
            return;
        }
        if (!rejects.isEmpty()) {
            // Rejections are not reported yet; the user is first offered a dialog that can lead to
            // the settings page.
            requestWithDescriptions(permissionInfo, rejects);
        } else {
            notifyResult(PermissionResult.denied(rejects));
        }
    }

    /** 计算仍未授予的权限列表。 */
    @NonNull
    private List<String> getDeniedPermissions(@NonNull String[] permissions) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        Activity activity = fragment.getActivity();
        // Without an activity nothing can be checked, so every input permission is reported as
        // denied.
        if (activity == null) {
            deniedPermissions.addAll(Arrays.asList(permissions));
            return deniedPermissions;
        }
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    /** 关闭仍显示的权限说明小窗。 */
    private void dismissStatementDialog() {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        // Uses the same condition as showRationale, so the dialog is only dismissed when
        // statements are enabled for this activity.
        if (!CloudPermissionStatementDialogFragment.needShowPermissionStatement(activity)) {
            return;
        }
        if (statementDialog != null) {
            statementDialog.dismiss();
        }
    }

    /** 展示一个或多个被拒权限的说明弹窗，并引导用户去系统设置开启。 */
    private void requestWithDescriptions(@NonNull PermissionRequest permissionInfo, @NonNull List<String> rejects) {
        FragmentActivity activity = fragment.getActivity();
        // A null activity or an empty map means no rejection UI can be built, so the step ends as
        // denied.
        LinkedHashMap<String, String> rejectUi = activity == null ? null : CloudPermissionHelper.buildRejectUi(activity, permissionInfo, rejects);
        if (rejectUi == null || rejectUi.isEmpty()) {
            notifyResult(PermissionResult.denied(getDeniedPermissions(step == null ? new String[0] : step.permissions)));
            return;
        }
        // More than one entry uses the combined dialog; exactly one uses the retry/cancel dialog.
        if (rejectUi.size() > 1) {
            showMultiplePermissionDialog(rejectUi, rejects);
        } else {
            showSingleDialog(permissionInfo, rejectUi, rejects);
        }
    }

    /** 弹出“再次前往设置”提示框。 */
    private void showSingleDialog(@NonNull PermissionRequest permissionInfo, @NonNull LinkedHashMap<String, String> rejectUi, @NonNull List<String> rejects) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            notifyResult(PermissionResult.denied(getDeniedPermissions(step == null ? new String[0] : step.permissions)));
            return;
        }
        List<String> rejectFunc = new ArrayList<>(rejectUi.keySet());
        // The first key of rejectUi names the rejected function, and getPermissionName supplies
        // what the request needs it for; both fill the format string.
        String content = activity.getString(R.string.permission_denied_message, rejectFunc.get(0), getPermissionName(activity, permissionInfo));
        if (TextUtils.isEmpty(content)) {
            notifyResult(PermissionResult.denied(getDeniedPermissions(step == null ? new String[0] : step.permissions)));
            return;
        }
        String title = activity.getString(R.string.cloud_zenberix_denied_message, rejectFunc.get(0));
        // Not cancelable, so the dialog closes only through retry, which leads to the settings
        // page and a later result, or cancel, which reports denial at once.
        CloudCommonDialogHelper.createDialogBuilder(activity)
                .setSecure(BootGuideUtil.isNewOsNotProvisioned(activity))
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.permission_mgr_retry, (dialog, which) -> onRetryClicked(activity, rejects, dialog, which))
                .setNegativeButton(R.string.cloud_common_cancel, (dialog, which) -> onCancelClicked(dialog, which))
                .setCancelable(false)
                .show();
    }

    /** 展示多个被拒权限的说明弹窗。 */
    private void showMultiplePermissionDialog(@NonNull LinkedHashMap<String, String> rejectUi, @NonNull List<String> rejects) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            notifyResult(PermissionResult.denied(getDeniedPermissions(step == null ? new String[0] : step.permissions)));
            return;
        }

        // The first lambda opens settings for the rejected permissions; the second reports denial.
        new CloudMultiplePermissionsDialog().show(activity, rejectUi,
                () -> requestAgain(activity, rejects), this::notifyDenied);
    }

    /** 获取权限用途描述文案，未配置时使用通用文案。 */
    public static String getPermissionName(@NonNull Activity activity, @NonNull PermissionRequest permissionInfo) {
        // Example: a descriptionRes of -1 yields the generic function string; any other value is
        // loaded as a string resource.
        int description = permissionInfo.getDescriptionRes();
        // -1 表示未配置描述
        if (description != -1) {
            return activity.getString(description);
        }
        return activity.getString(R.string.cloud_common_permission_function);
    }

    /**
     * 跳转系统权限设置页。
     *
     * @return 始终为 {@code null}。
     */
    private Unit requestAgain(Activity activity, List<String> rejects) {
        // Unit is the return type because the multi-permission dialog receives this as a Kotlin
        // function callback.
        launchSettings(activity, rejects);
        return null;
    }
    private Unit notifyDenied() {
        // Recomputes the denied list from the system instead of reusing rejects.
        notifyResult(PermissionResult.denied(getDeniedPermissions(step == null ? new String[0] : step.permissions)));
        return null;
    }

    private void onRetryClicked(Activity activity, List<String> rejects, DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The step's result arrives later in onSettingsResult, not from this click.
        launchSettings(activity, rejects);
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        notifyResult(PermissionResult.denied(getDeniedPermissions(step == null ? new String[0] : step.permissions)));
    }

    private void launchSettings(@NonNull Activity activity, @NonNull List<String> rejects) {
        Intent intent = getPermissionIntent(activity, rejects);
        settingsLauncher.launch(intent);
    }

    private void onSettingsResult(ActivityResult result) {
        // The result code is ignored; finishCheck reads the actual permission state instead.
        finishCheck();
    }

    /** 根据系统版本和品牌能力生成系统权限设置页入口。 */
    private Intent getPermissionIntent(@NonNull Activity activity, @NonNull List<String> rejects) {
        String packageName = activity.getApplicationContext().getPackageName();
        // The custom permission page is chosen only on API 34 or above, when
        // AppUtils.isFeatureEnabled() is false and CloudPermissionHelper allows navigation; if any
        // condition fails, or building that intent throws, the app details page is used.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                && !AppUtils.isFeatureEnabled() && CloudPermissionHelper.canNavigateToAppPermissions()) {
            try {
                return createOplusPermissionIntent(packageName, rejects);
            } catch (Exception ex) {
                return createAppDetailsIntent(packageName);
            }
        } else {
            return createAppDetailsIntent(packageName);
        }
    }

    /** 回到系统设置后重新判断权限是否已经开启。 */
    private void finishCheck() {
        // Without a step there is nothing to check, and the callback is left untouched.
        if (step == null) {
            return;
        }
        List<String> deniedPermissions = getDeniedPermissions(step.permissions);
        if (deniedPermissions.isEmpty()) {
            notifyResult(PermissionResult.granted());
        } else {
            notifyResult(PermissionResult.denied(deniedPermissions));
        }
    }

    /** 创建系统定制权限页 Intent。 */
    private Intent createOplusPermissionIntent(@NonNull String packageName, @NonNull List<String> permissions) {
        Intent intent = new Intent("oplus.intent.action.PERMISSION_APP_DETAIL");
        ArrayList<String> permissionList = new ArrayList<>(permissions);
        Bundle extras = new Bundle();
        extras.putString("packageName", packageName);
        // The rejected permissions are copied into an ArrayList because Bundle stores only that
        // list type.
        extras.putStringArrayList("permissionList", permissionList);
        intent.putExtras(extras);
        // Component and selector are cleared so the intent resolves by its action alone.
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    /** 创建应用详情页 Intent 作为默认兜底入口。 */
    private Intent createAppDetailsIntent(@NonNull String packageName) {
        Intent appIntent = new Intent();
        appIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The target app is given as a package: URI built from the application's package name.
        appIntent.setData(Uri.parse("package:" + packageName));
        appIntent.setComponent(null);
        appIntent.setSelector(null);
        return appIntent;
    }

    /** 向业务回调返回最终结果，并在完成后清理引用。 */
    private void notifyResult(@NonNull PermissionResult result) {
        // Clearing the callback before calling it means any second call, such as a settings result
        // after cancel, delivers nothing.
        PermissionResultCallback callback = this.callback;
        this.callback = null;
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
