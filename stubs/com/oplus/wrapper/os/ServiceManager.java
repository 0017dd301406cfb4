// Stands in for the phone vendor's system API wrapper com.oplus.wrapper.os.ServiceManager: looks services up in the
// framework's service manager.
package com.oplus.wrapper.os;

import android.os.IBinder;

public class ServiceManager {
    public static IBinder getService(String name) {
        return android.os.ServiceManager.getService(name);
    }

    public static IBinder checkService(String name) {
        return android.os.ServiceManager.checkService(name);
    }
}
