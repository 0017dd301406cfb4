/*
 * Adds two things to AppCompatEditText: an error flag that tints the background red, and a
 * selection listener. On every selection change the listener is told whether the selection starts
 * at offset 0 with some text selected, and whether it spans the whole non-empty text.
 */
package com.garberex.appcompat.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

/**
 * The UI kit's text field: an error state that tints it red, and a listener told where the
 * selection reaches.
 */
public class COUIEditText extends AppCompatEditText {

    /** Selection listener: {@link #onSelectionFromStart} the selection starts at the text's start; {@link #onSelectionCoversAll} it covers all. */
    public interface OnSelectionChangedListener {
        void onSelectionFromStart(boolean hasSelectionPassedStartCursorWord);

        void onSelectionCoversAll(boolean areAllSelectedPassedBothEndsCursor);
    }

    private boolean errorState;
    private OnSelectionChangedListener selectionListener;

    public COUIEditText(Context context) {
        super(context);
    }

    public COUIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setErrorState(boolean error) {
        errorState = error;
        // Passing null clears the custom tint, leaving the field's default tint.
        ViewCompat.setBackgroundTintList(this, error ? ColorStateList.valueOf(0xFFE53935) : null);
    }

    public boolean isErrorState() {
        return errorState;
    }

    public void setSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selectionListener != null) {
            // getText() can be null, so length falls back to 0 and an empty field never counts as
            // fully selected.
            int length = getText() == null ? 0 : getText().length();
            // Example with "hello": 0..3 reports true then false, 0..5 reports true then true, and
            // a caret at 0 (0..0) reports false for both.
            selectionListener.onSelectionFromStart(selStart == 0 && selEnd > selStart);
            selectionListener.onSelectionCoversAll(length > 0 && selStart == 0 && selEnd == length);
        }
    }
}
