package ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;

/**
 * Helpers for the app's dialogs.
 */
public final class DialogUtil {
    private DialogUtil() {
    }

    /** After show: marks the positive button of a shown confirm dialog as the destructive choice. */
    public static void b(Dialog dialog) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing()) {
            Button positive = ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            if (positive != null) {
                positive.setTextColor(Color.RED);
            }
        }
    }
}
