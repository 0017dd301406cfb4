/*
 * Receives account login and logout broadcasts and passes them to registered listeners on
 * background threads. The listener lists and the license checker are static, so registrations made
 * anywhere in the process apply to every receiver instance. onReceive drops every broadcast until
 * a license checker reports privacy agreement. After that, a logout records a tracking event,
 * clears SessionStore and gives each logout listener an entity marked as logged out. A login reads
 * the current account info and gives it to each login listener.
 */
package com.heytap.cloud.account.receiver;

import track.TrackEvents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import utils.CloudLog;
import account.callback.AccountLogoutListener;
import account.callback.AccountStateListener;
import account.callback.LicenseChecker;
import account.manager.CloudAccountManager;
import account.model.CloudAccountEntity;
import session.SessionStore;
import track.CloudTrackManagerV3;
import thread.ThreadUtils;

public class CloudAccountReceiver extends BroadcastReceiver {

    private static final String TAG = "CloudAccountReceiver";

    /**
     * Copy-on-write lists let the notify loops iterate on a worker thread while listeners are
     * added or removed from other threads, without a ConcurrentModificationException.
     */
    private static final List<AccountStateListener> loginListeners = new CopyOnWriteArrayList<>();
    private static final List<AccountLogoutListener> logoutListeners = new CopyOnWriteArrayList<>();
    /**
     * Null until setLicenseChecker is called; while it is null, isLicenseAgreed returns false and
     * onReceive ignores all broadcasts.
     */
    private static LicenseChecker licenseChecker;

    private static boolean isLicenseAgreed() {
        return licenseChecker != null && licenseChecker.isPrivacyAgreed();
    }

    /**
     * Null is ignored, and a listener already in the list (by equals) is not added a second time.
     */
    public static void addLoginListener(AccountStateListener loginListener) {
        if (loginListener == null) {
            return;
        }
        if (loginListeners.contains(loginListener)) {
            return;
        }
        loginListeners.add(loginListener);
    }

    public static void addLogoutListener(AccountLogoutListener logoutListener) {
        if (logoutListener == null) {
            return;
        }
        if (logoutListeners.contains(logoutListener)) {
            return;
        }
        logoutListeners.add(logoutListener);
    }

    private static void dispatchLogout(AccountLogoutListener logoutListener, CloudAccountEntity cloudAccountEntity) {
        logoutListener.onAccountLogout(cloudAccountEntity);
    }

    /**
     * Runs on a worker thread started from onReceive. SessionStore is cleared before any listener
     * task is scheduled. Every listener receives the same entity instance, so a change one
     * listener makes to it is visible to the others.
     */
    private static void notifyAccountLogout(boolean needCleanData) {
        CloudTrackManagerV3.getInstance().upload2(TrackEvents.accountStateMonitorParams("0", needCleanData + ""));
        SessionStore.clear();
        CloudAccountEntity entity = new CloudAccountEntity();
        entity.setCheckDeleteData(needCleanData);
        entity.setLogin(false);
        for (AccountLogoutListener logoutListener : logoutListeners) {
            CloudLog.info(TAG, "onAccountLogout callback: " + logoutListener);
            if (logoutListener != null) {
                // The try covers only the handoff to ThreadUtils.runAsync; an exception thrown
                // inside the listener happens on the worker thread and is not caught here.
                try {
                    ThreadUtils.runAsync(() -> dispatchLogout(logoutListener, entity));
                } catch (Exception e) {
                    CloudLog.error(TAG, "onAccountLogout callback error: " + e.getMessage());
                }
            }
        }
    }

    private static void dispatchLogin(AccountStateListener loginListener, CloudAccountEntity cloudAccountEntity) {
        loginListener.onAccountStateChanged(cloudAccountEntity);
    }

    /**
     * Every login listener gets the same entity, fetched once in onReceive, each on its own async
     * task.
     */
    private static void notifyAccountLogin(CloudAccountEntity cloudAccountEntity) {
        for (AccountStateListener loginListener : loginListeners) {
            CloudLog.info(TAG, "onAccountLogin callback: " + loginListener);
            if (loginListener != null) {
                try {
                    ThreadUtils.runAsync(() -> dispatchLogin(loginListener, cloudAccountEntity));
                } catch (Exception e) {
                    CloudLog.error(TAG, "onAccountLogin callback error: " + e.getMessage());
                }
            }
        }
    }

    public static void removeLoginListener(AccountStateListener loginListener) {
        if (loginListener == null) {
            return;
        }
        loginListeners.remove(loginListener);
    }

    public static void removeLogoutListener(AccountLogoutListener logoutListener) {
        if (logoutListener == null) {
            return;
        }
        logoutListeners.remove(logoutListener);
    }

    public static void setLicenseChecker(LicenseChecker checker) {
        licenseChecker = checker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CloudLog.info(TAG, "onReceive.");
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        CloudLog.debug(TAG, "onReceive action: " + action);
        // The privacy check comes before the action check, so without agreement neither a login
        // nor a logout is tracked or dispatched.
        boolean licenseAgreed = isLicenseAgreed();
        if (!licenseAgreed) {
            CloudLog.warn(TAG, "notifyAccountReceived: hadShowLicenseDialogAndAgree="
                    + licenseAgreed);
            return;
        }
        if ("com.heytap.usercenter.account_logout".equals(action)) {
            CloudLog.warn(TAG, "ACTION_HEYTAP_ACCOUNT_LOGOUT!");
            boolean checkDelete = false;
            try {
                // getBooleanExtra returns false when the extra is missing, and the catch also
                // leaves false if reading the extras throws, so a failed read requests no data
                // cleanup.
                checkDelete = intent.getBooleanExtra("com.heytap.usercenter.clean_data", false);
            } catch (Exception e) {
                CloudLog.error(TAG, "get extra from intent error : " + e.getMessage());
            }
            final boolean cleanData = checkDelete;
            ThreadUtils.runAsync(() -> notifyAccountLogout(cleanData));
        } else if ("oppo.intent.action.usercenter.ACCOUNT_LOGIN".equals(action)) {
            CloudTrackManagerV3.getInstance().upload2(TrackEvents.accountStateMonitorParams("1", false + ""));
            // Account info is read here, on the thread running onReceive and before the handoff,
            // so listeners get a snapshot taken when the broadcast arrived.
            CloudAccountEntity cloudAccountEntity = CloudAccountManager.getInstance().getCloudAccountInfo();
            ThreadUtils.runAsync(() -> notifyAccountLogin(cloudAccountEntity));
            CloudLog.warn(TAG, "ACTION_HEYTAP_ACCOUNT_LOGIN!");
        }
        CloudLog.info(TAG, "onReceive end.");
    }
}
