package app.callback5;

/**
 * Single-method interface, so it can be implemented with a lambda.
 */
public interface ValueCallback2<T> {
    /**
     * Invoked when the value this callback was waiting for is ready.
     *
     * @param value The value requested.
     */
    void onReceiveValue(T value);
}
