/*
 * A bottom-sheet dialog with one name field, a cancel button and a confirm button, where input is
 * capped at 15 characters and screened by several filters. Callers build it in steps: the
 * constructor loads the layout and the clear icon, initViews wires the field with its listeners
 * and filters, setInitialName fills it, and setActions looks up both buttons and attaches the
 * caller's listeners. Most helpers null-check their views, so a step run before its views exist
 * does nothing. Confirm only reaches the caller's listener when the network is available, and
 * showError and setButtonsState map a failed request back onto the field and buttons.
 */
package com.heytap.cloud.atlas.widget;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.garberex.appcompat.edittext.COUIEditText;
import com.garberex.appcompat.panel.COUIBottomSheetDialog;
import com.garberex.appcompat.panel.COUIPanelContentLayout;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.R;
import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.ui.utils.ToastUtils;

import h9.AppConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vm.SingleClickListener;

public class AtlasBottomSheetDialog extends COUIBottomSheetDialog {
    /**
     * Values written to clickSource: "2" when confirm is clicked, "1" when cancel is clicked, and
     * "3" until either happens.
     */
    private static final String ACTION_SAVE = "2";
    private static final String ACTION_VALUE_CANCEL = "1";
    private static final String ACTION_VALUE_HOME_STRING = "3";

    /**
     * Looked up in the constructor right after setContentView, so it exists before initViews. The
     * 360102 branch of showError shows it, and emptying the field hides it.
     */
    private final View clearIcon;
    /**
     * The buttons are assigned by setActions, not initViews; until then every method that touches
     * them skips that step.
     */
    private TextView cancelButton;
    private COUIEditText editText;
    private TextView confirmButton;
    private SelectionListener selectionListener;
    private String clickSource = ACTION_VALUE_HOME_STRING;
    /**
     * Set by setInitialName after cutting it to 15 chars. setConfirmButton enables confirm only if
     * this is non-null, so setInitialName must run before setActions for a prefilled name to be
     * confirmable without typing.
     */
    private String initialName;
    private String sourceTag;

    public interface SelectionListener {
        void onAtlasSelected(COUIBottomSheetDialog dialog, AtlasRes atlasRes);
    }

    public AtlasBottomSheetDialog(@NonNull Context context) {
        super(context, 2131886633);
        setCanceledOnTouchOutside(true);
        setContentView(2131492937);
        this.clearIcon = findViewById(R.id.delete_select);
    }

