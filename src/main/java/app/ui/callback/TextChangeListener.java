/*
 * Callback for a text change in an input view, with position and lengths.
 */
package app.ui.callback;

import android.view.View;

public interface TextChangeListener {
    void onTextChanged(View inputView, CharSequence sequence, int changeBegin, int before, int changed);
}
