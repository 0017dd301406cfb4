/*
 * Base for the matchers in this package. It fixes their parameter type to BackupRestoreTaskInfo
 * and holds NotificationContent, the value the content providers return.
 */
package app.backup.notify;

import cloud.bravotix.intercept.SceneMatcher;
import com.heytap.cloud.backup.notification.bean.BackupRestoreTaskInfo;

/**
 * 抽象类，定义了匹配的数据
 */
public abstract class SceneMatcherBase implements SceneMatcher<BackupRestoreTaskInfo> {

    /**
     * Returns the class token of the matched parameter type, as SceneMatcher requires.
     */
    @Override
    public Class<BackupRestoreTaskInfo> getParamType() {
        return BackupRestoreTaskInfo.class;
    }

    static class NotificationContent {
        int id;
        String title;
        String content;
        String channelId;
        /**
         * Leaves channelId null; only the four-argument constructor sets it, and
         * RestoreFailedPolicy is the one caller of that constructor here.
         */
        public NotificationContent(int id, String title, String content) {
            this.id = id;
            this.title = title;
            this.content = content;
        }

        public NotificationContent(int id, String title, String content,String channelId)
        {
            this.id = id;
            this.title = title;
            this.content = content;
            this.channelId = channelId;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getContent() {
            return content;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
