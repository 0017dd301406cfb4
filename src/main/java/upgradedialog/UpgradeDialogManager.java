/*
 * Lazily created singleton whose constructor initialises the upgrade SDK for the current
 * environment. Its methods hand off upgrade checks, dialog presenter creation, view model lookup
 * and dialog creation to the upgrade helpers.
 */
package upgradedialog;

import android.content.Context;
import android.util.Pair;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;
import com.heytap.cloud.upgrade.dialog.UpgradeDialogUtils;
import com.heytap.cloud.upgrade.wrapper.UpgradeDialogTaskViewModel;
import com.heytap.upgrade.model.UpgradeInfo;

import app.environment.EnvironmentConfig;
import app.upgrade.UpgradeHelper;
import drarivo.DialogPresenter;
import upgrade.CheckCallback;
import upgrade.dialog.UpgradeDialogTaskPresenter;

public class UpgradeDialogManager {

    /**
     * Volatile so the double-checked locking in getInstance never exposes a half-built instance.
     */
    private volatile static UpgradeDialogManager instance;

    /**
     * Runs once, on the first getInstance call, so the SDK is initialised before any other method
     * can be used.
     */
    private UpgradeDialogManager(){
        UpgradeHelper.initSdk(EnvironmentConfig.isDevEnvironment());
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static UpgradeDialogManager getInstance(){
        if(instance == null){
            synchronized (UpgradeDialogManager.class){
                if(instance == null){
                    instance = new UpgradeDialogManager();
                }
            }
        }
        return instance;
    }

    public void initUpgrade(Context context, CheckCallback checkCallback) {
        UpgradeHelper.checkUpgrade(context, checkCallback);
    }

    public DialogPresenter<Pair<Integer, UpgradeInfo>> createUpgradeTask(FragmentActivity activity,
                                                                          boolean ignoreButtonState,
                                                                          boolean showInMainThread) {
        // The presenter gets the activity-scoped view model, so presenters created for the same
        // activity share one view model.
        IDialogTaskViewModel<Pair<Integer, UpgradeInfo>> viewModel = getUpgradeViewModel(activity);
        return new UpgradeDialogTaskPresenter(activity, ignoreButtonState, showInMainThread, viewModel);
    }

    public IDialogTaskViewModel<Pair<Integer, UpgradeInfo>> getUpgradeViewModel(FragmentActivity activity) {
        // ViewModelProvider returns the same instance for repeated calls on the same activity
        // until that activity is finished.
        return new ViewModelProvider(activity).get(UpgradeDialogTaskViewModel.class);
    }

    public DialogFragment createUpgradeDialog(int type, UpgradeInfo upgradeInfo) {
        return UpgradeDialogUtils.createDialog(type, upgradeInfo);
    }
}
