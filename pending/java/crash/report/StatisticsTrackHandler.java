/*
 * Reports a TrackEntity through NearMeStatistics as a custom event, with the module id as the
 * event's int id. The event's parameters come from the entity's FieldAlias fields. One shared
 * instance is created lazily by the holder class.
 */
package crash.report;

import android.text.TextUtils;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.event.CustomEvent;
import com.oplus.nearx.track.a_2;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import track.payload.EventPayload;
import track.payload.FieldAlias;
import track.store.TrackEntity;

class StatisticsTrackHandler extends a_2 {

    /**
     * Starts at the runtime class, so subclass fields are read before superclass ones and a later
     * duplicate alias overwrites the earlier value; a null field value becomes the string "null".
     */
    private Map<String, String> collectAnnotatedFields(EventPayload payload) throws IllegalAccessException {
        if (payload == null) {
            return null;
        }
        Class<?> clazz = payload.getClass();

        Map<String, String> params = new HashMap<>();
        // 逐级向上遍历父类，直到Object类为止
        while (clazz != null && clazz != Object.class) {
            // 返回一个包含某些Field对象的数组
            Field[] declaredFileds = clazz.getDeclaredFields();
            for (Field field : declaredFileds) {
                FieldAlias annotation = field.getAnnotation(FieldAlias.class);
                if (annotation != null) {
                    String value = annotation.value();
                    if (TextUtils.isEmpty(value)) {
                        value = field.getName();
                    }
                    field.setAccessible(true);
                    Object o = field.get(payload);
                    params.put(value, String.valueOf(o));
                }
            }
            clazz = clazz.getSuperclass();
        }
        return params;
    }

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final StatisticsTrackHandler instance = new StatisticsTrackHandler();
    }

    public static a_2 getInstance() {
        return StatisticsTrackHandler.SingletonHolder.instance;
    }

    @Override
    public boolean a(TrackEntity event) {
        try {
            CustomEvent ce;
            ce = new CustomEvent("01_0000", "01_0000_01", collectAnnotatedFields(event));
            // The long module id is narrowed to int, so only its low 32 bits are kept.
            NearMeStatistics.onBaseEvent(TrackContextHolder.getContext(), (int) event.moduleId, ce);
        } catch (Throwable t) {
            return false;
        }
        return true;
    }
}
