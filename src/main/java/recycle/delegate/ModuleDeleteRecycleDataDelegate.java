/*
 * Runs the confirmed deletion of a module's recycled data from a fragment. start observes the
 * region flag as a network signal, and when it is true the login state is checked. A confirmation
 * dialog follows, and for the AI memory and private safe modules it lists the sync devices.
 * Confirming calls the checkScreenLock hook, then cloud account verification, then the delete
 * request; the result is shown as a toast, and a success refreshes the detail view model. Each
 * step is a LiveData observed with the fragment as lifecycle owner, and one shared loading dialog
 * shows while a step waits.
 */
package recycle.delegate;

import com.heytap.cloud.R;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.account.contract.CloudBusinessIdType;
import com.heytap.cloud.account.contract.CloudVerifyResult;
import com.heytap.cloud.dalrania.model.ModuleSupportType;
import com.heytap.cloud.dalrania.viewmodel.ModuleRecycleDetailViewModel;
import com.heytap.cloud.homepage.api.bean.SwitchOpenDeviceInfo;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.utils.ToastUtils;

import java.util.Collections;
import java.util.List;

import utils.CloudLog;
import app.ui.CheckableListAdapter;

public class ModuleDeleteRecycleDataDelegate {
    private static final String TAG = "ModuleDeleteRecycleDataDelegate";

    protected final Fragment fragment;
    /**
     * Both view models are scoped to the host activity, so other fragments of that activity share
     * the same instances.
     */
    private final ModuleRecycleDetailViewModel detailViewModel;
    private final CloudAccountViewModel accountViewModel;

    /**
     * Holds the only tracked loading dialog, or null when none is shown.
     */
    private AlertDialog progressDialog;

    public ModuleDeleteRecycleDataDelegate(Fragment fragment) {
        this.fragment = fragment;
        this.detailViewModel = new ViewModelProvider(fragment.requireActivity()).get(
                ModuleRecycleDetailViewModel.class);
        this.accountViewModel =
                new ViewModelProvider(fragment.requireActivity()).get(CloudAccountViewModel.class);
    }

    private void observeLoginState() {
        accountViewModel.checkLoginOrStartLogin(false)
                .observe(fragment, this::onLoginStateChanged);
    }

    private void startDelete() {
        showProgress();
        // The delete outcome arrives through this LiveData, and the loading dialog stays up until
        // onDeleteFinished.
        detailViewModel.getDeleteResult().observe(fragment, this::onDeleteFinished);
    }

    private CheckableListAdapter createDeviceChooser(Context context, List<SwitchOpenDeviceInfo> list) {
        // names and iconIds are parallel arrays indexed by list position, so row i shows device
        // i's label and icon.
        String[] names = new String[list.size()];
        int[] iconIds = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            SwitchOpenDeviceInfo device = list.get(i);
            if (device.getCurrentDevice()) {
                // The current device's model is put into a formatted string resource, while other
                // devices show the raw model.
                names[i] = context.getString(R.string.device_select_current_dialog_content, device.getDeviceModel());
            } else {
                names[i] = device.getDeviceModel();
            }
            // Device types 3 and 4 are pads, 2 is a phone, anything else is shown as a computer
            if (device.getDeviceType() == 3
                    || device.getDeviceType() == 4) {
                iconIds[i] = com.heytap.cloud.R.drawable.ic_dialog_item_pad;
            } else if (device.getDeviceType() == 2) {
                iconIds[i] = com.heytap.cloud.R.drawable.ic_dialog_item_phone;
            } else {
                iconIds[i] = com.heytap.cloud.R.drawable.ic_dialog_item_computer;
            }
        }
        CheckableListAdapter adapter = new CheckableListAdapter(
                context,
                R.layout.recycle_checkable_list_adapter,
                names, null, null, true
        );
        adapter.setIconIds(iconIds);

