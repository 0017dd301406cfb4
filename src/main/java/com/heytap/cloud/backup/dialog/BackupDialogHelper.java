/*
 * Builds and shows the backup and restore dialogs: a pause notice shown once per package, a size
 * notice, condition and network error prompts, an export confirmation, and two wx guide bottom
 * sheets. Each alert dialog is made non-cancelable, so a choice comes from a button, which passes
 * true or false to a ResultCallback and, in most dialogs, also sends a tracking event. Each guide
 * sheet stores itself in the shared weak reference after showing, and its dismiss listener clears
 * it again. This lets dismissDialog close the current sheet from any thread. Guide views and
 * button taps upload tracking events with the helper's current sids.
 */
package com.heytap.cloud.backup.dialog;

import com.heytap.cloud.R;

import track.CloudTrackManagerV3;

import analytics.events.BackupEventReport;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import clickcheck.ClickCheckRequest;

import app.device.DeviceFeatureUtils;

import backup.limit.BackupConditionMonitor;

import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.cloud.base.commonsdk.backup.util.BackupTrackUtil;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.dialog.COUISecurityAlertDialogBuilder;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.heytap.cloud.backup.util.WxGuideHelper;
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager;
import com.heytap.cloud.backuprestore.bean.BackupRestoreInfo;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.heytap.cloud.commonbase.utils.BootGuideUtil;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.utils.ResourceUtils;

import java.lang.ref.WeakReference;

import theme.ThemeUtils;

import thread.ThreadUtils;

public class BackupDialogHelper {
    /**
     * Holds the guide sheet that is showing. It is weak so the helper does not keep the sheet, or
     * its activity, reachable. It is set right after show() and cleared to null by the sheet's
     * dismiss listener.
     */
    private static WeakReference<Dialog> dialogRef = null;

    /**
     * Receives true for the positive button and false for the negative button.
     */
    public interface ResultCallback {
        void onResult(boolean z);
    }

    /**
     * Shows the pause notice at most once per backup package. It compares the package id of the
     * running operation with the id saved when the user last tapped the button. It returns null
     * when nothing is running or the ids match. Example: saved "A", current "B" shows the dialog,
     * and tapping the button saves "B", so the next call returns null. autoSize picks the plural
     * form and also fills its placeholder.
     */
    public static AlertDialog showPauseBackupDialog(Activity context, int autoSize) {
        BackupRestoreInfo backupRestoreInfo = BackupRestoreCoreManager.INSTANCE.getBackupRestoreInfo();
        String curPackageID;
        if (backupRestoreInfo != null)
            curPackageID = backupRestoreInfo.getPackageID();
        else
            curPackageID = null;
        String packageID = BackupSharePrefUtil.getPacketIdOfPauseBackupDialog();
        // When nothing has been saved yet, equals against null is false, so the dialog is shown
        // for any running package.
        if (curPackageID != null && !curPackageID.equals(packageID)) {
            String str = ResourceUtils.getQuantityString(R.plurals.backup_pause_backup_msg, autoSize, autoSize);
            // The id is saved only from the button handler, so if the dialog closes some other way
            // it appears again on the next call.
            return new COUISecurityAlertDialogBuilder(context).setHasCheckBox(false)
                    .setPositiveButton(R.string.common_got_it, (dialog, which) -> BackupSharePrefUtil.setPacketIdOfPauseBackupDialog(curPackageID))
                    .setTitle(R.string.backup_pause_backup_title)
                    .setMessage(str)
                    .setCancelable(false)
                    .show();
        }
        return null;
    }

