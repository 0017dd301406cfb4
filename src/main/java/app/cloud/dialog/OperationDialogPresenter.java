/*
 * Presents an operation popup from a PopupWindowInfo as one step of a dialog presenter chain.
 * showDialog builds the DialogFragment through HomePopupWindowHelper, keeps it in a field and
 * observes its lifecycle. When that fragment is destroyed while the activity is still alive, the
 * step is reported finished. removeDialog and detach both clear the field, so a later removal does
 * not act on a stale fragment.
 */
package app.cloud.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.heytap.cloud.homepage.utils.HomePopupWindowHelper;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import utils.CloudLog;

import drarivo.DialogCallback;
import drarivo.DialogPresenter;

public class OperationDialogPresenter extends DialogPresenter<HomePopupWindowHelper.PopupWindowInfo> {
    private static final String TAG = "OperationDialogTaskViewPresenter";

    private DialogFragment dialogFragment;

    public OperationDialogPresenter(FragmentActivity owner,
                                    boolean chain, boolean cancellable,
                                    IDialogTaskViewModel<HomePopupWindowHelper.PopupWindowInfo> viewModel) {
        super(owner, chain, cancellable, viewModel);
    }

    private void onLifecycleEvent(FragmentActivity activity, DialogCallback callback, LifecycleOwner owner, Lifecycle.Event event) {
        // The activity check keeps a fragment destroyed together with its activity from advancing
        // the chain; only a destroy while the activity lives counts as the popup closing.
        if (Lifecycle.Event.ON_DESTROY.equals(event) && !activity.isDestroyed()) {
            CloudLog.d(TAG, "dialog dismiss");

            dialogFragment = null;

            if (callback != null) {
                callback.onFinished(true);
            }
        }
    }

    @Override
    protected void removeDialog() {
        if (null != dialogFragment) {
            // Dismissing with state loss lets removal proceed even after the activity has saved
            // its state.
            dialogFragment.dismissAllowingStateLoss();
            dialogFragment = null;
        }
    }

    @Override
    public void detach() {
        super.detach();
        dialogFragment = null;
    }

    @Override
    protected void showDialog(FragmentActivity activity,
                              @NonNull HomePopupWindowHelper.PopupWindowInfo needResult, @Nullable DialogCallback callback) {
        CloudLog.d(TAG, "showDialog");
        dialogFragment = HomePopupWindowHelper.showPopupWindowDialog(activity, needResult);

        dialogFragment.getLifecycle()
            .addObserver((LifecycleEventObserver) (owner, event) -> onLifecycleEvent(activity, callback, owner, event));
    }
}
