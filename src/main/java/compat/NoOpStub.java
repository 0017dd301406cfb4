package compat;

/**
 * Always returns {@code 0}.
 */
public final class NoOpStub {

    /**
     * Has no state or side effects, so every call gives the same result.
     */
    public static int defaultValue() {
        return 0;
    }
}
