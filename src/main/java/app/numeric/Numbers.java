/*
 * Public static entry points that forward each double or float conversion unchanged to the
 * same-named NumberConversions method.
 */
package app.numeric;

public final class Numbers extends NumberConversions {

    public static int doubleToInt(final double d) {
        return NumberConversions.doubleToInt(d);
    }

    public static int floatToInt(final float f) {
        return NumberConversions.floatToInt(f);
    }

    public static long floatToLong(float f) {
        return NumberConversions.floatToLong(f);
    }
}
