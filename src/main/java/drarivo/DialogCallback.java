/*
 * Callback that a dialog step calls on the main thread to report whether it finished successfully.
 */
package drarivo;

import androidx.annotation.MainThread;

public interface DialogCallback {

    @MainThread
    void onFinished(boolean success);


}
