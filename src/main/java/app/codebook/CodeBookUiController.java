/*
 * Carries out codebook verification UI requests on the main thread: onUiAction maps an integer
 * type to one action, such as starting the secure check, showing or hiding a waiting dialog,
 * showing an SMS dialog, launching an activity for a result, showing toasts, posting a status
 * notification or setting a sync switch. Many actions work on the current foreground activity and
 * return quietly when there is none or it has the wrong type. beginWaiting and cancelWaiting share
 * activityRef and a 15-second timer that hides the loading dialog if cancelWaiting does not come
 * first. Several paths report failure through a new CodeBookSecureVerifyBridge when an action
 * cannot run.
 */
package app.codebook;

import com.heytap.cloud.R;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cloud.module.codebook.CodeBookSecureVerify;
import com.cloud.module.codebook.CodeBookSecureVerifyBridge;
import com.heytap.cloud.commonbase.utils.CloudActivityManager;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.commonbase.utils.PowerStateUtils;
import com.heytap.cloud.notification.api.NotificationHelper;
import com.heytap.cloud.push.bean.CloudMessage;
import com.heytap.cloud.router.service.HomePageProvider;
import com.heytap.cloud.secure.securepassword.SecureCallback;
import com.heytap.cloud.secure.securepassword.SecureCheckManager;
import com.heytap.cloud.secure.securepassword.widget.SecureSdkSMSDialog;
import com.heytap.cloud.ui.CloudBaseActivity;
import com.heytap.cloud.ui.utils.ToastUtils;

import utils.CloudLog;
import app.notification.bean.NotificationIconBean;
import app.settings.SwitchStateConstants;
import app.ui2.CodebookSync;
import app.context.GlobalContext;
import cloud.fendarel.CloudRouter;
import peldavan.SwitchManager;
import thread.ThreadUtils;

import java.lang.ref.WeakReference;

/**
 * ui处理类
 */
public class CodeBookUiController implements UiCallback {
    /**
     * Weak, so a waiting activity can still be collected. beginWaiting sets it, and cancelWaiting
     * or the timer's onFinish clears it; null means no wait is active.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Created later on the main thread by the constructor's posted task, so it stays null until
     * that task runs; both users check it for null.
     */
    private CountDownTimer timer;

