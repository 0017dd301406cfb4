/*
 * Shows the switch guide bottom sheet as one step of a dialog presenter chain. showDialog marks
 * the guide as shown and asks the routed SwitchGuideProvider for the fragment. When that fragment
 * is a bottom-sheet fragment, it keeps it and attaches a dismiss action that finishes the step.
 * removeDialog dismisses the kept sheet, while detach and the dismiss action only drop the
 * reference.
 */
package app.cloud.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment;
import com.heytap.cloud.homepage.homedialog.viewmodel.SwitchGuideDialogTaskViewModel;
import com.heytap.cloud.router.service.SwitchGuideProvider;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import utils.CloudLog;

import cloud.fendarel.CloudRouter;

import drarivo.DialogCallback;
import drarivo.DialogPresenter;

public class SwitchGuidePresenter extends DialogPresenter<Object> {
    private static final String TAG = "SwitchGuideDialogTaskViewPresenter";

    private COUIBottomSheetDialogFragment sheetFragment;

    public SwitchGuidePresenter(FragmentActivity activity,
                                boolean chain, boolean cancellable,
                                IDialogTaskViewModel<Object> viewModel) {
        super(activity, chain, cancellable, viewModel);
    }

    private void onDialogDismiss(FragmentActivity activity, DialogCallback callback) {
        CloudLog.d(TAG, "onDialogDismiss: activity is destroyed = " + activity.isDestroyed());
        // A dismiss that happens because the activity is destroyed does not finish the step; only
        // a dismiss while the activity lives does.
        if (!activity.isDestroyed() && callback != null) {
            callback.onFinished(true);
        }

        sheetFragment = null;
    }

    @Override
    protected void removeDialog() {
        if (null != sheetFragment) {
            sheetFragment.dismissAllowingStateLoss();
            sheetFragment = null;
        }
    }

    @Override
    public void detach() {
        super.detach();
        sheetFragment = null;
    }

    @Override
    protected void showDialog(FragmentActivity activity,
                              @NonNull Object needResult, @Nullable DialogCallback callback) {
        // The shown flag is set before the fragment is created, so it is already true whatever
        // fragment type the provider returns.
        SwitchGuideDialogTaskViewModel.setGuideShown(true);

        DialogFragment fragment = CloudRouter.getInstance().getService(SwitchGuideProvider.class)
            .createGuideFragment(activity.getSupportFragmentManager());
        if (fragment instanceof COUIBottomSheetDialogFragment) {
            sheetFragment = (COUIBottomSheetDialogFragment) fragment;
            sheetFragment.setOnDismissAction(() -> onDialogDismiss(activity, callback));
        }
    }
}
