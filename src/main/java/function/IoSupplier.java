package function;

import java.io.IOException;

/**
 * Version of {@link java.util.function.Supplier} that throws {@link IOException}.
 */
@FunctionalInterface
public interface IoSupplier<T> {
    /**
     * Same as {@link java.util.function.Supplier#get()} but throws {@link IOException}.
     */
    T get() throws IOException;
}
