/*
 * Shows an EditTextPreference's edit dialog as a NearBottomSheetDialog whose toolbar has cancel
 * and save menu items. Each item passes BUTTON_NEGATIVE (-2) or BUTTON_POSITIVE (-1) to the compat
 * base class's onClick and then dismisses. This lets the base class decide on dismissal whether to
 * save the text. Save is enabled only while the field is not empty. In onResume the field takes
 * focus and the keyboard is shown, and in onStart an optional gravity is applied to the window.
 */
package com.heytap.nearx.uikit.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;

import com.heytap.cloud.R;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.edittext.NearEditText;
import com.heytap.nearx.uikit.widget.panel.NearBottomSheetDialog;

public class NearEditTextPreferenceDialogFragment extends EditTextPreferenceDialogFragmentCompat {
    /**
     * Read only when onCreateDialog builds the dialog, so setDialogStyle must be called before the
     * dialog is created.
     */
    @StyleRes
    private int dialogStyle = R.style.NXDefaultBottomSheetDialog;
    private NearEditText mEditText;
    /**
     * -1 means leave the window's gravity unchanged.
     */
    private int gravity = -1;


    public static NearEditTextPreferenceDialogFragment newInstance(String key) {
        NearEditTextPreferenceDialogFragment
                fragment = new NearEditTextPreferenceDialogFragment();
        Bundle b = new Bundle(1);
        // "key" is the argument name the compat base class reads to find its preference, and
        // getPreference() in onCreateDialog depends on it.
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    public int getDialogStyle() {
        return this.dialogStyle;
    }

    public int getGravity() {
        return this.gravity;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity context = this.getActivity();
        final NearBottomSheetDialog mColorBottomSheetDialog = new NearBottomSheetDialog(this.getActivity(), this.dialogStyle);
        // The inflated layout must contain android.R.id.edit and normal_bottom_sheet_toolbar,
        // because both lookups below are used without a null check.
        View dialogView = this.onCreateDialogView(context);
        this.mEditText = dialogView.findViewById(android.R.id.edit);
        NearToolbar bar = dialogView.findViewById(R.id.normal_bottom_sheet_toolbar);
        bar.setTitle(this.getPreference().getDialogTitle());
        bar.setIsTitleCenterStyle(true);
        bar.inflateMenu(R.menu.edit_text_preference_dialog_menu);
        MenuItem cancelItem = bar.getMenu().findItem(R.id.menu_cancel);
        final MenuItem saveItem = bar.getMenu().findItem(R.id.menu_save);
        cancelItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // -2 is DialogInterface.BUTTON_NEGATIVE, so when the dialog is dismissed the base
                // class closes it without saving.
                NearEditTextPreferenceDialogFragment.this.onClick(mColorBottomSheetDialog, -2);
                mColorBottomSheetDialog.dismiss();
                return true;
            }
        });
        saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // -1 is DialogInterface.BUTTON_POSITIVE, so the base class saves the edited text
                // when the dialog is dismissed.
                NearEditTextPreferenceDialogFragment.this.onClick(mColorBottomSheetDialog, -1);
                mColorBottomSheetDialog.dismiss();
                return true;
            }
        });
        this.mEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                saveItem.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        // This runs after the watcher is attached, so the stored text that onBindDialogView puts
        // into the field goes through afterTextChanged and sets the initial state of the save
        // item.
        this.onBindDialogView(dialogView);
        mColorBottomSheetDialog.setContentView(dialogView);
        return mColorBottomSheetDialog;
    }

    public void onResume() {
        super.onResume();
        // mEditText is null until onCreateDialog has run.
        if (NearEditTextPreferenceDialogFragment.this.mEditText != null) {
            NearEditTextPreferenceDialogFragment.this.mEditText.setFocusable(true);
            NearEditTextPreferenceDialogFragment.this.mEditText.requestFocus();
            if (NearEditTextPreferenceDialogFragment.this.getDialog() != null) {
                // SOFT_INPUT_STATE_ALWAYS_VISIBLE makes the keyboard open along with the dialog.
                NearEditTextPreferenceDialogFragment.this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    public void onStart() {
        super.onStart();
        // Runs after super.onStart, once the dialog and its window exist. A gravity of -1 leaves
        // the window's default layout untouched.
        if (this.gravity != -1 && this.getDialog() != null) {
            Window window = this.getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = this.gravity;
            window.setAttributes(params);
        }

    }

    public void setDialogStyle(@StyleRes int mDialogStyle) {
        this.dialogStyle = mDialogStyle;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}
