/*
 * Wraps one module id and its configuration for crash reporting. filterCrash records the
 * throwable's stack trace and asks the configuration whether to report. buildEvent then turns that
 * trace, plus the configuration's annotated properties, into a TrackEntity. filterCrash must run
 * before buildEvent, since the trace is kept in a field between the two calls.
 */
package crash.report;

import android.text.TextUtils;
import android.util.Log;

import com.oplus.nearx.track.b_2;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

import track.payload.EventPayload;
import track.payload.FieldAlias;
import track.store.TrackEntity;

public class CrashModule {

    private long moduleId;
    private b_2 moduleConfig;
    /**
     * Set by each filterCrash call, whether or not the filter accepts, and read by the next
     * buildEvent.
     */
    private String stackTrace;

    public CrashModule(long moduleId, b_2 moduleConfig) {
        this.moduleId = moduleId;
        this.moduleConfig = moduleConfig;
    }

    /**
     * Walks from the payload's class up to Object; each FieldAlias field becomes a string entry
     * keyed by the alias, or by the field name when the alias is empty, and a null value is stored
     * as "null".
     */
    private JSONObject annotatedFieldsToJson(EventPayload payload) throws JSONException, IllegalAccessException {
        if (payload == null) {
            return null;
        }
        Class<?> clazz = payload.getClass();

        JSONObject json = new JSONObject();
        // 逐级向上遍历父类，直到Object类为止
        while (clazz != null && clazz != Object.class) {
            // 返回一个包含某些Field对象的数组
            Field[] declaredFields = clazz.getDeclaredFields();
            for (Field field : declaredFields) {
                FieldAlias annotation = field.getAnnotation(FieldAlias.class);
                if (annotation != null) {
                    String value = annotation.value();
                    if (TextUtils.isEmpty(value)) {
                        value = field.getName();
                    }
                    field.setAccessible(true);
                    Object o = field.get(payload);
                    json.put(value, String.valueOf(o));
                }
            }
            clazz = clazz.getSuperclass();
        }
        return json;
    }

    boolean filterCrash(Thread thread, Throwable throwable) {
        stackTrace = Log.getStackTraceString(throwable);
        return moduleConfig.filter(thread, throwable);
    }

    public b_2 getModuleConfig() {
        return moduleConfig;
    }

    TrackEntity buildEvent() {
        TrackEntity entity = new TrackEntity();
        entity.moduleId = moduleId;
        try {
            // Any failure here, including a null payload making toString run on null, leaves
            // kvProperties unset instead of aborting the event.
            entity.kvProperties = annotatedFieldsToJson(this.moduleConfig.getKvProperties()).toString();
        } catch (Exception ignore) {
        }
        entity.moduleVersion = moduleConfig.getModuleVersion();
        entity.exception = stackTrace;
        entity.md5 = Md5Util.md5(entity.exception);
        entity.eventTime = System.currentTimeMillis();
        return entity;
    }
}
