/*
 * Contract for showing a confirmation dialog for a named task on a Fragment, with confirm and
 * cancel actions and a cancelAll flag.
 */
package app.contract;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public interface DialogHost {

  void showConfirmDialog(
          @NonNull String taskName,
          @NonNull Fragment fragment,
          @NonNull Runnable confirmAction,
          @NonNull Runnable cancelAction,
          boolean cancelAll);
}
