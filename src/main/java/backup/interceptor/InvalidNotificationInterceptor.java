/*
 * Lets each scene's notification through at most once in 7 days, and keeps the times across
 * restarts. The times are stored as JSON in shared preferences, as a map from scene id to the last
 * allowed time. intercept loads the map and blocks a scene allowed less than 7 days ago. Otherwise
 * it writes the current time and lets the scene through.
 */
package backup.interceptor;

import com.cloud.base.commonsdk.backup.data.sp.BackupSharePrefUtil;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.notification.multiscene.NotificationSceneBean;
import cloud.bravotix.intercept.SceneInterceptor;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class InvalidNotificationInterceptor implements SceneInterceptor<NotificationSceneBean> {

    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms.
     */
    long expireMillis= 7L * 24 * 60 * 60 * 1000;

    private Map<Integer, Long> loadInvalidTimes() {
        String json = BackupSharePrefUtil.getInvalidNotificationTime();
        Type type = new TypeToken<Map<Integer, Long>>() {}.getType();
        Map<Integer, Long> mapSceneToTime = GsonUtil.fromJsonWithType(json, type);
        // Empty, missing or unparsable stored JSON yields an empty map, so every scene is allowed.
        if (mapSceneToTime == null) {
            mapSceneToTime = new HashMap<>();
        }
        return mapSceneToTime;
    }

    private void saveInvalidTimes(Map<Integer, Long> mapSceneToTime) {
        BackupSharePrefUtil.setInvalidNotificationTime(GsonUtil.toJson2(mapSceneToTime));
    }


    @Override
    public boolean intercept(NotificationSceneBean scene) {
        int sceneId = scene.getScene();
        Map<Integer, Long> mapSceneToTime = loadInvalidTimes();
        Long saveTime = mapSceneToTime.get(sceneId);
        if(saveTime != null){
            // A blocked scene's time is not rewritten, so the 7 days count from the last allowed
            // show and not from the last attempt.
            if(System.currentTimeMillis() - saveTime < expireMillis){
                return true;
            }
        }
        mapSceneToTime.put(scene.getScene(),System.currentTimeMillis());
        saveInvalidTimes(mapSceneToTime);
        return false;
    }
}
