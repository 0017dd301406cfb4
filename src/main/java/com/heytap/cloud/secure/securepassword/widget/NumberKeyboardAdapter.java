/*
 * Routes each key of a NumberKeyboardView to a MyNearCodeInputView: the delete code removes the
 * last code entry, and any other key appends its value string to the code.
 */
package com.heytap.cloud.secure.securepassword.widget;

import com.heytap.cloud.securepassword.widget.NumberKeyboardView;

public class NumberKeyboardAdapter implements NumberKeyboardView.OnNumberKeyboardListener {
    private MyNearCodeInputView inputView;

    public NumberKeyboardAdapter(MyNearCodeInputView inputView2) {
        this.inputView = inputView2;
    }

    @Override
    public void onKeyClick(int primaryCode, String value) {
        // -12 is the delete key
        if (primaryCode == -12) {
            this.inputView.deleteLastCode();
        } else {
            this.inputView.appendCode(value);
        }
    }
}
