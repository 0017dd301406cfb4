/*
 * Shows the app-upgrade bottom sheet as a queued dialog task, driven by a pair of duration and
 * UpgradeInfo. A duration of -1 ends the task at once with onFinished(false) and shows nothing.
 * Otherwise it reuses a dialog fragment already attached under a fixed tag, for example after
 * activity recreation, or creates and shows a new one. It then hooks dismissal, so that closing
 * the sheet reports onFinished(true) unless the activity is gone. The presenter keeps the fragment
 * in upgradeDialog so that dismissal, removeDialog and detach can each release it.
 */
package upgrade.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;
import com.heytap.cloud.upgrade.dialog.UpgradeDialogUtils;
import com.heytap.upgrade.model.UpgradeInfo;

import utils.CloudLog;
import drarivo.DialogCallback;
import drarivo.DialogPresenter;

public class UpgradeDialogTaskPresenter extends DialogPresenter<Pair<Integer, UpgradeInfo>> {

    /**
     * The fragment currently shown by this presenter; it is null before showDialog, after
     * dismissal, after removal and after detach.
     */
    private DialogFragment upgradeDialog;

    public UpgradeDialogTaskPresenter(
            FragmentActivity mActivity,
            boolean mBlocking,
            boolean mCanOverride,
            IDialogTaskViewModel<Pair<Integer, UpgradeInfo>> iDialogTaskViewModel) {
        super(mActivity, mBlocking, mCanOverride, iDialogTaskViewModel);
    }

    @Override
    protected void showDialog(
            FragmentActivity activity,
            @NonNull Pair<Integer, UpgradeInfo> param,
            @Nullable DialogCallback callback) {
        int duration = param.first;
        UpgradeInfo upgradeInfo = param.second;

        // -1 is the skip signal: the callback still runs, with false, so the task queue is not
        // left waiting.
        if (duration == -1) {
            if (callback != null) {
                callback.onFinished(false);
            }
            return;
        }

        // For any upgradeFlag other than 2, the shared showing state is set before the sheet
        // appears.
        if (upgradeInfo.upgradeFlag != 2) {
            UpgradeDialogUtils.setShowing(true);
        }

        FragmentManager fm = activity.getSupportFragmentManager();
        String TAG = "upgrade_bottom_sheet";
        DialogFragment fragment = null;

        // A fragment that survived recreation is reused instead of being stacked under a second
        // copy with the same tag.
        Fragment f = fm.findFragmentByTag(TAG);
        if (f instanceof DialogFragment) {
            CloudLog.debug(
                    "UpgradeDialogTaskViewPresenter", "resume dialog");
            fragment = (DialogFragment) f;
        } else {
            CloudLog.debug("UpgradeDialogTaskViewPresenter", "show dialog");
            fragment = UpgradeDialogUtils.createDialog(duration, upgradeInfo);
            // showNow commits synchronously, so getDialog below can already see the new dialog.
            fragment.showNow(fm, TAG);
        }

        Dialog dialog = fragment.getDialog();
        // The listener is set again on reused fragments as well, so a dismissal reports to the
        // current callback and presenter.
        if (null != dialog) {
            dialog.setOnDismissListener(dialog1 -> onDialogDismiss(activity, callback, dialog1));
        }

        upgradeDialog = fragment;
    }

    private void onDialogDismiss(FragmentActivity activity, DialogCallback callback, DialogInterface dialog) {
        CloudLog.debug("UpgradeDialogTaskViewPresenter", "onDialogDismiss: activity is destroyed = " + activity.isDestroyed());
        // No completion is reported for a destroyed activity; the fragment reference is still
        // cleared below.
        if (!activity.isDestroyed() && null != callback) {
            callback.onFinished(true);
        }

        if (null != upgradeDialog) {
            upgradeDialog.dismiss();
            upgradeDialog = null;
        }
    }

    @Override
    protected void removeDialog() {
        if (null != upgradeDialog) {
            // Allowing state loss lets removal work even after the activity has saved its state,
            // where a plain dismiss would throw.
            upgradeDialog.dismissAllowingStateLoss();
            upgradeDialog = null;
        }
    }

    @Override
    public void detach() {
        // Only the reference is dropped here; the dialog itself is left to the fragment manager.
        super.detach();
        upgradeDialog = null;
    }

}
