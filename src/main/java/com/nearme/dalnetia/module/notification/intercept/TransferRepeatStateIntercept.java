/*
 * Reports a notification as a repeat when one already posted has both its id and its exact ticker
 * text, returning true in that case and false otherwise, including for a null bean or a failed
 * lookup.
 */
package com.nearme.dalnetia.module.notification.intercept;

import android.service.notification.StatusBarNotification;

import com.heytap.cloud.notification.multiscene.NotificationSceneBean;
import com.nearme.dalnetia.module.notification.DalneTiaNotificationHelper;

import cloud.bravotix.intercept.SceneInterceptor;

import utils.CloudLog;

public class TransferRepeatStateIntercept implements SceneInterceptor<NotificationSceneBean> {
    private static final String TAG = "TransferRepeatStateIntercept";

    @Override
    public boolean intercept(NotificationSceneBean sceneBean) {
        if (sceneBean != null) {
            // Both values come from the notification about to be posted.
            int Id = sceneBean.getResBean().getId();
            String tickerTextStr = sceneBean.getResBean().getTickerText().toString();
            StatusBarNotification[] statusBarNotifications = DalneTiaNotificationHelper.getStatusBarNotifications();
            if (statusBarNotifications != null) {
                for (StatusBarNotification postedNotification : statusBarNotifications) {
                    // contentEquals compares characters, so a posted ticker of another
                    // CharSequence type with the same text still matches. Example: with the 103
                    // text already showing under the same id the method returns true, while the
                    // 102 text under that id does not match.
                    if (postedNotification.getId() == Id && tickerTextStr.contentEquals(postedNotification.getNotification().tickerText)) {
                        CloudLog.warn(TAG, "tickerText：" + tickerTextStr);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
