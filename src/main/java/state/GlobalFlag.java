/*
 * Holds one static boolean flag shared by all callers, which is false until setEnabled is called.
 */
package state;

public class GlobalFlag {

    private static boolean enabled;

    public static boolean isEnabled() {
        return GlobalFlag.enabled;
    }

    public static void setEnabled(boolean enabled) {
        GlobalFlag.enabled = enabled;
    }
}
