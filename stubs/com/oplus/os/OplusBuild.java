// Stands in for the phone vendor's com.oplus.os.OplusBuild: the vendor OS version from the system properties (0 on other phones).
package com.oplus.os;

public class OplusBuild {
    private static final String OS_VERSION_PROPERTY = "ro.build.version.oplus.osversion";
    private static final String SDK_VERSION_PROPERTY = "ro.build.version.oplus.api";

    public static int getOplusOSVERSION() {
        return android.os.SystemProperties.getInt(OS_VERSION_PROPERTY, 0);
    }

    public static class VERSION {
        public static final int SDK_VERSION = android.os.SystemProperties.getInt(SDK_VERSION_PROPERTY, 0);
    }
}
