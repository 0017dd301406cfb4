/*
 * Returns ServerClock.now() unchanged, after logging the value at debug level.
 */
package app.cloudsync;

import cloud.landevex.ServerClock;
import utils.CloudLog;

public class ServerTime {
    
    public static long getServerTime() {
        long t = ServerClock.now();
        CloudLog.debug("CloudAppServerTimeManager", "server time = " + t);
        return t;
    }
}
