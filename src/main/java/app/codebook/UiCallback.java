/*
 * Lets callers request a UI action by integer type, with optional intent data.
 */
package app.codebook;

import android.content.Intent;

public interface UiCallback {

    void onUiAction(int type, Intent intent);
}
