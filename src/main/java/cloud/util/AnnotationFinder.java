package cloud.util;

import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudExcludeInterceptors;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import okhttp3.Interceptor;
import okhttp3.Request;
import retrofit2.Invocation;

/**
 * Reads the annotations of the Retrofit service method behind a request; a request that no
 * service method made has none.
 */
public class AnnotationFinder {

    private static Method method(Request request) {
        Invocation invocation = request == null ? null : request.tag(Invocation.class);
        return invocation == null ? null : invocation.method();
    }

    /**
     * The annotation on the service method itself.
     */
    public static <T extends Annotation> T find(Request request, Class<T> type) {
        Method method = method(request);
        return method == null ? null : method.getAnnotation(type);
    }

    /**
     * The annotation on the service method, else on its service interface.
     */
    public static <T extends Annotation> T findAnnotation(Request request, Class<T> type) {
        Method method = method(request);
        if (method == null) {
            return null;
        }
        T annotation = method.getAnnotation(type);
        return annotation != null ? annotation : method.getDeclaringClass().getAnnotation(type);
    }

    /**
     * True when the service method lists this interceptor's class in its CloudExcludeInterceptors.
     */
    public static boolean shouldBypass(Interceptor interceptor, Interceptor.Chain chain) {
        CloudExcludeInterceptors exclude = findAnnotation(chain.request(), CloudExcludeInterceptors.class);
        if (exclude == null) {
            return false;
        }
        for (Class<?> excluded : exclude.interceptors()) {
            if (excluded.isInstance(interceptor)) {
                return true;
            }
        }
        return false;
    }
}
