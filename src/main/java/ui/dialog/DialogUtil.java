package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.edittext.COUIInputView;
import com.heytap.cloud.R;

/**
 * Helpers for the app's dialogs.
 */
public final class DialogUtil {
    private DialogUtil() {
    }

    /** After show: marks the positive button of a shown confirm dialog as the destructive choice. */
    public static void markPositiveButtonDestructive(Dialog dialog) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing()) {
            Button positive = ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (positive != null) {
                positive.setTextColor(Color.RED);
            }
        }
    }

    /** Asks before a transfer goes over mobile data; onConfirm runs on the positive button. */
    public static AlertDialog showRetryDialog(Context context, DialogInterface.OnClickListener onConfirm) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.dialog_traffic_download_file_confirm)
                .setPositiveButton(R.string.download_continue, onConfirm)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public static AlertDialog showRetry(Context context, DialogInterface.OnClickListener onConfirm) {
        return showRetryDialog(context, onConfirm);
    }

    /** Asks before downloading a file that is already on the phone. */
    public static AlertDialog showRepeatDownloadDialog(Context context, DialogInterface.OnClickListener onConfirm) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.download_again)
                .setPositiveButton(R.string.download_again, onConfirm)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Offers to install the app that opens a file of an unknown type. */
    public static AlertDialog showDownloadDialog(Context context, String showName, String installAppName) {
        return new AlertDialog.Builder(context)
                .setTitle(showName)
                .setMessage(installAppName)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * A name input dialog (not shown yet): its input has the id R.id.edit_input; the positive button
     * calls onConfirm and leaves closing to it. A non-empty message is shown under the title.
     */
    public static AlertDialog createInputDialog(Context context, String title, String text, String message,
                                                View.OnClickListener onConfirm) {
        return inputDialog(context, title, text, message, null, R.id.edit_input, onConfirm);
    }

    /** Like createInputDialog, with the input's id R.id.create_file_name_input. */
    public static AlertDialog showInputDialog(Context context, String title, String text, String hint, Runnable onConfirm) {
        return inputDialog(context, title, text, null, hint, R.id.create_file_name_input, v -> onConfirm.run());
    }

    private static AlertDialog inputDialog(Context context, String title, String text, String message, String hint,
                                           int inputId, View.OnClickListener onConfirm) {
        COUIInputView input = new COUIInputView(context);
        input.setId(inputId);
        input.getEditText().setText(text);
        input.getEditText().setHint(hint);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null);
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(onConfirm));
        return dialog;
    }

    /** Dismisses the dialog if it is showing. */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
