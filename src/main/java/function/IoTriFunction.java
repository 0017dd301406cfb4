package function;

import java.io.IOException;

/**
 * Version of a three arguments function that throws {@link IOException}.
 */
@FunctionalInterface
public interface IoTriFunction<T, U, V, R> {
    /**
     * Same as a function accepting three arguments but throws {@link IOException}.
     */
    R apply(T t, U u, V v) throws IOException;
}
