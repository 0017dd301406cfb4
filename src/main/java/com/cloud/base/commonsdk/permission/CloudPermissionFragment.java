/*
 * Runs runtime permission requests for a host activity and drives the follow-up dialogs and
 * settings screens when permissions stay denied. A request goes through
 * requestPermissionsWithStatement, which may show a statement banner; onRequestPermissionsResult
 * then splits the answers into rationale and denied lists for the PermissionCallback. For denied
 * permissions, showPermissionSettingDialog or showPermissionDeniedDialog shows a dialog. Going to
 * settings stores the pending, denied and rationale lists in fields and launches a screen through
 * an activity result launcher. On return, each pending permission is rechecked and the outcome
 * goes to the PermissionFallbackListener. Declining in a dialog calls clearState, which drops
 * those lists and both listeners, so the setters must be called again before another flow.
 */
package com.cloud.base.commonsdk.permission;

import com.heytap.cloud.R;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import oplus.bootreg.util.CommonUtils;
import com.heytap.cloud.commonbase.utils.CloudDialogStyle;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import logging.Logger;
import com.cloud.base.commonsdk.baseutils.PermissionUtils;

import kotlin.Unit;

/**
 * The instance is retained across configuration changes (see onCreate), so the listeners and
 * pending lists below survive activity recreation.
 */
public class CloudPermissionFragment extends Fragment {

    /**
     * Optional string resource ids that override dialog text; -1 means the built-in default for
     * that slot is used, e.g. the positive button falls back to go_to_settings.
     */
    public int negativeButtonRes = -1;
    public int positiveButtonRes = -1;
    public int messageRes = -1;
    public int titleRes = -1;

    private PermissionCallback callback;
    private PermissionFallbackListener fallbackCallback;
    /**
     * Read from the ARGS_MODULE_NAME_KEY argument in onCreateView and mapped to a service label by
     * getModuleDescription.
     */
    private String moduleName;

    /**
     * Set only when the user heads to a settings screen (jumpToSettings,
     * showPermissionDeniedDialog) and read by the recheck methods on return; while they are null
     * the rechecks return without reporting.
     */
    private List<String> pendingPermissions;
    private List<String> deniedPermissions;
    private List<String> rationalePermissions;

