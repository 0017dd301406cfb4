package function;

import java.io.IOException;

/**
 * Version of {@link java.util.function.BiFunction} that throws {@link IOException}.
 */
@FunctionalInterface
public interface IoBiFunction<T, U, R> {
    /**
     * Same as {@link java.util.function.BiFunction#apply(Object, Object)} but throws
     * {@link IOException}.
     */
    R apply(T t, U u) throws IOException;
}
