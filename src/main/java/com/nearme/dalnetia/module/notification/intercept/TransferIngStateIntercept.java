/*
 * Decides whether a 101 or 105 scene notification is intercepted by looking at notifications
 * already posted with the same id. It gathers their ticker texts and returns true when any of them
 * matches one of the three texts of its group; every other scene returns false.
 */
package com.nearme.dalnetia.module.notification.intercept;

import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.heytap.cloud.notification.multiscene.NotificationSceneBean;
import com.nearme.dalnetia.module.notification.DalneTiaNotificationHelper;

import cloud.bravotix.intercept.SceneInterceptor;

import java.util.HashSet;
import java.util.Set;

import app.context.GlobalContext;

import utils.CloudLog;

public class TransferIngStateIntercept implements SceneInterceptor<NotificationSceneBean> {
    private static final String TAG = "TransferIngStateIntercept";

    @Override
    public boolean intercept(NotificationSceneBean sceneBean) {
        StatusBarNotification[] statusBarNotifications = DalneTiaNotificationHelper.getStatusBarNotifications();
        if (statusBarNotifications != null) {
            // A set, because only the presence of a text matters and several posted notifications
            // can share an id.
            Set<String> tickerTextSet = new HashSet<>();
            for (StatusBarNotification postedNotification : statusBarNotifications) {
                // Matches on the id alone; the notification tag is not compared.
                if (sceneBean.getResBean().getId() == postedNotification.getId()) {
                    tickerTextSet.add(postedNotification.getNotification().tickerText.toString());
                }
            }
            if (!tickerTextSet.isEmpty()) {
                Context context = GlobalContext.getContext();
                CloudLog.warn(TAG, "TransferIngStateIntercept tickerText:" + tickerTextSet);
                // Example: a new 101 while a same-id notification shows the 103 text returns true,
                // but one showing the 104 text does not, because 104 is not in the list.
                if ((sceneBean.getScene() == 101)
                        && (tickerTextSet.contains(DalneTiaNotificationHelper.getSceneTickerText(context, 102))
                        || tickerTextSet.contains(DalneTiaNotificationHelper.getSceneTickerText(context, 103))
                        || tickerTextSet.contains(DalneTiaNotificationHelper.getSceneTickerText(context, 101)))) {
                    return true;
                }

                if ((sceneBean.getScene() == 105)
                        && (tickerTextSet.contains(DalneTiaNotificationHelper.getSceneTickerText(context, 106))
                        || tickerTextSet.contains(DalneTiaNotificationHelper.getSceneTickerText(context, 107))
                        || tickerTextSet.contains(DalneTiaNotificationHelper.getSceneTickerText(context, 105)))) {
                    return true;
                }
            }
        }
        // Also reached when the snapshot lookup fails and returns null.
        return false;
    }
}
