package switchmap;

import android.util.ArrayMap;

/**
 * Gives the kit's switch manager the current switch states (switch name to state) and whether the
 * local switch is closed. PeldaVanManager.initSwitchState sets one.
 */
public interface SwitchMapProvider {
    /** The switch states, or null while they are unknown. */
    ArrayMap<String, Integer> getSwitchMap();

    boolean isSwitchClose();
}
