package com.garberex.appcompat.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

/**
 * Alert dialog with an optional check box (such as "don't ask again"): the buttons set through
 * {@link #setPositiveButton(int)} / {@link #setNegativeButton(int)} report which button was pressed and whether the box was checked.
 */
public class COUISecurityAlertDialogBuilder extends COUIAlertDialogBuilder {

    public interface OnSelectedListener {
        void onSelected(int whichButton, boolean isChecked);
    }

    private boolean hasCheckBox;
    private boolean checked;
    private CharSequence checkBoxText;
    private OnSelectedListener onSelectedListener;
    private CheckBox checkBox;

    public COUISecurityAlertDialogBuilder(Context context) {
        super(context);
    }

    /** Whether the check box starts checked. */
    public COUISecurityAlertDialogBuilder setCheckBoxChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    /** Whether the dialog shows the check box. */
    public COUISecurityAlertDialogBuilder setHasCheckBox(boolean hasCheckBox) {
        this.hasCheckBox = hasCheckBox;
        return this;
    }

    /** The check box text. */
    public COUISecurityAlertDialogBuilder setCheckBoxText(CharSequence text) {
        this.checkBoxText = text;
        return this;
    }

    /** The positive button, reported to the selected listener. */
    public COUISecurityAlertDialogBuilder setPositiveButton(int textId) {
        super.setPositiveButton(textId, this::onButton);
        return this;
    }

    /** The negative button, reported to the selected listener. */
    public COUISecurityAlertDialogBuilder setNegativeButton(int textId) {
        super.setNegativeButton(textId, this::onButton);
        return this;
    }

    public COUISecurityAlertDialogBuilder setOnSelectedListener(OnSelectedListener listener) {
        this.onSelectedListener = listener;
        return this;
    }

    private void onButton(DialogInterface dialog, int which) {
        if (onSelectedListener != null) {
            onSelectedListener.onSelected(which, checkBox != null ? checkBox.isChecked() : checked);
        }
    }

    @Override
    public AlertDialog create() {
        if (hasCheckBox) {
            checkBox = new CheckBox(getContext());
            checkBox.setText(checkBoxText);
            checkBox.setChecked(checked);
            int padding = Math.round(20 * getContext().getResources().getDisplayMetrics().density);
            checkBox.setPadding(checkBox.getPaddingLeft(), 0, padding, 0);
            setView(checkBox);
        }
        return super.create();
    }
}
