/*
 * Presents a PRD config event through the DialogPresenter base. Instead of building a dialog
 * itself, it launches CloudPRDConfigActivity with the event's account name. The dialog field is
 * only dismissed or cleared in this class.
 */
package app.prd;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.heytap.cloud.prd.CloudPRDConfigActivity;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import drarivo.DialogCallback;
import drarivo.DialogPresenter;

public class PRDDialogTask extends DialogPresenter<PRDConfigUIState> {
  private DialogFragment dialog;

  public PRDDialogTask(
      FragmentActivity activity,
      boolean needThrottle,
      boolean cancelAll,
      IDialogTaskViewModel<PRDConfigUIState> viewModel) {
    super(activity, needThrottle, cancelAll, viewModel);
  }

  @Override
  protected void removeDialog() {
    // dismissAllowingStateLoss lets removal go ahead even after the activity has saved its state.
    // Nulling the field afterwards makes a second call a no-op.
    if (dialog != null) {
      dialog.dismissAllowingStateLoss();
      dialog = null;
    }
  }

  @Override
  public void detach() {
    // The base detach runs first; the reference is then dropped without dismissing it.
    super.detach();
    dialog = null;
  }

  @Override
  protected void showDialog(
      FragmentActivity owner, @NonNull PRDConfigUIState event, @Nullable DialogCallback callback) {
    // The callback is not invoked here, and the base receives no dialog reference from this
    // method.
    CloudPRDConfigActivity.start(owner, event.getAccountName());
  }
}
