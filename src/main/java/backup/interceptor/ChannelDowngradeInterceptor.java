/*
 * Adjusts the notification channel for each scene without ever blocking the notification. A static
 * map shared by all instances holds the last time each scene id was shown. A repeat high-priority
 * notification within 30 minutes is moved to the ordinary channel.
 */
package backup.interceptor;

import cloud.bravotix.intercept.SceneInterceptor;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理通知展示频率和展示渠道
 */
public class ChannelDowngradeInterceptor implements SceneInterceptor<NotificationSceneBean> {

    /**
     * Keyed by scene id; the time is only updated when the notification is not downgraded, so the
     * 30-minute window runs from the last full-channel show.
     */
    public static Map<Integer, Long> lastShownTimes = new ConcurrentHashMap<>();

    //展示频率阈值
    public static long throttleIntervalMillis = 30 * 60 * 1000L;

    @Override
    public boolean intercept(NotificationSceneBean scene) {

        long now = System.currentTimeMillis();

        // Needs all three conditions. A first show, a show more than 30 minutes later, or any
        // other channel takes the else branch and resets the scene's time.
        if (lastShownTimes.get(scene.getScene()) != null && now - lastShownTimes.get(scene.getScene()) < throttleIntervalMillis && scene.getResBean().getChannelId().equals("FEATURE_STATUS_HIGH_NOTIFY")) {
            //在频率阈值范围内，同时是浮窗通知时降级通道
            scene.getResBean().setChannelId("FEATURE_STATUS_NOTIFY");
        } else {
            // 当前应用需要展示通知时，记录最后一次展示时间
            lastShownTimes.put(scene.getScene(), now);
        }

        //通道降级的不拦截， 而是切换另一个展示的通知渠道
        return false;
    }

}