    /**
     * Used by focusInput on API 30 and below. The keyboard toggle is posted on the field to run
     * 200 ms later, and nothing is posted when there is no context.
     */
    private void postShowKeyboard() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        this.editText.postDelayed(() -> {
            showSoftKeyboard();
        }, 200L);
    }

    private void bindTextWatcher() {
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the emptied state is handled here. Clearing the field resets the error
                // state and hides the clear icon, undoing what showError sets for 360102; a
                // non-empty edit leaves both as they are.
                if (editable == null || editable.length() != 0) {
                    return;
                }
                if (AtlasBottomSheetDialog.this.editText != null) {
                    AtlasBottomSheetDialog.this.editText.setErrorState(false);
                }
                if (AtlasBottomSheetDialog.this.clearIcon != null) {
                    AtlasBottomSheetDialog.this.clearIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Confirm is enabled for any length above zero, spaces included; getInputText
                // trims later.
                if (AtlasBottomSheetDialog.this.confirmButton != null) {
                    AtlasBottomSheetDialog.this.confirmButton.setEnabled(charSequence.length() > 0);
                }
            }
        });
    }

    private void setConfirmButton(final String confirmButtonText, final View.OnClickListener onClickListener) {
        if (this.confirmButton == null) {
            return;
        }
        this.confirmButton.setBackgroundResource(2131231560);
        // Starts enabled only when a name was set beforehand; otherwise the text watcher enables
        // it on the first typed character.
        this.confirmButton.setEnabled(this.initialName != null);
        this.confirmButton.setText(confirmButtonText);
        this.confirmButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View view) {
                // Recorded before the network check, so a click stopped because the device is
                // offline still sets clickSource to the save value.
                AtlasBottomSheetDialog.this.clickSource = ACTION_SAVE;
                String string = AtlasBottomSheetDialog.this.getContext().getString(2131823035);
                // The button's own text picks the offline toast: one when it equals the string
                // resource that setActions also maps to the NEXT action, another for any other
                // text.
                boolean isDefaultTitle = confirmButtonText.equals(string);
                boolean networkAvailable = NetworkUtils.isNetworkAvailable(AtlasBottomSheetDialog.this.getContext());
                if (!networkAvailable) {
                    if (isDefaultTitle) {
                        ToastUtils.showToast(AtlasBottomSheetDialog.this.getContext(), 2131823041);
                    } else {
                        ToastUtils.showToast(AtlasBottomSheetDialog.this.getContext(), 2131823047);
                    }
                    return;
                }
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
    }

    private void setupInputFilters() {
        InputFilter inputFilter = new InputFilter() {
            // Two ranges: one written as surrogate pairs, which java.util.regex matches as
            // supplementary code points, and U+2600 to U+27FF. The matcher searches the whole
            // source sequence.
            final Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\u2600-\u27ff]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = this.emoji.matcher(source);
                if (matcher.find()) {
                    ToastUtils.showToast(AtlasBottomSheetDialog.this.getContext(), 2131823004);
                    return "";
                }
                return null;
            }
        };
        InputFilter illegalFilter = (source, start, end, dest, dstart, dend) -> {
            return filterSymbols(source, start, end, dest, dstart, dend);
        };
        InputFilter filter = new InputFilter() {
            // Refuses backslash, slash, asterisk, colon, question mark, angle brackets, vertical
            // bar, straight and curly double quotes, U+3008/U+3009, and the full-width forms of
            // several of these.
            final Pattern illegalPattern = Pattern.compile("[\\\\/*\uff0a:\uff1a?\uff1f<>\u201c\u201d\u3008\u3009|\uff3c\uff0f\uff5c\"]");
            final StringBuilder illegalMessage;

            {
                // Two string resources joined by a newline, built once when setupInputFilters
                // runs.
                this.illegalMessage = new StringBuilder(AtlasBottomSheetDialog.this.getContext().getString(2131823036)).append("\n").append(AtlasBottomSheetDialog.this.getContext().getString(2131822970));
            }

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = this.illegalPattern.matcher(source);
                if (matcher.find()) {
                    ToastUtils.showToastText(AtlasBottomSheetDialog.this.getContext(), this.illegalMessage.toString());
                    return "";
                }
                return null;
            }
        };
        // Android applies these filters in order to every insertion, and each one sees the result
        // of the previous: the 15-char cap, the emoji ranges, the symbol-type scan, then
        // illegalPattern. For example, with 13 chars already in the field, pasting "abc" keeps
        // only "ab". A filter that returns "" drops the whole insertion and shows a toast, so a
        // paste with one rejected character inserts nothing; null keeps the insertion.
        this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15), inputFilter, illegalFilter, filter});
    }

    /**
     * Scans only source[start, end) one char at a time and stops at the first hit. Each half of a
     * surrogate pair reports SURROGATE, so any character outside the Basic Multilingual Plane is
     * refused along with OTHER_SYMBOL characters. For example, "a" followed by such a character
     * stops at index 1 and returns "". dest and its range are not used.
     */
    private CharSequence filterSymbols(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean hasSymbols = false;
        int index = start;
        while (true) {
            if (index >= end) {
                break;
            }
            // Character.SURROGATE or Character.OTHER_SYMBOL
            int type = Character.getType(source.charAt(index));
            if (type == 19 || type == 28) {
                hasSymbols = true;
                break;
            }
            index++;
        }
        if (hasSymbols) {
            ToastUtils.showToast(getContext(), 2131823004);
            return "";
        }
        return null;
    }

    private void setCancelButton(String str, final View.OnClickListener onClickListener) {
        TextView textView = this.cancelButton;
        if (textView != null) {
            textView.setText(str);
            // Routed through onCancelClicked so that clickSource is set to "1" before the caller's
            // listener, if any, runs.
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AtlasBottomSheetDialog.this.onCancelClicked(onClickListener, view);
                }
            });
            this.cancelButton.setBackgroundResource(2131231560);
        }
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // IME_ACTION_DONE and IME_ACTION_NEXT both go through the confirm listener, so
        // the network check still applies. Other actions return false and keep default handling.
        if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT) {
            return false;
        }
        TextView button = this.confirmButton;
        if (button != null) {
            button.callOnClick();
        }
        // Returns true, marking the action handled, even when confirm has not been looked up yet.
        return true;
    }

    private void onCancelClicked(View.OnClickListener onClickListener, View view) {
        this.clickSource = ACTION_VALUE_CANCEL;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    /**
     * Being a toggle, it hides the keyboard if it is already showing.
     */
    private void showSoftKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void setSourceTag(String str) {
        this.sourceTag = str;
    }

    public void showError(int errorResId, int errorCode) {
        // Three codes get special handling, and any other value falls through to a generic toast.
        // Every branch except 360102 re-enables both buttons and shows errorResId as the confirm
        // text.
        if (errorCode == 360102) {
            // 360102 leaves the sheet in an error state: the field is flagged, the clear icon is
            // shown, cancel is enabled, and confirm is disabled with errorResId as its text until
            // a later edit re-enables it.
            COUIEditText input = this.editText;
            if (input != null) {
                input.setErrorState(true);
            }
            View view = this.clearIcon;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            TextView textView = this.cancelButton;
            if (textView != null) {
                textView.setEnabled(true);
            }
            TextView textView2 = this.confirmButton;
            if (textView2 != null) {
                textView2.setEnabled(false);
                this.confirmButton.setText(errorResId);
                return;
            }
            return;
        }
        if (errorCode == 360105) {
            int maxAtlas = AppConfig.getInstance().getConfig().getMaxAtlas();
            // The plural text is chosen and formatted by the configured maximum. With a maximum of
            // 50, the quantity string for 50 is picked and 50 is passed as its format argument.
            String quantityString = getContext().getResources().getQuantityString(2131689573, maxAtlas, Integer.valueOf(maxAtlas));
            ToastUtils.showToastText(getContext(), quantityString);
            setButtonsState(true, errorResId);
            return;
        }
        if (errorCode == -99999) {
            // errorResId is also the confirm text. Comparing it with the resource id used for the
            // default confirm title picks one of two toasts.
            boolean equals = errorResId == 2131823035;
            if (equals) {
                ToastUtils.showToast(getContext(), 2131823025);
            } else {
                ToastUtils.showToast(getContext(), 2131823030);
            }
            setButtonsState(true, errorResId);
            return;
        }
        ToastUtils.showToast(getContext(), 2131822988);
        setButtonsState(true, errorResId);
    }

    public void focusInput() {
        EditText editText = this.editText;
        if (editText != null) {
            editText.requestFocus();
            this.editText.setFocusable(true);
            this.editText.setFocusableInTouchMode(true);
        }
        // Above API 30 the window is set to SOFT_INPUT_STATE_ALWAYS_VISIBLE. Older versions
        // fall back to the delayed toggle.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            Window window = getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        } else {
            postShowKeyboard();
        }
        // The divider and drag handle are hidden each time the field is focused.
        updatePanelStyle();
    }

    /**
     * Sets both buttons' enabled state together and always replaces the confirm text with
     * textResId. For example, showError calls setButtonsState(true, errorResId) to restore both
     * buttons after a failure.
     */
    public void setButtonsState(boolean enabled, int textResId) {
        TextView textView = this.cancelButton;
        if (textView != null) {
            textView.setEnabled(enabled);
        }
        TextView textView2 = this.confirmButton;
        if (textView2 != null) {
            textView2.setEnabled(enabled);
            this.confirmButton.setText(textResId);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the field's focus and hides the soft keyboard using the field's window token.
        // This is skipped when there is no context or the field was never bound.
        if (getContext() == null) {
            return;
        }
        EditText editText = this.editText;
        if (editText != null) {
            editText.clearFocus();
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        }
    }

    @Override
    public void updatePanelStyle() {
        COUIPanelContentLayout panelLayout = getPanelContentLayout();
        if (panelLayout != null) {
            panelLayout.setDividerVisibility(false);
            ImageView dragView = panelLayout.getDragView();
            if (dragView != null) {
                // INVISIBLE rather than GONE, so the handle still takes up its space in the
                // layout.
                dragView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public String getInputText() {
        EditText editText = this.editText;
        if (editText != null) {
            Editable editableText = editText.getEditableText();
            if (editableText != null) {
                // Trimmed: "  Trip " gives "Trip", and a field of only spaces gives "". Returns
                // null only when the field or its text is missing.
                return editableText.toString().trim();
            }
            return null;
        }
        return null;
    }

    public SelectionListener getSelectionListener() {
        return this.selectionListener;
    }

    public void setActions(String cancelText, View.OnClickListener cancelListener, String confirmText, View.OnClickListener confirmListener) {
        if (this.editText != null) {
            String string = getContext().getString(2131823035);
            // confirmText must be non-null. The action is NEXT when it equals that string
            // resource and DONE otherwise; both trigger confirm.
            this.editText.setImeOptions(confirmText.equals(string) ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
        }
        // Both buttons are looked up here rather than in initViews, so showError and
        // setButtonsState cannot affect them before this call.
        this.cancelButton = (TextView) findViewById(R.id.cancel);
        setCancelButton(cancelText, cancelListener);
        this.confirmButton = (TextView) findViewById(R.id.confirm);
        setConfirmButton(confirmText, confirmListener);
    }

    public void initViews() {
        // Must follow the constructor's setContentView. If the field is absent, the method returns
        // without attaching any listener or filter.
        this.editText = (COUIEditText) findViewById(R.id.atlas_name_input);
        if (this.editText == null) {
            return;
        }
        this.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                return AtlasBottomSheetDialog.this.onEditorAction(textView, actionId, keyEvent);
            }
        });
        this.editText.setTextCursorDrawable(2131231375);
        this.editText.setSelectionChangedListener(new COUIEditText.OnSelectionChangedListener() {
            @Override
            public void onSelectionFromStart(boolean hasSelectionPassedStartCursorWord) {
            }

            @Override
            public void onSelectionCoversAll(boolean areAllSelectedPassedBothEndsCursor) {
                // Select-all-on-focus follows the latest report of whether the selection covers
                // the whole text.
                AtlasBottomSheetDialog.this.editText.setSelectAllOnFocus(areAllSelectedPassedBothEndsCursor);
            }
        });
        bindTextWatcher();
        setupInputFilters();
    }

    public void setToolbarTitle(String title) {
        COUIToolbar toolbar = (COUIToolbar) findViewById(R.id.alert_toolbar);
        if (toolbar != null) {
            toolbar.setTitle(title);
            toolbar.setIsTitleCenterStyle(true);
        }
    }

    public void setInitialName(String name) {
        this.initialName = name;
        // The name is stored even when the field is not bound yet, but it is only cut to length
        // and shown when initViews has already run.
        if (this.initialName == null || this.editText == null) {
            return;
        }
        // Cut to 15 chars to match the LengthFilter, so a 20-char name keeps its first 15; the
        // cursor is then placed at the end.
        if (this.initialName.length() > 15) {
            this.initialName = this.initialName.substring(0, 15);
        }
        this.editText.setText(this.initialName);
        this.editText.setSelection(this.initialName.length());
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
