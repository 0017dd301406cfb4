/*
 * Default factory used when no other is available. b and c wrap the given Class in new m_2 and v_2
 * objects, and c also stores the module name. The reference methods return their argument
 * unchanged, typed as the matching reflect interface. j renders a lambda's type as text.
 */
package kotlin.jvm.internal;

public class x_2 {

    public kotlin.reflect.d b(Class javaClass) {
        return new m_2(javaClass);
    }

    public kotlin.reflect.g_2 c(Class javaClass, String moduleName) {
        return new v_2(javaClass, moduleName);
    }

    public String j(q_2 lambda) {
        // Takes the first generic interface the class implements and throws
        // ArrayIndexOutOfBoundsException if there is none. For example,
        // "kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit>" becomes
        // "Function1<java.lang.String, kotlin.Unit>". Only the leading prefix is stripped; the
        // type arguments keep their package names.
        String text = lambda.getClass().getGenericInterfaces()[0].toString();
        if (text.startsWith("kotlin.jvm.functions.")) {
            text = text.substring("kotlin.jvm.functions.".length());
        }
        return text;
    }

    public String k(Lambda lambda) {
        return j(lambda);
    }

    public kotlin.reflect.h_2 a(FunctionReference reference) {
        return reference;
    }

    public kotlin.reflect.j_2 d(MutablePropertyReference0 reference) {
        return reference;
    }

    public kotlin.reflect.k_2 e(MutablePropertyReference1 reference) {
        return reference;
    }

    public kotlin.reflect.l_2 f(MutablePropertyReference2 reference) {
        return reference;
    }

    public kotlin.reflect.n_2 g(PropertyReference0 reference) {
        return reference;
    }

    public kotlin.reflect.o_2 h(PropertyReference1 reference) {
        return reference;
    }

    public kotlin.reflect.p_2 i(PropertyReference2 reference) {
        return reference;
    }

}
