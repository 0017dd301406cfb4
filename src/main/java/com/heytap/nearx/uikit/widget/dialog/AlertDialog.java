/*
 * Builds AndroidX alert dialogs from a builder that stores every setting in its own fields and
 * applies them only in create. Beyond the usual title, message, view, three buttons and listeners,
 * it can colour the window background and the positive and negative button text; these colours are
 * applied from a show listener because the dialog's buttons exist only once it is shown. show is
 * create followed by showing the new dialog.
 */
package com.heytap.nearx.uikit.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

/**
 * The UI kit's alert dialog: AndroidX's alert dialog, with a builder that can also colour the
 * background and the positive / negative button text.
 */
public class AlertDialog extends androidx.appcompat.app.AlertDialog {

    public AlertDialog(Context context) {
        super(context);
    }

    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds settings until create; each create makes a new dialog from the current fields, so one
     * builder can produce several dialogs.
     */
    public static class Builder {
        private final Context context;
        private final int themeResId;
        private CharSequence title;
        private CharSequence message;
        private View view;
        /**
         * Slots by index: 0 positive, 1 negative, 2 neutral; create maps them to the dialog's
         * button ids in that same order.
         */
        private final CharSequence[] buttonTexts = new CharSequence[3];
        private final DialogInterface.OnClickListener[] buttonListeners = new DialogInterface.OnClickListener[3];
        /**
         * Boxed so that null means the theme's colour is kept; colorButton and the show listener
         * skip null values.
         */
        private Integer positiveTextColor;
        private Integer negativeTextColor;
        private Integer backgroundColor;
        private boolean cancelable = true;
        private DialogInterface.OnKeyListener onKeyListener;
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this(context, 0);
        }

        /**
         * A themeResId of 0 leaves the choice of dialog theme to AndroidX's AlertDialog, which
         * then takes the theme's default alert dialog style.
         */
        public Builder(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Context getContext() {
            return context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * A later call for the same slot replaces both its text and its listener; the other slots
         * are untouched.
         */
        private Builder setButton(int index, CharSequence text, DialogInterface.OnClickListener listener) {
            buttonTexts[index] = text;
            buttonListeners[index] = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setButton(0, text, listener);
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setButton(1, text, listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setButton(2, text, listener);
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getText(textId), listener);
        }

        public Builder setPositiveTextColor(int color) {
            positiveTextColor = color;
            return this;
        }

        public Builder setNegativeTextColor(int color) {
            negativeTextColor = color;
            return this;
        }

        public Builder setCustomBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            onKeyListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            onCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            onDismissListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(context, themeResId);
            // Set even when null, unlike message and view, which are applied only when given.
            dialog.setTitle(title);
            if (message != null) {
                dialog.setMessage(message);
            }
            if (view != null) {
                dialog.setView(view);
            }
            int[] which = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};
            for (int i = 0; i < 3; i++) {
                // A slot whose text is null gets no button, even if a listener was set; text with
                // a null listener still gives a button, and AlertDialog then only dismisses on
                // click.
                if (buttonTexts[i] != null) {
                    dialog.setButton(which[i], buttonTexts[i], buttonListeners[i]);
                }
            }
            dialog.setCancelable(cancelable);
            dialog.setOnKeyListener(onKeyListener);
            dialog.setOnCancelListener(onCancelListener);
            dialog.setOnDismissListener(onDismissListener);
            // This takes the dialog's one show listener, so a show listener a caller sets later
            // replaces it and the colours are no longer applied.
            dialog.setOnShowListener(d -> {
                // The builder's fields are read when the dialog is shown, not when it is created,
                // so colour setters called between create and show still take effect.
                if (backgroundColor != null && dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
                }
                // getButton may be null if that button was never added; colorButton then does
                // nothing.
                colorButton(dialog.getButton(BUTTON_POSITIVE), positiveTextColor);
                colorButton(dialog.getButton(BUTTON_NEGATIVE), negativeTextColor);
            });
            return dialog;
        }

        private static void colorButton(Button button, Integer color) {
            if (button != null && color != null) {
                button.setTextColor(color);
            }
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
