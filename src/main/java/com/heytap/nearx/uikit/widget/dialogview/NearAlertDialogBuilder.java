package com.heytap.nearx.uikit.widget.dialogview;

import android.content.Context;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;

/** The older UI kit's alert dialog builder: the same builder as {@link COUIAlertDialogBuilder}. */
public class NearAlertDialogBuilder extends COUIAlertDialogBuilder {

    public NearAlertDialogBuilder(Context context) {
        super(context);
    }

    public NearAlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }
}
