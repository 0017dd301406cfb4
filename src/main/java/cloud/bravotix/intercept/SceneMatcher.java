/*
 * Maps a value of type T to a NotificationSceneBean and reports the class of T.
 */
package cloud.bravotix.intercept;

import com.heytap.cloud.notification.multiscene.NotificationSceneBean;

public interface SceneMatcher<T> {
    NotificationSceneBean match(T t);

    Class<T> getParamType();
}
