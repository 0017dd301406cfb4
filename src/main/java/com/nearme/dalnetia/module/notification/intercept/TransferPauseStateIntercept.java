/*
 * Decides whether a 104 or 108 scene notification is intercepted. It collects the ticker texts of
 * posted notifications with the same id and returns true when the 102 text is present for 104, or
 * the 106 text for 108.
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

public class TransferPauseStateIntercept implements SceneInterceptor<NotificationSceneBean> {

    private static final String TAG = "TransferPauseStateIntercept";

    @Override
    public boolean intercept(NotificationSceneBean sceneBean) {
        // Null here means the lookup failed, and the method then falls through to false.
        StatusBarNotification[] statusBarNotifications = DalneTiaNotificationHelper.getStatusBarNotifications();
        if (statusBarNotifications != null) {
            Set<String> tickerTextSet = new HashSet<>();
            for (StatusBarNotification postedNotification : statusBarNotifications) {
                if (sceneBean.getResBean().getId() == postedNotification.getId()) {
                    tickerTextSet.add(postedNotification.getNotification().tickerText.toString());
                }
            }
            // An empty set means nothing with this id is posted, so there is nothing to compare
            // against.
            if (!tickerTextSet.isEmpty()) {
                Context context = GlobalContext.getContext();
                CloudLog.warn(TAG, "TransferPauseStateIntercept tickerText:" + tickerTextSet);
                //上传暂停场景下，已存在102场景文案的通知时进行拦截
                if ((sceneBean.getScene() == 104)
                        && (tickerTextSet.contains(DalneTiaNotificationHelper.getSceneTickerText(context, 102)))) {
                    return true;
                }
                //下载暂停场景下，已存在106场景文案的通知时进行拦截
                if ((sceneBean.getScene() == 108)
                        && (tickerTextSet.contains(DalneTiaNotificationHelper.getSceneTickerText(context, 106)))) {
                    return true;
                }
            }
        }
        // Returned for any other scene, for 104 alongside only a 101 or 103 text, and for 108
        // alongside only a 105 or 107 text.
        return false;
    }
}
