/*
 * Routes an arbitrary data object to a notification scene and decides whether to show it.
 * dispatchNotification runs on a background executor, where the subclass's config map turns the
 * data into a scene bean. The channel switch, the PRD cloud flag, the subclass's commonIntercept
 * and the scene's own interceptors may each stop it. Only then is the notification built and
 * handed to the foreground service, followed by afterNotify. Subclasses supply the map, the common
 * check and the post-notify step.
 */
package com.heytap.cloud.notification.api;

import android.app.Notification;
import android.content.Context;

import app.cloud.notification.NotificationSwitchStore;

import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfig;
import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfigManager;
import com.heytap.cloud.notification.CloudForegroundService;
import com.heytap.cloud.notification.bean.ForegroundServiceType;
import com.heytap.cloud.notification.bean.NotificationResBean;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

import cloud.bravotix.intercept.SceneInterceptor;
import cloud.bravotix.intercept.SceneRule;

import app.context.GlobalContext;
import utils.CloudLog;
import thread.ThreadUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class NotificationMgrBase {

    private static final String TAG = "CloudNotificationMgrBase";

    /**
     * Returns at once; a null or unmatched data object simply ends the task without logging.
     */
    public void dispatchNotification(Object data) {
        ThreadUtils.getExecutor().execute(() -> {
            NotificationSceneBean notificationSceneBean = matchNotificationRes(data);
            if (notificationSceneBean == null) {
                return;
            }
            operateUpNotification(notificationSceneBean);
        });
    }

    /**
     * The executor task only queues another task on the worker thread, so the cancel happens two
     * hops after this call.
     */
    protected void clearNotification(int id) {
        ThreadUtils.getExecutor().execute(() -> NotificationHelper.cancelNotificationByIdAsync(GlobalContext.getContext(), id));
    }

    // 需要先拦截通用功能，如果通过，再进入子类拦截
    private void operateUpNotification(NotificationSceneBean notificationSceneBean) {
        if (baseCommonIntercept(notificationSceneBean)) {
            return;
        }
        // A scene with no rule or no interceptor list goes straight to sending.
        SceneRule sceneRule = getConfigMap().get(notificationSceneBean.getScene());
        if (sceneRule != null) {
            List<SceneInterceptor> sceneInterceptors = sceneRule.getInterceptors();
            if (sceneInterceptors != null) {
                for (SceneInterceptor sceneInterceptor : sceneInterceptors) {
                    // The first interceptor that returns true stops the notification, and later
                    // interceptors are not asked.
                    if (sceneInterceptor.intercept(notificationSceneBean)) { // 通过拦截
                        return;
                    }
                }
            }
        }
        Context context = GlobalContext.getContext();
        if (context == null) {
            CloudLog.error(TAG, "sendNotification return by context null");
            return;
        }
        CloudLog.warn(TAG, "Notification scene: " + notificationSceneBean.getScene());
        notify(notificationSceneBean.getResBean(), context); // 真正发送通知
        // afterNotify runs even when notify built nothing or took no action.
        afterNotify(notificationSceneBean); // 通知之后做一些操作
    }

    private boolean baseCommonIntercept(NotificationSceneBean notificationSceneBean) {
        // Any check that returns true blocks the notification: first a switched-off channel, then
        // a missing or disabled PRD cloud config, then the subclass check.
        if (!NotificationSwitchStore.isSwitchOn(notificationSceneBean.getResBean().getChannelId())) {
            CloudLog.warn(TAG, "showNotification..return channel id = " + notificationSceneBean.getResBean().getChannelId());
            return true;
        }
        // PRD
        CloudPRDConfigManager cloudPRDConfigManager = CloudPRDConfigManager.getInstance();
        CloudPRDConfig cloudPRDConfig = cloudPRDConfigManager.getPRDConfig().getCloudPRDConfig();
        if (cloudPRDConfig == null || !cloudPRDConfig.isCloudEnabled()) {
            CloudLog.warn(TAG, "intercept by prd： " + notificationSceneBean.getScene());
            return true;
        }
        if (commonIntercept(notificationSceneBean)) {
            return true;
        }
        return false;
    }

    private NotificationSceneBean matchNotificationRes(Object param) {
        if (param == null) {
            return null;
        }
        // Only rules whose matcher declares exactly the data's class are tried, and the first
        // non-null match wins. With several candidates, the outcome follows the map's iteration
        // order.
        Iterator<Map.Entry<Integer, SceneRule>> iterator = getConfigMap().entrySet().iterator(); // 枚举遍历
        while (iterator.hasNext()) {
            Map.Entry<Integer, SceneRule> entry = iterator.next();
            if (param.getClass().equals(entry.getValue().getMatcher().getParamType())) {
                NotificationSceneBean notificationSceneBean = entry.getValue().getMatcher().match(param);
                if (notificationSceneBean != null) {
                    return notificationSceneBean;
                }
            }
        }
        return null;
    }

    /**
     * Only START_SERVICE and STOP_SERVICE act here, and both need buildNotification to return
     * non-null. The first starts the foreground service with the built notification and the bean's
     * id, and the second stops it. Other types build a notification that this method does not
     * post.
     */
    private void notify(NotificationResBean notificationResBean, Context context) {
        if (notificationResBean != null) {
            Notification notification = NotificationHelper.buildNotification(context, notificationResBean);
            if (notification != null) {
                if (notificationResBean.getForegroundServiceType() == ForegroundServiceType.START_SERVICE) {
                    CloudForegroundService.startForegroundNotification(context, notification, notificationResBean.getId());
                } else if (notificationResBean.getForegroundServiceType() == ForegroundServiceType.STOP_SERVICE) {
                    CloudForegroundService.stopForegroundNotification(context);
                }
            }
        }
    }

    /**
     * Return true to block the notification; it is called only after the switch and PRD checks
     * pass.
     */
    protected abstract boolean commonIntercept(NotificationSceneBean notificationSceneBean);

    protected abstract void afterNotify(NotificationSceneBean notificationSceneBean);

    /**
     * Read twice on every dispatch, once to match the data and once to find the scene's rule.
     */
    protected abstract Map<Integer, SceneRule> getConfigMap();
}