        return adapter;
    }

    private CharSequence buildVerifyMessage() {
        String deviceText;
        String message;
        // AI memory and private safe modules name all devices in the message, and other modules
        // name the app.
        if (isAiOrPrivateSafe()) {
            deviceText = fragment.getString(R.string.module_recycle_delete_dialog_all_device_name);
            message = fragment.getString(R.string.module_recycle_dialog_delete_message_2nd_line, deviceText);
        } else {
            deviceText = fragment.getString(R.string.module_recycle_delete_dialog_app_name);
            message = fragment.getString(R.string.module_recycle_dialog_delete_message_1st_line, deviceText);
        }
        // The highlight needs deviceText to appear inside message; indexOf finds its first
        // occurrence, so text at index 12 with length 5 colours characters 12 to 16.
        int startIndex = message.indexOf(deviceText);
        int endIndex = startIndex + deviceText.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(fragment.requireContext(), com.heytap.cloud.R.color.color_module_recycler_detail_seek_title)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // The field is reset even if the dialog was already dismissed, so the next showProgress
        // starts clean.
        this.progressDialog = null;
    }

    private boolean isAiOrPrivateSafe() {
        return this.detailViewModel.getModuleType() == ModuleSupportType.AI_MEMORY
                || this.detailViewModel.getModuleType() == ModuleSupportType.PRIVATE_SAFE;
    }

    private void onLoginStateChanged(Boolean isLoggedIn) {
        CloudLog.debug(TAG, "checkLoginState: " + isLoggedIn);
        // A false login state ends the flow here, with no dialog.
        if (!isLoggedIn) {
            return;
        }

        // The loading dialog covers the device list request and is dismissed in showDeviceList.
        showProgress();
        if (isAiOrPrivateSafe()) {
            this.detailViewModel.getSyncSwitchDevices().observe(fragment, this::showDeviceList);
        } else {
            // Other modules get the same dialog with an empty list, so it shows no device rows.
            showDeviceList(Collections.emptyList());
        }
    }

    private void onNetworkChanged(Boolean isNetworkConnected) {
        CloudLog.debug(TAG, "isNetworkConnected: " + isNetworkConnected);
        // With no network only a toast is shown, and the flow does not go on.
        if (!isNetworkConnected) {
            ToastUtils.show(fragment.requireContext(), R.string.cloud_page_network_error);
        } else {
            observeLoginState();
        }
    }

    private void onDeleteFinished(Boolean success) {
        CloudLog.debug(TAG, "executeDelete: " + success);
        dismissProgress();
        if (success) {
            ToastUtils.show(fragment.requireContext(), R.string.cloud_belrafen_delete_success);
            // Only a successful delete refreshes the detail view model.
            this.detailViewModel.refresh();
        } else {
            ToastUtils.show(fragment.requireContext(), R.string.cloud_belrafen_delete_failure);
        }
    }

    /**
     * The neutral button leads to the overridable checkScreenLock, not straight to account
     * verification.
     */
    private void onConfirmSecure(DialogInterface dialog, int which) {
        dialog.dismiss();
        checkScreenLock();
    }

    private static void onCancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onAccountVerified(CloudVerifyResult verifyResult) {
        dismissProgress();

        CloudLog.debug(TAG, "startAccountVerify: " + verifyResult);
        // A failed verification only dismisses the loading dialog; deletion starts only on
        // success.
        if (!verifyResult.isSuccess()) {
            return;
        }
        startDelete();
    }

    private void showDeviceList(List<SwitchOpenDeviceInfo> list) {
        // Dismisses the loading dialog shown by onLoginStateChanged before the confirmation dialog
        // opens.
        dismissProgress();

        COUIAlertDialogBuilder builder = CloudCommonDialogHelper
                .createDialogBuilder(fragment.requireContext())
                .setTitle(R.string.module_recycle_dialog_delete_title)
                .setMessage(buildVerifyMessage());
        // A null or empty list leaves the dialog with only its message and buttons.
        if (list != null && !list.isEmpty()) {
            // setAdapter gets a null listener, so choosing a row calls nothing in this class.
            builder.setAdapter(
                    createDeviceChooser(fragment.requireContext(), list), null
            );
        }
        builder.setNeutralButton(R.string.module_recycle_dialog_delete_continue,
                        (dialog, which) -> onConfirmSecure(dialog, which))
                .setNegativeButton(R.string.cloud_cancel, ModuleDeleteRecycleDataDelegate::onCancelDialog)
                .show();
    }

    private void showProgress() {
        // Any earlier loading dialog is dismissed first, so only one is tracked at a time.
        dismissProgress();
        // The dialog cannot be cancelled, so the user cannot close it while a request is pending;
        // only dismissProgress closes it.
        this.progressDialog = CloudCommonDialogHelper.createLoadingDialogBuilder(fragment.requireContext())
                .setMessage(fragment.getString(R.string.module_upgrade_msg_loading))
                .setCancelable(false)
                .show();
    }

    // Subclasses may require a local credential check before the account is verified
    protected void checkScreenLock() {
        verifyCloudAccount();
    }

    public void start() {
        // Entry point; onNetworkChanged reads the region flag's Boolean value as network
        // connectivity.
        accountViewModel.getRegionFlag().observe(fragment, this::onNetworkChanged);
    }

    /**
     * Subclasses call this after their local check succeeds; it verifies the account for the
     * manage-cloud-space business type.
     */
    protected void verifyCloudAccount() {
        showProgress();
        accountViewModel.verifyBusinessType(CloudBusinessIdType.MANAGE_CLOUD_SPACE)
                .observe(fragment, this::onAccountVerified);
    }
}
