/*
 * Lazily created singleton that gives the shared notification base class the download scene rules
 * from NotificationConfigRegistry. It applies no common interception and does no work after a
 * notification is posted.
 */
package cloud.dalvirex;

import cloud.bravotix.intercept.SceneRule;

import com.heytap.cloud.notification.api.NotificationMgrBase;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

import java.util.Map;

/**
 * 网盘单端下载任务的通知管理器，用于管理下载中/下载完成/下载失败/暂停的通知创建
 */
public class DownloadNotificationManager extends NotificationMgrBase {

    public static DownloadNotificationManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, so JVM
     * class initialization guarantees it is built once.
     */
    private static class SingletonHolder {
        private static DownloadNotificationManager instance = new DownloadNotificationManager();
    }

    private DownloadNotificationManager() {
    }

    public void clearDownloadNotification() {
        // 400 is the notification id that NotificationSceneMatcher gives every download scene, so
        // this targets whichever download notification is showing.
        clearNotification(400);
    }

    @Override
    protected Map<Integer, SceneRule> getConfigMap() {
        return NotificationConfigRegistry.getConfigMap();
    }

    @Override
    protected boolean commonIntercept(NotificationSceneBean bean) {
        return false;
    }

    @Override
    protected void afterNotify(NotificationSceneBean bean) {

    }
}