    private static final String TAG = "CodeBookUI";
    /**
     * 15 000 ms in total. With the 1000 ms interval, onTick would fire about once a second, but it
     * does nothing.
     */
    private final long timeOutMillis = 15 * 1000L;
    public CodeBookUiController(){
        // CountDownTimer delivers its callbacks through a Handler on the thread that creates it,
        // so creation is moved to the main thread.
        ThreadUtils.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                timer = new CountDownTimer(timeOutMillis, 1000) {

                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        CloudLog.info(TAG, "mDialogCountDownTimer: onFinish");
                        // Null here means cancelWaiting already ended the wait, so there is
                        // nothing to hide.
                        if (activityRef == null) {
                            return;
                        }
                        Activity activity = activityRef.get();
                        // instanceof is false once the weak reference has been cleared, so a
                        // collected activity is skipped.
                        if (activity instanceof CloudBaseActivity && ((CloudBaseActivity)activity).isLoading()) {
                            ((CloudBaseActivity)activity).hideLoadingDialog();
                        }
                        // Clearing the reference ends the wait, so a later cancelWaiting returns
                        // at once.
                        activityRef = null;
                    }
                };
            }
        }, 0);

    }

    @Override
    public void onUiAction(int uiType, Intent intent) {
        // Every action is posted to the main thread because the actions touch dialogs and
        // activities, whatever thread calls onUiAction.
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                CloudLog.info(TAG, "uitype:" + uiType);
                // Types 5 and 9, and any value outside 0 to 12, reach default and do nothing.
                switch (uiType) {
                    case 0:
                        startCodeBookVerify();
                        break;
                    case 1:
                        beginWaiting();
                        break;
                    case 2:
                        cancelWaiting();
                        break;
                    case 3:
                        // Type 3 needs a non-null intent. A null or empty phone extra is passed
                        // on, and showSmsDialog turns it into a true isNoPermission flag.
                        if (intent != null) {
                            String phone = intent.getStringExtra("phone");
                            showSmsDialog(phone);
                        }
                        break;
                    case 4:
                        jumpToOtherApp(intent);
                        break;
                    case 6:
                        showToastFromIntent(intent);
                        break;
                    case 7:
                        handleSafePasswordMessage();
                        break;
                    case 8:
                        applySyncSwitch(intent);
                        break;
                    case 10:
                        showErrorToast();
                        break;
                    case 11:
                        showToastResource();
                        break;
                    case 12:
                        findSmsDialog();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void applySyncSwitch(Intent intent) {
        Activity activity = CloudActivityManager.getForegroundActivity();
        // The switch is changed only while the foreground activity implements SecureCallback.
        if (activity == null || !(activity instanceof SecureCallback)){
            return;
        }
        if (intent != null) {
            int state;
            // A missing extra reads as false, so the switch is set to closed.
            if (intent.getBooleanExtra("codebook_preference_enable", false)) {
                state = SwitchStateConstants.stateOpenAll;
            } else {
                state = SwitchStateConstants.stateClose;
            }

            // The switch write runs off the main thread; state is an effectively final local that
            // the lambda captures.
            ThreadUtils.runInBackground(() -> setCloudSyncSwitch(state));
        }
    }

    // 设置开关状态
    private static void setCloudSyncSwitch(int value) {
        SwitchManager switchManager = SwitchManager.getInstance();
        switchManager
                .setSwitch("cloud_dalvetec_switch_bd6256cb0a82c861", value, false, null);
    }

    private SecureSdkSMSDialog smsDialog;
    /**
     * Picks up an SMS dialog already attached to the foreground activity under this tag, so
     * showSmsDialog reuses it. When no such fragment exists, the previous smsDialog value is kept.
     */
    private void findSmsDialog() {
        Activity activity = CloudActivityManager.getForegroundActivity();
        if (activity == null || !(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fm = ((FragmentActivity)(activity)).getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("SecureSdkSMSDialog");
        if (fragment instanceof SecureSdkSMSDialog) {
            smsDialog = ((SecureSdkSMSDialog) fragment);
        }
    }


    private void showErrorToast() {
        Context context = GlobalContext.getContext();
        // The toast is shown only when there is no network connection; with a connection this
        // action does nothing.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtils.showResToast(context, com.heytap.cloud.R.string.network_error_toast);
        }
    }

    private void handleSafePasswordMessage() {
        // The message carries only the module name, which postStatusNotification sends as the
        // enter_from extra.
        CloudMessage message = new CloudMessage();
        message.setModule("safe_password");
        // In the foreground a sync starts straight away; otherwise the user gets a status
        // notification instead.
        if (CloudActivityManager.isAppForeground()) {
            CodebookSync.startSync("", true, 5);
        } else {
            Context cxt = GlobalContext.getContext();
            if (cxt == null) {
                return;
            }
            postStatusNotification(cxt, message);
        }
    }

    /**
     * 显示设备状态通知
     */
    private void postStatusNotification(Context context, CloudMessage message) {

        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                String title = context.getString(R.string.notify_status_title);
                String triggerModel = "";
                // A null content or trigger model leaves triggerModel empty.
                if (message.getContent() != null && message.getContent().getTriggerModel() != null) {
                    triggerModel = message.getContent().getTriggerModel();
                }
                // An empty trigger model selects the default content string; a value such as "X"
                // is formatted into the notify_status_content string.
                String content = TextUtils.isEmpty(triggerModel) ? context
                        .getString(R.string.notify_status_content_default)
                        : context.getString(R.string.notify_status_content, triggerModel);
                CloudLog.info(TAG, "triggerModel:" +triggerModel);
                NotificationManager manager = (NotificationManager) GlobalContext.getContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Without the notification service the notification is skipped.
                if (manager == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("enter_from", message.getModule());
                bundle.putString("trigger_model", triggerModel);
                Intent intent = CloudRouter.getInstance().getService(HomePageProvider.class).getHomePageIntent(context, bundle);
                // FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so the
                // new extras take effect; FLAG_IMMUTABLE is required when targeting Android 12 and
                // later.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationIconBean notificationIconBean = new NotificationIconBean().setTitle(title).setContent(content).setContentIntents(pendingIntent)
                        .setId(101)
                        .setChannelId("FEATURE_STATUS_NOTIFY")
                        .setIcon(Icon.createWithResource(context, R.drawable.ic_cloud_notify))
                        .create();
                NotificationHelper.buildNotification(context, notificationIconBean);
            }
        });

    }

    private void showToastResource() {
        Context context = GlobalContext.getContext();
        if (context == null || context.getResources() == null) {
            return;
        }
        // The resource text is put in an intent so it goes through the same foreground-activity
        // toast path as type 6.
        String disMissString = context.getResources().getString(R.string.all_slice_used_notice);
        Intent disMissIntent = new Intent();
        disMissIntent.putExtra("show_toast", disMissString);
        showToastFromIntent(disMissIntent);
    }

    private void showToastFromIntent(Intent intent) {
        Activity activity = CloudActivityManager.getForegroundActivity();
        if (intent == null || activity == null) {
            return;
        }
        String toastString = intent.getStringExtra("show_toast");
        // A missing or empty show_toast extra shows nothing.
        if (!TextUtils.isEmpty(toastString)) {
            ToastUtils.showTextToast(activity, toastString);
        }
    }

    public void startCodeBookVerify(){

        Activity activity = CloudActivityManager.getForegroundActivity();
        // Without a foreground activity the check cannot run, so verification failure is reported
        // right away.
        if (activity != null) {
            CloudLog.info(TAG, "codeBookSecureCheck");
            SecureCheckManager secureCheckManager = new SecureCheckManager();
            secureCheckManager.checkOrCreate(activity, null, CodeBookSecureVerify.Companion.getInstance(), 0);
        }else {
            CodeBookSecureVerifyBridge codeBookSecureVerifyBridge = new CodeBookSecureVerifyBridge();
            codeBookSecureVerifyBridge.notifyVerifyFailed(true);
        }
    }

    public void cancelWaiting() {
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity instanceof CloudBaseActivity && ((CloudBaseActivity)activity).isLoading()) {
            ((CloudBaseActivity)activity).hideLoadingDialog();
        }
        // Cancelling the timer stops its onFinish from running later.
        if (timer != null) {
            timer.cancel();
        }
        activityRef = null;
    }

    public void jumpToOtherApp(Intent intent) {
        Activity activity = CloudActivityManager.getForegroundActivity();
        if (intent == null || activity == null) {
            return;
        }

        // The default of -1 marks a missing requestcode extra; such an intent is dropped with no
        // launch and no failure report.
        int requestCode = intent.getIntExtra("requestcode", -1);
        CloudLog.info(TAG, " jumpToOtherAppForResult requestCode:" + requestCode);
        if (requestCode == -1) {
            return;
        }

        // 灭屏时不跳转，直接回调
        if ("oppo.action.CODEBOOK_SYNC_VERIFY".equals(intent.getAction())
                && !PowerStateUtils.isScreenOn(GlobalContext.getContext())) {
            CodeBookSecureVerifyBridge secureVerifyBridge = new CodeBookSecureVerifyBridge();
            secureVerifyBridge.notifyJumpFailed(true);
        } else {
            // The result goes to the foreground activity's onActivityResult, not to this
            // controller.
            activity.startActivityForResult(intent, requestCode);
            CloudLog.info(TAG, " jumpToOtherAppForResult finish");
        }
    }

    public void beginWaiting() {
        Activity activity = CloudActivityManager.getForegroundActivity();
        // A foreground activity that is not a CloudBaseActivity is ignored, and activityRef keeps
        // its previous value.
        if (activity instanceof CloudBaseActivity) {
            activityRef = new WeakReference<>(activity);
            // If a loading dialog is already showing, the reference is updated but the timer is
            // not started again.
            if (!((CloudBaseActivity)activity).isLoading()) {
                ((CloudBaseActivity)activity).showLoadingDialog(false, R.string.waiting_param);
                if (timer != null) {
                    timer.start();
                }
            }
        }
    }

    public void showSmsDialog(String phoneNum) {
        Activity activity = CloudActivityManager.getForegroundActivity();
        // A dialog found by findSmsDialog or kept from an earlier call is reused; otherwise a new
        // one is created, even if the activity check below then fails.
        if (smsDialog == null) {
            CloudLog.info(TAG, "mSecureSdkSMSDialog==null");
            smsDialog = new SecureSdkSMSDialog();
        }
        // A missing, destroyed or finishing activity gets no dialog and no failure report.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            CloudLog.info(TAG, "showWithPhoneNum");
            boolean isNoPermission = TextUtils.isEmpty(phoneNum);
           // A false result from b0 is reported to the bridge as an SMS dialog failure.
           if (!smsDialog.b0(phoneNum, isNoPermission)) {
                CodeBookSecureVerifyBridge secureVerifyBridge = new CodeBookSecureVerifyBridge();
                secureVerifyBridge.notifySmsDialogFailed(true);
           }
        }
    }


}
