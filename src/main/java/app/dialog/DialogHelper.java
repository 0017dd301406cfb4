/*
 * Builds a non-cancelable storage alert whose title and positive button differ for a pay prompt
 * and a renew prompt. Either positive button logs and hands off to CloudPayManager's pay web page.
 * The negative button does nothing beyond closing, and the caller's dismiss listener is attached
 * before the dialog is shown.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import utils.CloudLog;
import com.heytap.cloud.R;
import com.heytap.cloud.pay.api.CloudPayManager;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;

public class DialogHelper {

    private static final String TAG = "DialogHelper";

    /**
     * 点击弹窗中的去开通按钮时，跳转到云空间升级页面。
     */
    static void openStoragePage(Context context) {
        jumpToStorageUpPage(context);
    }

    private static void jumpToStorageUpPage(Context context) {
        if (CloudLog.printLogEnabled) {
            CloudLog.debug(TAG, "jumpToStorageUpPage");
        }
        CloudPayManager.jumpToPayWebUrl(context, TAG);
    }

    /**
     * Returns the dialog already shown by builder.show(), so the context must be able to display a
     * window. isPayDialog true picks the upgrade strings and false picks the renew strings, while
     * message is set the same way in both cases.
     */
    public static AlertDialog buildStorageDialog(final Context context, String message, boolean isPayDialog, DialogInterface.OnDismissListener dismissListener) {
        CloudCommonDialogHelper.CloudAlertDialogBuilder builder = CloudCommonDialogHelper.createDialogBuilder(context);
        if (isPayDialog) {
            builder.setTitle(R.string.upgrade_cloud_elrerel_dialog_title);
            builder.setPositiveButton(R.string.upgrade_cloud_elrerel_dialog_go_positive_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    openStoragePage(context);
                }
            });
        } else {
            builder.setTitle(R.string.renew_cloud_elrerel_dialog_title);
            builder.setPositiveButton(R.string.renew_cloud_elrerel_dialog_go_positive_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    openStoragePage(context);
                }
            });
        }
        builder.setMessage(message);
        // The empty listener still gives the negative button its label, and tapping it only closes
        // the dialog, which then reaches dismissListener.
        builder.setNegativeButton(R.string.later_manual_upgrade_dialog_negative_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // With cancel disabled, back presses and outside taps leave the dialog open, so only its
        // two buttons close it.
        builder.setCancelable(false);

        builder.setOnDismissListener(dismissListener);
        return builder.show();
    }
}