    /**
     * Both launchers are registered in field initializers, before the fragment reaches the created
     * state, as the Activity Result API requires; registering later in the lifecycle throws.
     */
    private ActivityResultLauncher<Intent> settingsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::onSettingsResult);
    private ActivityResultLauncher<Intent> allFilesLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::onAllFilesResult);
    /**
     * Created lazily on the first statement, reused afterwards, and dismissed once the permission
     * answer arrives.
     */
    private CloudPermissionStatementDialogFragment statementDialog;

    /**
     * Negative button of the single-permission dialog. It reports the lists captured by the
     * dialog, not the fields, and then resets state so a later flow starts clean.
     */
    private void onNegativeAction(
            @NonNull List<String> rationales,
            @NonNull List<String> denied,
            @NonNull DialogInterface dialog, int which) {
        if (fallbackCallback != null) {
            fallbackCallback.onDenied(rationales, denied);
        }
        clearState();
    }

    /**
     * Runs after returning from the all-files access screen. The rationale and denied lists are
     * refreshed as in recheckPermissions, but on Android 11 (R) and above success depends only on
     * Environment.isExternalStorageManager(). The per-permission result therefore decides only on
     * older versions. Any missing list or listener makes it return without reporting.
     */
    private void recheckAllFiles() {
        if (pendingPermissions == null || pendingPermissions.isEmpty()) {
            return;
        }
        if (rationalePermissions == null) {
            return;
        }
        if (deniedPermissions == null) {
            return;
        }
        if (fallbackCallback == null) {
            return;
        }
        // Starts true and can only be lowered by each recheck: one ungranted permission makes the
        // whole result false, e.g. [granted, denied] gives false.
        boolean granted = true;
        for (int i = 0; i < pendingPermissions.size(); ++i) {
            granted = recheckSinglePermission(granted, pendingPermissions.get(i));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Environment.isExternalStorageManager() : granted) {
            fallbackCallback.onGranted();
        } else {
            fallbackCallback.onDenied(rationalePermissions, deniedPermissions);
        }
    }

    // 刷新权限
    private void recheckPermissions() {
        // Every guard must pass or nothing is reported. The lists are only set by a settings flow,
        // so a result that arrives after clearState is ignored.
        if (pendingPermissions == null || pendingPermissions.isEmpty()) {
            return;
        }
        if (rationalePermissions == null) {
            return;
        }
        if (deniedPermissions == null) {
            return;
        }
        if (fallbackCallback == null) {
            return;
        }

        boolean granted = true;
        for (int i = 0; i < pendingPermissions.size(); ++i) {
            granted = recheckSinglePermission(granted, pendingPermissions.get(i));
        }

        //callback permission result
        if (granted) {
            fallbackCallback.onGranted();
        } else {
            fallbackCallback.onDenied(rationalePermissions, deniedPermissions);
        }
    }

    /**
     * Updates the shared lists for one permission and returns the running result. A denied
     * permission that can still show a rationale moves to rationalePermissions; one that cannot
     * moves to deniedPermissions; a granted one is removed from both. The contains checks keep
     * repeated rechecks from adding duplicates, and the incoming granted value is only ever turned
     * false, never back to true.
     */
    private boolean recheckSinglePermission(boolean granted, String permission) {
        if (!isPermissionGranted(permission)) {
            granted = false;
            if (shouldShowRequestPermissionRationale(permission)) {
                if (!rationalePermissions.contains(permission)) {
                    rationalePermissions.add(permission);
                }
                deniedPermissions.remove(permission);
            } else {
                rationalePermissions.remove(permission);
                if (!deniedPermissions.contains(permission)) {
                    deniedPermissions.add(permission);
                }
            }
            Logger.debug("CloudPermissionActivity", "reCheckSinglePermission " + permission + " has not granted");
        } else {
            Logger.debug("CloudPermissionActivity", "reCheckSinglePermission " + permission + " granted");
            rationalePermissions.remove(permission);
            deniedPermissions.remove(permission);
        }
        return granted;
    }

    //多个权限
    private void showMultipleDialog(LinkedHashMap<String, String> permissionMap,
            List<String> mPermissions, List<String> rationales, List<String> denied) {
        // Without an attached activity no dialog can be shown, so the request is dropped and no
        // listener hears of it.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The dialog takes function callbacks that return Unit, which is why the two handlers used
        // here are declared to return Unit.
        new CloudMultiplePermissionsDialog().showPermissionDialog(activity, permissionMap,
                () -> onSettingsConfirmed(activity, mPermissions, rationales, denied),
                () -> onDeniedConfirmed(rationales, denied));
    }

    private void showSingleDialog(LinkedHashMap<String, String> permissionMap,
            List<String> mPermissions, List<String> rationales, List<String> denied) {
        // This path runs when the map has exactly one entry, so only the first permission name
        // feeds the default title and message.
        Activity activity = getActivity();
        List<String> permissionNames = new ArrayList<>(permissionMap.keySet());
        String message = getDialogMessage(permissionMap, permissionNames);
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }
        // A custom title resource wins; otherwise the default title is formatted with the single
        // permission name.
        String dailyTitle =
                titleRes != -1 ? getResources().getString(titleRes) : getString(R.string.ios_perm_title,
                        permissionNames.get(0));
        int positiveButton = positiveButtonRes == -1 ? R.string.go_to_settings : positiveButtonRes;
        int negativeButton = negativeButtonRes == -1 ? R.string.not_reject : negativeButtonRes;
        int dialogTheme = CloudDialogStyle.getDialogTheme(activity);
        // Not cancelable, so the dialog can only be closed through its buttons, and each button
        // leads to one of the two handlers.
        CloudCommonDialogHelper.createThemedDialogBuilder(activity, dialogTheme)
                .setTitle(dailyTitle)
                .setMessage(message)
                .setPositiveButton(positiveButton, (dialog, which) ->
                        onDialogPositive(activity, mPermissions, rationales, denied, dialog, which))
                .setNegativeButton(negativeButton, (dialog, which) ->
                        onNegativeAction(rationales, denied, dialog, which))
                .setCancelable(false)
                .show();
    }

    /**
     * Resets only the flow lists and both listeners; the launchers, statement dialog and
     * moduleName are kept.
     */
    private void clearState() {
        pendingPermissions = null;
        deniedPermissions = null;
        rationalePermissions = null;
        callback = null;
        fallbackCallback = null;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup,
            @Nullable Bundle bundle) {
        // Without arguments moduleName stays null, and getModuleDescription then falls back to the
        // generic cloud service text.
        if (getArguments() != null) {
            moduleName = getArguments().getString("ARGS_MODULE_NAME_KEY");
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so the instance, its listeners and its pending lists outlive configuration
        // changes such as rotation.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        settingsLauncher.unregister();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to code 42, the code used by requestPermissionsWithStatement, are handled
        // here.
        if (requestCode != 42) {
            return;
        }
        // The statement banner accompanies the system prompt, so it is removed as soon as the
        // prompt is answered.
        dismissStatementDialog();
        // Rationale flags are sampled right after the answer; onPermissionsResult treats a denied
        // permission whose flag is false as denied without rationale.
        boolean[] shouldShowRequestPermissionRationales = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            shouldShowRequestPermissionRationales[i] = shouldShowRequestPermissionRationale(
                    permissions[i]);
        }
        onPermissionsResult(permissions, grantResults, shouldShowRequestPermissionRationales);
    }

    /**
     * dismiss statement dialog
     */
    private void dismissStatementDialog() {
        if (CloudPermissionStatementDialogFragment.shouldShowStatement(getActivity())) {
            if (statementDialog != null) {
                statementDialog.dismiss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("CloudPermissionFragment",
                "onActivityResult..requestCode " + requestCode + ",resultCode " + resultCode);
        // A result with code 1002 is rechecked and then the flow state is cleared; results from
        // the two launchers arrive through onSettingsResult and onAllFilesResult instead.
        if (requestCode == 1002) {
            recheckPermissions();
            clearState();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    void requestPermissionsWithStatement(@NonNull String[] permissions) {
        // The statement is shown first so it is on screen together with the system prompt; the
        // fragment's own requestPermissions sends the answer back to onRequestPermissionsResult.
        showPermissionStatement(permissions);
        requestPermissions(permissions, 42);
    }

    /**
     * 弹权限申明框
     */
    private void showPermissionStatement(String[] permissions) {
        Logger.error("CloudPermissionFragment",
                "isShowPermissionStatement permissions " + permissions);
        // A statement appears only when every requested permission except ACCESS_MEDIA_LOCATION
        // would show a rationale; the first that would not ends the method. Example:
        // [READ_CONTACTS] with rationale true shows a statement, while [READ_CONTACTS, CAMERA]
        // with CAMERA false shows none.
        if (CloudPermissionStatementDialogFragment.shouldShowStatement(getActivity())) {
            for (String p : permissions) {
                // ACCESS_MEDIA_LOCATION is left out of the rationale check
                if ("android.permission.ACCESS_MEDIA_LOCATION".equals(p)) {
                    continue;
                }
                if (!shouldShowRequestPermissionRationale(p)) {
                    Logger.error("CloudPermissionFragment",
                            "shouldShowRequestPermissionRationale permission " + p);
                    return;
                }
            }
            FragmentActivity activity = getActivity();
            String message = CloudPermissionStatementDialogFragment.getStatementMessage(activity, permissions);
            // getStatementMessage has text only for contacts or external storage, so other
            // requests get no banner.
            if (activity == null || TextUtils.isEmpty(message)) {
                return;
            }
            if (statementDialog == null) {
                statementDialog = new CloudPermissionStatementDialogFragment();
            }
            // showStatement skips the add when a fragment with its tag is already present, so
            // repeated requests do not stack banners.
            statementDialog.showStatement(statementDialog, activity.getSupportFragmentManager(),
                    message);
        }
    }

    /**
     * Whether the permission has been granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    boolean isPermissionGranted(String permission) {
        // Throws rather than returning false when detached, so rechecks must run while the
        // fragment is attached.
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("This fragment must be attached to an activity.");
        }
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Called when a permission has been granted or denied.
     */
    void onPermissionsResult(String[] permissions, int[] grantResults,
            boolean[] shouldShowRequestPermissionRationales) {
        // The three arrays describe the same permission at each index and must be equally long.
        // Example: results [GRANTED, DENIED, DENIED] with flags [-, true, false] give
        // rationale=[p2], denied=[p3] and grantedNumber=1, so onDenied is called. An empty request
        // gives 0 == 0 and reports onGranted.
        int permissionsNumber = permissions.length;
        List<String> rationalePermissions = new LinkedList<>();
        List<String> deniedPermissions = new LinkedList<>();
        int grantedNumber = 0;

        for (int i = 0; i < permissionsNumber; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationales[i]) {
                    rationalePermissions.add(permissions[i]);
                } else {
                    deniedPermissions.add(permissions[i]);
                }
            } else {
                grantedNumber++;
            }

            Logger.debug("CloudPermissionFragment", permissions[i] + " grant result = " + grantResults[i] + ",should show request " + shouldShowRequestPermissionRationales[i]);
        }
        // Without a callback the answer is only logged.
        if (callback != null) {
            if (grantedNumber == permissionsNumber) {
                callback.onGranted();
            } else {
                callback.onDenied(rationalePermissions, deniedPermissions);
            }
        }
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * Must be set again before each flow, because clearState nulls it.
     */
    public void setFallbackCallback(PermissionFallbackListener callback) {
        this.fallbackCallback = callback;
    }

    /**
     * 跳权限没有开启 弹窗
     */
    public void showPermissionDeniedDialog(List<String> deniedPermission) {
        Activity activity = getActivity();
        // The default message and title name the file permission rather than the passed list; the
        // positive button opens the all-files access screen.
        String message =
                messageRes != -1 ? getResources().getString(messageRes) : getString(R.string.ios_perm_message, getString(R.string.common_file),
                        getModuleDescription());
        if (TextUtils.isEmpty(message)) {
            Logger.warn("CloudPermissionFragment", " NO_MSG_PERMISSION is show permission deny ");
            return;
        }
        String dailyTitle =
                titleRes != -1 ? getResources().getString(titleRes) : getString(R.string.ios_perm_title, getString(R.string.common_file));
        int positiveButton = positiveButtonRes == -1 ? R.string.go_to_settings : positiveButtonRes;
        int negativeButton = negativeButtonRes == -1 ? R.string.cancel : negativeButtonRes;
        // The two result lists start as separate copies of the pending list.
        pendingPermissions = deniedPermission;
        // Both lists start with every permission; recheckAllFiles later removes granted ones and
        // leaves each remaining one in only the list that fits it.
        this.deniedPermissions = new ArrayList<>(deniedPermission);
        this.rationalePermissions = new ArrayList<>(deniedPermission);

        // Cancel reports empty lists rather than the pending ones, then clears state.
        CloudCommonDialogHelper.createDialogBuilder(activity).
                        setTitle(dailyTitle)
                .setMessage(message)
                .setPositiveButton(positiveButton, (dialog, which) ->
                        onGoToAllFilesAccess(activity, dialog, which))
                .setNegativeButton(negativeButton, (dialog, which) ->
                        onCancelClicked(dialog, which))
                .setCancelable(false)
                .show();
    }

    /**
     * Shows the dialog that leads to the permission settings, one dialog per permission group count.
     */
    public void showPermissionSettingDialog(List<String> mPermissions, List<String> rationales,
            List<String> denied) {
        // PermissionUtils turns the denied list into display names. Several names lead to the
        // multi-permission dialog and exactly one to the single dialog; an empty map shows nothing
        // and calls no listener.
        LinkedHashMap<String, String> permissionMap = PermissionUtils.getPermissionNameMap(denied);
        if (permissionMap.size() > 1) {
            showMultipleDialog(permissionMap, mPermissions, rationales, denied);
        } else if (permissionMap.size() == 1) {
            showSingleDialog(permissionMap, mPermissions, rationales, denied);
        }
    }

    /**
     * 根据权限名称，生成需要申请权限的提示内容
     */
    private String getDialogMessage(LinkedHashMap<String, String> permissionMap, List<String> permissionName) {
        String message;
        // The default message uses the first permission name and the module description;
        // permissionMap itself is not read.
        if (messageRes != -1) {
            message = getResources().getString(messageRes);
        } else {
            message = getString(R.string.ios_perm_message, permissionName.get(0), getModuleDescription());
        }
        return message;
    }

    /**
     *
     * @return Description of the module
     */
    public String getModuleDescription() {
        // Exact match against the three known module keys; null, empty or any other value falls
        // back to cloud_service.
        if (!TextUtils.isEmpty(moduleName)) {
            if ("reject_permission_from_cloud_zenvevia_module".equals(moduleName)) {
                return getString(R.string.backup_service);
            } else if ("reject_permission_from_cloud_belrafen_module".equals(moduleName)) {
                return getString(R.string.drive_service);
            } else if ("reject_permission_from_share_album_module".equals(moduleName)) {
                return getString(R.string.share_album_service);
            }
        }

        return getString(R.string.cloud_service);
    }

    //权限内容提示框点击方法
    private void onDialogPositive(@NonNull Activity activity,
            @NonNull List<String> mPermissions,
            @NonNull List<String> rationales,
            @NonNull List<String> denied, DialogInterface dialog, int which) {
        jumpToSettings(activity, mPermissions, rationales, denied);
    }

    /**
     * Settings callback of the multi-permission dialog; it takes the same path as the single
     * dialog's positive button.
     */
    private Unit onSettingsConfirmed(@NonNull Activity activity,
            @NonNull List<String> mPermissions,
            @NonNull List<String> rationales,
            @NonNull List<String> denied) {
        jumpToSettings(activity, mPermissions, rationales, denied);
        return null;
    }

    //拒绝
    private Unit onDeniedConfirmed(@NonNull List<String> rationales,
            @NonNull List<String> denied) {
        if (fallbackCallback != null) {
            fallbackCallback.onDenied(rationales, denied);
        }
        clearState();
        return null;
    }

    //跳转权限设置页
    private void jumpToSettings(@NonNull Activity activity,
            @NonNull List<String> mPermissions,
            @NonNull List<String> rationales,
            @NonNull List<String> denied) {
        // The lists are stored before launching so onSettingsResult rechecks exactly these
        // permissions. A launch failure is only logged: the fields stay set and no listener is
        // called.
        try {
            pendingPermissions = mPermissions;
            deniedPermissions = denied;
            rationalePermissions = rationales;
            openPermissionSettings(activity, denied);
        } catch (Exception exception) {
            Logger.error("CloudPermissionFragment", "startActivity fail " + exception.getMessage());
        }
    }

    private void openPermissionSettings(@NonNull Activity activity,
            @NonNull List<String> denied) {

        // get package name
        String packageName = getPackageName(activity);

        int sdkVersion = Build.VERSION.SDK_INT;
        // Below Android 14 (UPSIDE_DOWN_CAKE), or when the device prefers it, the app details
        // screen is opened directly.
        if (sdkVersion < Build.VERSION_CODES.UPSIDE_DOWN_CAKE || CommonUtils.prefersAppDetailSettings()) {
            // Just jump to system detailed settings
            settingsLauncher.launch(buildAppSettingsIntent(packageName));
            return;
        }

        // Try jump to system permission list
        if (PermissionUtils.isPermissionDetailSupported()) {
            Intent intent = buildPermissionDetailIntent(packageName, denied);
            try {
                // Started through the launcher, so returning from this screen calls
                // `onSettingsResult`.
                settingsLauncher.launch(intent);
            } catch (Exception e) {
                Logger.debug("CloudPermissionFragment", "jump permissionList SecurityException." + e.getMessage());
                // try to jump system detailed settings
                settingsLauncher.launch(buildAppSettingsIntent(packageName));
            }
        } else {
            // Jump to system detailed settings
            settingsLauncher.launch(buildAppSettingsIntent(packageName));
        }
    }

    private String getPackageName(@NonNull Activity activity) {
        return activity.getApplicationContext().getPackageName();
    }

    private Intent buildAppSettingsIntent(@NonNull String packageName) {
        // Component and selector are cleared so the intent is resolved only by its action and
        // package URI.
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.parse("package:" + packageName);
        intent.setData(uri);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    private Intent buildPermissionDetailIntent(@NonNull String packageName,
            @NonNull List<String> denied) {

        // The package name and denied permissions travel as extras in one bundle; component and
        // selector are cleared as in buildAppSettingsIntent.
        Intent intent = new Intent("oplus.intent.action.PERMISSION_APP_DETAIL");
        ArrayList<String> permissionList = new ArrayList<>();
        denied.forEach(permission->addToList(permissionList, permission));

        Bundle bundle=new Bundle();
        bundle.putString("packageName", packageName);
        bundle.putStringArrayList("permissionList", permissionList);
        intent.putExtras(bundle);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }

    private static void addToList(ArrayList permissionList, String item) {
        permissionList.add(item);
    }

    private void onSettingsResult(ActivityResult result) {
        Logger.debug("CloudPermissionFragment", "registerForActivityResult..activityResultLauncher... ");
        // Every return from the settings screen is rechecked whatever the result code, since the
        // user may change permissions there and just navigate back.
        recheckPermissions();
    }

    private void onAllFilesResult(ActivityResult result) {

        Logger.debug("CloudPermissionFragment", "registerForActivityResult..activityResultAllPermissionLauncher... ");
        recheckAllFiles();
    }

    private void onGoToAllFilesAccess(@NonNull Activity activity, DialogInterface dialog, int which) {
        // If the access screen cannot be started, recheckAllFiles reports the current state at
        // once so the listener still hears back; the dialog is dismissed in both cases.
        try {
            Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
            Uri uri = Uri.parse("package:" + getPackageName(activity));
            intent.setData(uri);
            allFilesLauncher.launch(intent);
        } catch (Exception exception) {
            Logger.error("CloudPermissionFragment", "startActivity fail " + exception.getMessage());
            recheckAllFiles();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The listener learns that the user declined but receives no permission lists.
        if (fallbackCallback != null) {
            fallbackCallback.onDenied(Collections.emptyList(), Collections.emptyList());
        }
        clearState();
    }
}
