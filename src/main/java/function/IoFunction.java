package function;

import java.io.IOException;

/**
 * Version of {@link java.util.function.Function} that throws {@link IOException}.
 */
@FunctionalInterface
public interface IoFunction<T, R> {
    /**
     * Same as {@link java.util.function.Function#apply(Object)} but throws {@link IOException}.
     */
    R apply(T t) throws IOException;
}
