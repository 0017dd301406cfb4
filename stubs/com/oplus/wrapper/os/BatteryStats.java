// Stands in for the phone vendor's system API wrapper com.oplus.wrapper.os.BatteryStats: the framework's stats-type constants.
package com.oplus.wrapper.os;

public class BatteryStats {
    public static final int STATS_SINCE_CHARGED = 0;
    public static final int STATS_CURRENT = 1;
    public static final int STATS_SINCE_UNPLUGGED = 2;
}
