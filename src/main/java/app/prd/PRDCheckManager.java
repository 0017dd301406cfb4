/*
 * Runs the PRD config check for an activity and tells an optional observer whether the outcome was
 * silent. checkPRDConfig observes the app config from the activity-scoped CloudPRDConfigViewModel.
 * A 403 starts login, and a successful login goes through LoginObserver to retryCheckPROConfig,
 * which observes the config again but has no 403 branch. Every other result may show a toast, may
 * launch the PRD config activity, and then passes isSilent to the observer. The manager is a
 * lazily created double-checked singleton with no state besides its tag.
 */
package app.prd;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import utils.CloudLog;

import com.heytap.cloud.account.CloudAccountViewModel;
import com.heytap.cloud.prd.CloudPRDConfigActivity;
import com.heytap.cloud.prd.CloudPRDConfigViewModel;
import com.heytap.cloud.ui.utils.ToastUtils;

public class PRDCheckManager {
  private static volatile PRDCheckManager instance;
  private final String TAG = "CloudPRDCheckManager";

  private PRDCheckManager() {
  }

  public static PRDCheckManager getInstance() {
    if (instance == null) {
      synchronized (PRDCheckManager.class) {
        if (instance == null) {
          instance = new PRDCheckManager();
        }
      }
    }
    return instance;
  }

  /**
   * Only an exact 403 takes the login path; any other code, such as 200 or 0, goes straight to
   * showPRDConfigResult.
   */
  private void handleCheckResult(
          FragmentActivity activity, Observer<Boolean> observer, PRDConfigUIState result) {
    // 403时先登录，登录成功后重新检查
    if (result.getResponseCode() == 403) {
      CloudLog.warn(TAG, "checkPRDConfig startLogin");
      CloudAccountViewModel accountViewModel = new ViewModelProvider(activity).get(CloudAccountViewModel.class);
      // The login LiveData is observed with the activity as lifecycle owner, so it stops
      // delivering once that activity is destroyed.
      accountViewModel.startLogin().observe(activity, new LoginObserver(this, activity, observer));
    } else {
      showPRDConfigResult(activity, result, observer);
    }
  }

  /**
   * A retry result never starts login again, even on a second 403, so repeated 403s cannot chain
   * further login prompts.
   */
  private void handleRetryResult(
          FragmentActivity activity, Observer<Boolean> observer, PRDConfigUIState result) {
    showPRDConfigResult(activity, result, observer);
  }

  final void retryCheckPROConfig(FragmentActivity activity, Observer<Boolean> observer) {
    CloudLog.warn(TAG, "retryCheckPROConfig");
    CloudPRDConfigViewModel prdConfigViewModel =
            new ViewModelProvider(activity).get(CloudPRDConfigViewModel.class);
    prdConfigViewModel
            .getAppConfig()
            .observe(activity, result -> handleRetryResult(activity, observer, result));
  }

  public void checkPRDConfig(FragmentActivity activity, Observer<Boolean> observer) {
    CloudPRDConfigViewModel viewModel = new ViewModelProvider(activity).get(CloudPRDConfigViewModel.class);

    // The handler runs for each value the config LiveData emits while the activity is active, not
    // only the first one.
    viewModel.getAppConfig().observe(activity, result -> handleCheckResult(activity, observer, result));
  }

  /**
   * Toast and activity launch are independent, so one result can trigger both. The observer gets
   * true only when neither is shown. For example, showToast=false with showPRDDialog=true yields
   * false.
   */
  private void showPRDConfigResult(FragmentActivity activity,
                                   PRDConfigUIState result, Observer<Boolean> observer) {
    CloudLog.warn(TAG, "execCheckPROConfigResult");
    if (result.isShowToast()) {
      ToastUtils.showToast(activity, result.getStatusCode());
    }
    if (result.isShowPRDDialog()) {
      CloudPRDConfigActivity.start(activity, result.getAccountName());
    }
    if (observer != null) {
      observer.onChanged(result.isSilent());
    }
  }
}
