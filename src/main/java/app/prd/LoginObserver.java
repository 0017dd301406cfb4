/*
 * Receives the login result started by PRDCheckManager after a 403. On true it asks the manager to
 * rerun the config check with the same activity and observer. On false it reports false to the
 * observer, if there is one.
 */
package app.prd;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import utils.CloudLog;

/** 登录成功后重试检查，否则通知调用方失败。 */
class LoginObserver implements Observer<Boolean> {
  final PRDCheckManager manager;
  final FragmentActivity activity;
  final Observer observer;

  LoginObserver(PRDCheckManager manager, FragmentActivity activity, Observer observer) {
    this.manager = manager;
    this.activity = activity;
    this.observer = observer;
  }

  @Override
  public void onChanged(Boolean aBoolean) {
    CloudLog.warn("CloudPRDCheckManager", "checkPRDConfig startLogin result: " + aBoolean);
    // The Boolean is unboxed here, so a null emission would throw NullPointerException.
    if (aBoolean) {
      manager.retryCheckPROConfig(activity, observer);
    } else if (observer != null) {
      observer.onChanged(false);
    }
  }
}
