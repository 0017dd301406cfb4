/*
 * Blocks a scene when it has the same scene id and priority as the scene this instance saw just
 * before it, so back-to-back repeats are dropped.
 */
package backup.interceptor;

import cloud.bravotix.intercept.SceneInterceptor;
import com.heytap.cloud.backup.notification.bean.PrioritizedSceneBean;

public class DuplicateSceneInterceptor implements SceneInterceptor<PrioritizedSceneBean> {

    /**
     * Starts at 0 and -1, so a first scene with id 0 and priority -1 is already treated as a
     * repeat.
     */
    private int lastScene = 0;
    private int lastDetail = -1;

    @Override
    public boolean intercept(PrioritizedSceneBean scene) {
        if (lastScene == scene.getScene() && scene.getPriority() == lastDetail) {
            return true;
        }
        lastScene = scene.getScene();
        lastDetail = scene.getPriority();
        return false;
    }

}
