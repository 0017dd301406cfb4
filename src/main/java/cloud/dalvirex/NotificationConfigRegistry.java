/*
 * Builds a fixed table once, at class load, that maps download scene codes 1 to 4 to rules. Each
 * rule pairs a new NotificationSceneMatcher with an empty interceptor list, and the download
 * manager reads the table as its configuration.
 */
package cloud.dalvirex;

import cloud.bravotix.intercept.SceneInterceptor;
import cloud.bravotix.intercept.SceneRule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NotificationConfigRegistry {
    /**
     * LinkedHashMap keeps insertion order, so iteration visits codes 1, 2, 3, 4 in turn;
     * getConfigMap returns this same mutable map.
     */
    private static Map<Integer, SceneRule> configMap = new LinkedHashMap<>();

    static {
        // Keys must match what NotificationSceneMatcher.mapTransferStatus returns: 1 transferring,
        // 2 success, 3 failed, 4 paused. Every list is empty, so no interceptor runs for any
        // scene.
        List<SceneInterceptor> transferringInterceptors = new ArrayList<>();
        configMap.put(1, new SceneRule(new NotificationSceneMatcher(), transferringInterceptors));

        List<SceneInterceptor> successInterceptors = new ArrayList<>();
        configMap.put(2, new SceneRule(new NotificationSceneMatcher(), successInterceptors));

        List<SceneInterceptor> failedInterceptors = new ArrayList<>();
        configMap.put(3, new SceneRule(new NotificationSceneMatcher(), failedInterceptors));

        List<SceneInterceptor> pauseInterceptors = new ArrayList<>();
        configMap.put(4, new SceneRule(new NotificationSceneMatcher(), pauseInterceptors));

    }

    public static Map<Integer, SceneRule> getConfigMap() {
        return configMap;
    }
}
