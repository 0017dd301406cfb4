package app.numeric;

/**
 * Narrowing conversions of floating-point values, as the JVM casts do: the fraction is dropped
 * toward zero, NaN gives 0 and out-of-range values saturate at the type's bounds.
 */
public class NumberConversions {

    public static int doubleToInt(final double d) {
        return (int) d;
    }

    public static int floatToInt(final float f) {
        return (int) f;
    }

    public static long floatToLong(final float f) {
        return (long) f;
    }
}
