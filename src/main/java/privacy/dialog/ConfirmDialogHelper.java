/*
 * Shows confirmation dialogs built with the common dialog builder. The variant with a single
 * listener uses fixed title and button strings and routes both buttons through onConfirmClick, so
 * the caller's listener runs only on confirmation. The other variant wires the caller's own texts
 * and listeners straight into the builder.
 */
package privacy.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;

public class ConfirmDialogHelper {

    /**
     * 确认弹窗按钮点击处理
     *
     * @param wrapperListener 控件点击回调
     * @param dialog          控件
     * @param which           按钮
     */
    private static void onConfirmClick(DialogInterface.OnClickListener wrapperListener, DialogInterface dialog, int which) {
        // The dialog is dismissed first for either button, so cancelling needs no listener and the
        // dialog is already closed when the caller's listener runs.
        dialog.dismiss();
        // A null listener is allowed; the dialog still closes on confirm.
        if (which == DialogInterface.BUTTON_POSITIVE && wrapperListener != null) {
            wrapperListener.onClick(dialog, which);
        }
    }

    /**
     * 二次确认弹窗
     *
     * @param context 上下文
     */
    public static void showConfirmDialog(Context context, DialogInterface.OnClickListener listener) {
        // One wrapper serves both buttons; onConfirmClick tells them apart by the which argument.
        DialogInterface.OnClickListener wraperListener
                = (dialog, which) -> onConfirmClick(listener, dialog, which);

        CloudCommonDialogHelper.createDialogBuilder(context)
                .setTitle(2131821502)
                .setPositiveButton(2131822591, wraperListener)
                .setNegativeButton(2131821118, wraperListener)
                .show();
    }

    /**
     * A confirm dialog with the caller's texts: the positive and negative buttons reach their listeners, and the
     * dismiss listener hears the dialog close.
     */
    public static void showConfirmDialog(Context context, String title, String message, String positiveText,
                                         String negativeText, DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener,
                                         DialogInterface.OnDismissListener dismissListener) {
        CloudCommonDialogHelper.createDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setOnDismissListener(dismissListener)
                .show();
    }
}
