/*
 * Shows a confirmation dialog whose two buttons both close it, and passes the caller's listener
 * through only when the confirm button is pressed.
 */
package com.heytap.cloud.homepage.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.heytap.cloud.R;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;

public class DialogUtils {
    // 仅在点击确认按钮时回调 click
    private static void onDialogButtonClick(DialogInterface.OnClickListener click, DialogInterface dialog, int which) {
        // The dialog is dismissed for either button before the caller's callback runs, so the
        // callback receives a dialog that is already closed.
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE && click != null) {
            click.onClick(dialog, which);
        }
    }

    public static void showConfirmDialog(Context context, DialogInterface.OnClickListener click) {
        // One wrapper serves both buttons, and the which argument tells them apart.
        DialogInterface.OnClickListener listener = (dialog, which) -> onDialogButtonClick(click, dialog, which);

        CloudCommonDialogHelper.createDialogBuilder(context)
                .setTitle(R.string.des_confirm_free_space)
                .setPositiveButton(R.string.confirm, listener)
                .setNegativeButton(R.string.cancel, listener)
                .show();
    }
}
