/*
 * Callback that receives a view along with its new layout bounds.
 */
package app.ui.callback;

import android.view.View;

public interface ViewLayoutListener {
    void onLayoutChange(View view, int left, int top, int right, int bottom);
}
