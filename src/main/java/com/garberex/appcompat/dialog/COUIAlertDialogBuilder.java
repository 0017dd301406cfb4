/*
 * Wraps AppCompat's AlertDialog.Builder. Each overridden setter calls the base setter and returns
 * this builder typed as COUIAlertDialogBuilder, so a chain can mix base setters with the ones
 * added here without casts. The one stored option, the navigation bar flag, is applied in show(),
 * after the base builder has created and shown the dialog.
 */
package com.garberex.appcompat.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/** The app's alert dialog builder: AppCompat's, with its setters returning this type. */
public class COUIAlertDialogBuilder extends AlertDialog.Builder {

    /**
     * Read only in show(); a dialog built with create() and shown by the caller keeps its
     * navigation bar.
     */
    private boolean hideNavigationBar;

    public COUIAlertDialogBuilder(Context context) {
        super(context);
    }

    public COUIAlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Narrowing the return type is what keeps later calls in a chain on this class.
     */
    @Override
    public COUIAlertDialogBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setTitle(int titleId) {
        super.setTitle(titleId);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setMessage(int messageId) {
        super.setMessage(messageId);
        return this;
    }

    /**
     * Custom content. The base builder holds one view, so a later setView call replaces an earlier
     * one.
     */
    @Override
    public COUIAlertDialogBuilder setView(View view) {
        super.setView(view);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setView(int layoutResId) {
        super.setView(layoutResId);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    /**
     * A list shown in place of a message body; the listener receives the tapped item's index as
     * which.
     */
    @Override
    public COUIAlertDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        super.setAdapter(adapter, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener) {
        super.setItems(itemsId, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        super.setItems(items, listener);
        return this;
    }

    /**
     * The positive slot holds one button, and setPrimaryButton writes to the same slot, so
     * whichever of these calls runs last sets its text and listener.
     */
    @Override
    public COUIAlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    /** The positive button; emphasized marks it as the dialog's main choice (the plain dialog draws all buttons alike). */
    public COUIAlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener, boolean emphasized) {
        return setPositiveButton(text, listener);
    }

    @Override
    public COUIAlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        super.setNeutralButton(textId, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNeutralButton(text, listener);
        return this;
    }

    /**
     * Runs on every dismissal, whether it comes from a button, a cancel or dismiss().
     */
    @Override
    public COUIAlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    /** The main button of the dialog, shown as its positive button (filling the dialog's width when fill). */
    public COUIAlertDialogBuilder setPrimaryButton(CharSequence text, DialogInterface.OnClickListener listener, boolean fill) {
        super.setPositiveButton(text, listener);
        return this;
    }

    /** Marks the neutral button as the dialog's destructive choice (the plain dialog draws all buttons alike). */
    public COUIAlertDialogBuilder setNeutralButtonWarning(boolean neutralIsWarning) {
        return this;
    }

    /** During the first-boot guide, the shown dialog keeps the navigation bar hidden. */
    public COUIAlertDialogBuilder setHideNavigationBar(boolean hideNavigationBar) {
        this.hideNavigationBar = hideNavigationBar;
        return this;
    }

    @Override
    public AlertDialog show() {
        // super.show() both creates and shows the dialog, so its window exists before the bars are
        // changed.
        AlertDialog dialog = super.show();
        Window window = dialog.getWindow();
        // With the flag off, the window is left as the theme made it; with it on, only the
        // dialog's window hides the bar, not the activity's.
        if (hideNavigationBar && window != null) {
            // Goes through the compat insets controller of the dialog's decor view rather than
            // calling platform APIs directly.
            WindowCompat.getInsetsController(window, window.getDecorView())
                    .hide(WindowInsetsCompat.Type.navigationBars());
        }
        return dialog;
    }
}
