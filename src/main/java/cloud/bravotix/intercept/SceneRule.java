/*
 * Holds a scene matcher together with an optional interceptor list and an optional JSON result
 * handler. The getters return exactly what was passed in, and any field a constructor does not
 * take stays null.
 */
package cloud.bravotix.intercept;

import androidx.annotation.NonNull;

import java.util.List;

public class SceneRule {
    private SceneMatcher matcher;
    private JsonResultHandler handler;
    /**
     * Stays null unless a constructor that takes a list is used; the list is stored by reference,
     * not copied.
     */
    private List<SceneInterceptor> interceptors;

    /**
     * Leaves all three fields null, so getMatcher returns null as well.
     */
    public SceneRule() {
    }

    public SceneMatcher getMatcher() {
        return matcher;
    }

    public List<SceneInterceptor> getInterceptors() {
        return interceptors;
    }

    public JsonResultHandler getHandler() {
        return this.handler;
    }

    public SceneRule(@NonNull SceneMatcher matcher) {
        this.matcher = matcher;
    }

    public SceneRule(@NonNull SceneMatcher matcher, List<SceneInterceptor> interceptors) {
        this.matcher = matcher;
        this.interceptors = interceptors;
    }

    public SceneRule(@NonNull SceneMatcher matcher, JsonResultHandler handler) {
        this.matcher = matcher;
        this.handler = handler;
    }

    public SceneRule(@NonNull SceneMatcher matcher, List<SceneInterceptor> interceptors, JsonResultHandler handler) {
        this.matcher = matcher;
        this.interceptors = interceptors;
        this.handler = handler;
    }
}
