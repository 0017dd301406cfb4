package compat;

import android.os.IBinder;

/**
 * The framework's service manager lookups for the phones whose system wrapper is older than the one
 * {@code com.oplus.wrapper.os.ServiceManager} serves.
 */
public final class ServiceManagerCompat {

    private ServiceManagerCompat() {
    }

    public static IBinder getService(String name) {
        return android.os.ServiceManager.getService(name);
    }

    public static IBinder checkService(String name) {
        return android.os.ServiceManager.checkService(name);
    }
}
