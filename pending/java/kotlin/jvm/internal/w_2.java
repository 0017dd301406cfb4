/*
 * Static entry point that forwards every request to one factory object, chosen once when the class
 * loads. The static initializer instantiates kotlin.reflect.jvm.internal.p_2 reflectively and
 * casts it to x_2. If that cast, the instantiation or access fails, it falls back to a plain x_2.
 * Each static method passes its argument straight to the matching factory method and returns the
 * result.
 */
package kotlin.jvm.internal;

public class w_2 {

    private static final x_2 a;
    private static final kotlin.reflect.d[] b = new kotlin.reflect.d[0];

    static {
        x_2 factory = null;
        try {
            factory = (x_2) kotlin.reflect.jvm.internal.p_2.class.newInstance();
        } catch (ClassCastException e) {
            factory = null;
        } catch (InstantiationException e) {
            factory = null;
        } catch (IllegalAccessException e) {
            factory = null;
        }
        // Null only after one of the caught failures, since newInstance never returns null on
        // success.
        if (factory == null) {
            factory = new x_2();
        }
        a = factory;
    }

    public static kotlin.reflect.h_2 a(FunctionReference reference) {
        return a.a(reference);
    }

    public static kotlin.reflect.d b(Class javaClass) {
        return a.b(javaClass);
    }

    public static kotlin.reflect.g_2 c(Class javaClass) {
        // Same as d with an empty module name.
        return a.c(javaClass, "");
    }

    public static kotlin.reflect.g_2 d(Class javaClass, String moduleName) {
        return a.c(javaClass, moduleName);
    }

    public static kotlin.reflect.j_2 e(MutablePropertyReference0 reference) {
        return a.d(reference);
    }

    public static kotlin.reflect.k_2 f(MutablePropertyReference1 reference) {
        return a.e(reference);
    }

    public static kotlin.reflect.l_2 g(MutablePropertyReference2 reference) {
        return a.f(reference);
    }

    public static kotlin.reflect.n_2 h(PropertyReference0 reference) {
        return a.g(reference);
    }

    public static kotlin.reflect.o_2 i(PropertyReference1 reference) {
        return a.h(reference);
    }

    public static kotlin.reflect.p_2 j(PropertyReference2 reference) {
        return a.i(reference);
    }

    public static String k(q_2 function) {
        return a.j(function);
    }

    public static String l(Lambda lambda) {
        return a.k(lambda);
    }

}
