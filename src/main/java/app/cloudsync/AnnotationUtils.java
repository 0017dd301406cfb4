/*
 * Finds a given annotation type on the Retrofit service method behind an OkHttp request, or on the
 * interface that declares that method. It reaches the method through the Invocation tag that
 * Retrofit attaches to the requests it builds. Both methods return null when the request is null
 * or no annotation matches.
 */
package app.cloudsync;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import okhttp3.Request;

import retrofit2.Invocation;

public class AnnotationUtils {
    public static <T> T getMethodAnnotation(Request request, Class<T> tClass) {
        if (request == null) {
            return null;
        }
        Method method  = request.tag(Invocation.class).method();
        if (method == null) {
            return null;
        }
        Annotation[] annotations = method.getDeclaredAnnotations();
        for (Annotation annotation : annotations) {
            // Compares the exact annotation type, so only a direct match is returned.
            if (annotation.annotationType().equals(tClass)) return (T) annotation;
        }
        return null;
    }

    public static <T> T getClassAnnotation(Request request, Class<T> tClass) {
        if (request == null) {
            return null;
        }
        Method method = request.tag(Invocation.class).method();
        Class<?> clazz = method.getDeclaringClass();
        if (clazz == null) {
            return null;
        }
        Annotation[] annotations = clazz.getDeclaredAnnotations();
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().equals(tClass)) return (T) annotation;
        }
        return null;
    }
}
