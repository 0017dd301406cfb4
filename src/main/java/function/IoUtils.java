/*
 * Lets IoFunction and IoSupplier calls run where checked exceptions cannot be thrown. Each helper
 * runs the call and rethrows any IOException wrapped in UncheckedIOException, which keeps the
 * original as its cause. Other exceptions pass through unchanged.
 */
package function;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class IoUtils {

    /**
     * Unchecked version of {@link IoFunction#apply(Object)}.
     */
    public static <T, R> R applyUnchecked(IoFunction<T, R> function, T t) {
        try {
            return function.apply(t);
        } catch (IOException e) {
            throw toUnchecked(e);
        }
    }

    /**
     * Unchecked version of {@link IoSupplier#get()}.
     */
    public static <T> T getUnchecked(IoSupplier<T> supplier) {
        try {
            return supplier.get();
        } catch (IOException e) {
            throw toUnchecked(e);
        }
    }

    private static UncheckedIOException toUnchecked(IOException e) {
        return new UncheckedIOException(e);
    }
}