    /**
     * Chooses backup or restore wording from the request. A positive value picks the message with
     * the formatted size, and zero or less picks the "none" message. Each button records the
     * choice, reports it to the callback and then dismisses the dialog itself.
     */
    public static AlertDialog showBackupItemDialog(Activity context, ClickCheckRequest enableBackupItem, final ResultCallback resultCallback) {
        String title, btn, msg;
        boolean isBackup = enableBackupItem.isBackup();
        // The value from getBackupTime is used as a byte size: it is passed to formatSize and
        // decides which message is shown.
        long size = enableBackupItem.getBackupTime();
        BackupTrackUtil.instance.trackNetworkDialog(enableBackupItem);
        String strSize = UnitConversionUtils.formatSize(size);
        if (isBackup) {
            title = context.getString(R.string.backup_notice);
            btn = context.getString(R.string.backup_btn_background);
            if (size > 0) {
                msg = String.format(context.getString(R.string.msg_backup_item_notice), strSize);
            } else {
                msg = context.getString(R.string.msg_backup_none_item_notice);
            }
        } else {
            title = context.getString(R.string.restore_notice);
            btn = context.getString(R.string.btn_restore_background);
            if (size > 0) {
                msg = String.format(context.getString(R.string.msg_restore_item_notice), strSize);
            } else {
                msg = context.getString(R.string.msg_restore_none_item_notice);
            }
        }
        CloudCommonDialogHelper.CloudAlertDialogBuilder builder = CloudCommonDialogHelper.createDialogBuilder(context);
        // Secure mode is turned on while BootGuideUtil reports a new system that is not yet
        // provisioned.
        builder.setSecure(BootGuideUtil.isNewOsNotProvisioned(context))
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(context.getString(R.string.common_btn_cancel), (dialog, which) -> {
                    BackupTrackUtil.instance.trackNetworkDialogBtn(enableBackupItem, false);
                    if (resultCallback != null) {
                        resultCallback.onResult(false);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(btn, (dialog, which) -> {
                    BackupTrackUtil.instance.trackNetworkDialogBtn(enableBackupItem, true);
                    if (resultCallback != null) {
                        resultCallback.onResult(true);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
        // The cancel flags are set on the shown dialog, so back presses and outside taps do not
        // close it.
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Chooses the message by comparing numeric error codes, not object identity. Low power, high
     * temperature and no charging each have their own text, and any other code gives an empty
     * message. The title and positive label follow isBackup. Unlike showBackupItemDialog, the
     * handlers here do not call dismiss themselves.
     */
    public static AlertDialog showRestoreErrorDialog(Activity context, boolean isBackup, BackupRestoreCode errorCode, final ResultCallback resultCallback) {
        String title, btn;
        BackupTrackUtil.instance.trackOperationError(isBackup, errorCode);
        String msg;
        if (BackupRestoreCode.CREATOR.lowPowerBellow30().getErrorCode() == errorCode.getErrorCode()) {
            // The value mapped from the error code fills the placeholder of the low-power message.
            int power = BackupConditionMonitor.INSTANCE.mapErrorCode(errorCode);
            msg = context.getString(R.string.backup_dialog_msg_low_power, power);
        } else {
            if (BackupRestoreCode.CREATOR.temperatureTooHigh().getErrorCode() == errorCode.getErrorCode()) {
                msg = context.getString(R.string.backup_dialog_msg_temperature_too_high);
            } else {
                if (BackupRestoreCode.CREATOR.noCharging().getErrorCode() == errorCode.getErrorCode()) {
                    msg = context.getString(R.string.backup_dialog_msg_no_charging);
                } else {
                    msg = "";
                }
            }
        }
        if (isBackup) {
            title = context.getString(R.string.backup_operator_error_stop);
            btn = context.getString(R.string.backup_btn_background);
        } else {
            title = context.getString(R.string.restore_operator_error_stop);
            btn = context.getString(R.string.btn_restore_background);
        }
        CloudCommonDialogHelper.CloudAlertDialogBuilder builder = CloudCommonDialogHelper.createDialogBuilder(context);
        builder.setSecure(BootGuideUtil.isNewOsNotProvisioned(context))
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(context.getString(R.string.common_btn_cancel), (dialog, which) -> {
                    BackupTrackUtil.instance.trackOperationErrorWithResume(isBackup, errorCode, false);
                    if (resultCallback != null) {
                        resultCallback.onResult(false);
                    }
                })
                .setPositiveButton(btn, (dialog, which) -> {
                    BackupTrackUtil.instance.trackOperationErrorWithResume(isBackup, errorCode, true);
                    if (resultCallback != null) {
                        resultCallback.onResult(true);
                    }
                });
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Shows fixed network-error texts, whatever code is passed. Both the error and the button
     * choice are tracked as a restore, because false is passed for isBackup. The positive button
     * carries the network set-up label.
     */
    public static AlertDialog showErrorDialog(Activity context, BackupRestoreCode errorCode, final ResultCallback resultCallback) {
        BackupTrackUtil.instance.trackOperationError(false, errorCode);
        String title = context.getString(R.string.setting_item_restore_with_check_detail_dialog_error_title);
        String msg = context.getString(R.string.setting_item_restore_with_check_detail_dialog_error_content);
        String btn = context.getString(R.string.setting_item_restore_with_check_detail_dialog_error_set_up_network);
        COUIAlertDialogBuilder builder = CloudCommonDialogHelper.createDialogBuilder(context);
        builder.setTitle(title)
                .setMessage(msg)
                .setNegativeButton(context.getString(R.string.common_btn_cancel), (dialog, which) -> {
                    BackupTrackUtil.instance.trackOperationErrorWithResume(false, errorCode, false);
                    if (resultCallback != null) {
                        resultCallback.onResult(false);
                    }
                })
                .setPositiveButton(btn, (dialog, which) -> {
                    BackupTrackUtil.instance.trackOperationErrorWithResume(false, errorCode, true);
                    if (resultCallback != null) {
                        resultCallback.onResult(true);
                    }
                });
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Uploads the "empty" button-click event for guide "1". The use button of
     * showWxGuideDialogAndRun calls it.
     */
    static void reportFirstEmpty() {
        sendFirstEmptyEvent();
    }

    /**
     * Same event for guide "2", called from the use button of showWxGuideDialog.
     */
    static void reportSecondEmpty() {
        sendSecondEmptyEvent();
    }

    private static void sendFirstEmptyEvent() {
        CloudTrackManagerV3.getInstance().upload2(BackupEventReport.INSTANCE.openWechatDialogButtonClick("empty", "1", WxGuideHelper.INSTANCE.getSids()));
    }

    private static void sendSecondEmptyEvent() {
        CloudTrackManagerV3.getInstance().upload2(BackupEventReport.INSTANCE.openWechatDialogButtonClick("empty", "2", WxGuideHelper.INSTANCE.getSids()));
    }

    /**
     * View events for the two guides: "1" is sent by showWxGuideDialogAndRun and "2" by
     * showWxGuideDialog, each right after its sheet is shown.
     */
    private static void sendFirstEvent() {
        CloudTrackManagerV3.getInstance().upload2(BackupEventReport.INSTANCE.openWechatDialogView("1", WxGuideHelper.INSTANCE.getSids()));
    }

    private static void sendSecondEvent() {
        CloudTrackManagerV3.getInstance().upload2(BackupEventReport.INSTANCE.openWechatDialogView("2", WxGuideHelper.INSTANCE.getSids()));
    }

    /**
     * Posts the work to the main thread, so any thread may call this. dialogRef is read inside the
     * runnable, so it uses whichever sheet is current when the runnable runs. If no sheet is
     * stored, or it has been collected, nothing happens.
     */
    public static void dismissDialog() {
        ThreadUtils.runOnMainThread(new Runnable() {
            public void run() {
                if (BackupDialogHelper.dialogRef != null && BackupDialogHelper.dialogRef.get() != null) {
                    BackupDialogHelper.dialogRef.get().dismiss();
                }
            }
        });
    }

    /**
     * Export confirmation with no tracking. Each button only reports its choice to the callback.
     */
    public static AlertDialog showConfirmDialog(Activity context, final ResultCallback resultCallback) {
        String title = context.getString(R.string.cloudbackup_restore_export_confirm_dialog_title);
        String msg = context.getString(R.string.cloudbackup_restore_export_confirm_dialog_content);
        String btn = context.getString(R.string.common_continue);
        COUIAlertDialogBuilder builder = CloudCommonDialogHelper.createDialogBuilder(context);
        builder.setTitle(title)
                .setMessage(msg)
                .setNegativeButton(context.getString(R.string.common_btn_cancel), (dialog, which) -> {
                    if (resultCallback != null) {
                        resultCallback.onResult(false);
                    }
                })
                .setPositiveButton(btn, (dialog, which) -> {
                    if (resultCallback != null) {
                        resultCallback.onResult(true);
                    }
                });
        AlertDialog dialog = builder.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Wx guide sheet whose use button forwards to clickListener. Skip only dismisses, and
     * dismissListener runs on every close path. The sheet is returned so the caller can hold it.
     */
    public static Dialog showWxGuideDialog(Activity context, final View.OnClickListener clickListener, final DialogInterface.OnDismissListener dismissListener) {
        final COUIBottomSheetDialog bottomSheetDialog = new COUIBottomSheetDialog(context, R.style.COUIDarkBottomSheetDialog);
        bottomSheetDialog.setPanelBackgroundColor(ThemeUtils.getAttrColor(context, R.attr.couiColorBackgroundWithCard));
        WxGuideDialogView dialogView = new WxGuideDialogView(context, null);
        dialogView.setTitle(context.getString(R.string.wx_guide_title));
        dialogView.setUseBtnTitle(context.getString(R.string.wx_guide_use_backup));
        dialogView.setSkipClickListener(view -> bottomSheetDialog.dismiss());
        // The use button closes the sheet, forwards the tap to clickListener if one was given,
        // then uploads the guide "2" click event.
        dialogView.setUseClickListener(view -> {
            bottomSheetDialog.dismiss();
            if (clickListener != null) {
                clickListener.onClick(view);
            }
            reportSecondEmpty();
        });
        // Clears the shared reference before passing the event on, so dismissDialog does not reach
        // a sheet that is already closed.
        bottomSheetDialog.setOnDismissListener(dialog -> {
            dialogRef = null;
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        });
        bottomSheetDialog.setContentView(dialogView);
        // Cancel disabled, dragging off and the handle hidden together mean the sheet cannot be
        // backed out of, tapped away or swiped down.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.getBehavior().setDraggable(false);
        // INVISIBLE hides the handle but keeps its layout space.
        bottomSheetDialog.getPanelContentLayout().getDragView().setVisibility(View.INVISIBLE);
        // When debug is enabled, the panel gets a fixed 631 dp height. Otherwise it opens at the
        // height of its content.
        if (DeviceFeatureUtils.isDebugEnabledSync()) {
            bottomSheetDialog.setPanelHeight(DensityUtils.dp2px(631.0f));
        } else {
            bottomSheetDialog.setOpenAtContentHeight(true);
        }
        bottomSheetDialog.show();
        // Any reference stored earlier is replaced by this sheet.
        dialogRef = new WeakReference<>(bottomSheetDialog);
        // Marked shown on the calling thread. The other guide marks itself in the background.
        WxGuideHelper.INSTANCE.markBackupAllWxGuideShown();
        sendSecondEvent();
        return bottomSheetDialog;
    }

    /**
     * Builds the same locked sheet as showWxGuideDialog. It differs in the use label, in running a
     * task instead of forwarding the click, and in sending guide "1" events.
     */
    public static Dialog showWxGuideDialogAndRun(Activity context, final Runnable runnable, final DialogInterface.OnDismissListener dismissListener) {
        final COUIBottomSheetDialog bottomSheetDialog = new COUIBottomSheetDialog(context, R.style.COUIDarkBottomSheetDialog);
        bottomSheetDialog.setPanelBackgroundColor(ThemeUtils.getAttrColor(context, R.attr.couiColorBackgroundWithCard));
        WxGuideDialogView dialogView = new WxGuideDialogView(context, null);
        dialogView.setTitle(context.getString(R.string.wx_guide_title));
        dialogView.setUseBtnTitle(context.getString(R.string.wx_guide_hint_btn_confirm));
        dialogView.setSkipClickListener(view -> bottomSheetDialog.dismiss());
        dialogView.setUseClickListener(view -> {
            bottomSheetDialog.dismiss();
            // the runnable only runs once the guide helper allows it
            ThreadUtils.runInBackground(() -> {
                // The check and the runnable both run on the background thread, so the runnable
                // must not touch views directly. If the check returns false, the runnable is
                // skipped.
                if (WxGuideHelper.INSTANCE.needCheckSpaceNotEnoughForWx() && runnable != null) {
                    runnable.run();
                }
            });
            // The click event is uploaded at once, without waiting for the background check.
            reportFirstEmpty();
        });
        bottomSheetDialog.setOnDismissListener(dialog -> {
            dialogRef = null;
            if (dismissListener != null) {
                dismissListener.onDismiss(dialog);
            }
        });
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.getBehavior().setDraggable(false);
        bottomSheetDialog.getPanelContentLayout().getDragView().setVisibility(View.INVISIBLE);
        if (DeviceFeatureUtils.isDebugEnabledSync()) {
            bottomSheetDialog.setPanelHeight(DensityUtils.dp2px(631.0f));
        } else {
            bottomSheetDialog.setOpenAtContentHeight(true);
        }
        bottomSheetDialog.show();
        dialogRef = new WeakReference<>(bottomSheetDialog);
        // Marking the guide as shown is done off the calling thread.
        ThreadUtils.runInBackground(WxGuideHelper.INSTANCE::markWxDialogGuideShown);
        sendFirstEvent();
        return bottomSheetDialog;
    }
}
