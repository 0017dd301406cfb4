package com.heytap.cloudkit.libsync.metadata.helper;

import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * Argument checks and the keys that name a metadata run (data type, module, zone) and its stored
 * values (module, zone).
 */
public final class Utils {
    private static final String SEPARATOR = "_";

    private Utils() {
    }

    /**
     * @return false when any argument is null or an empty string
     */
    public static boolean checkNotNull(Object... args) {
        if (args == null) {
            return false;
        }
        for (Object arg : args) {
            if (arg == null || (arg instanceof CharSequence && ((CharSequence) arg).length() == 0)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The key of a run; it starts with the data type's type and with {@link #getKey(CloudDataType, String)}.
     */
    public static String getKey(CloudDataType cloudDataType, String module, String zone) {
        return getKey(cloudDataType, module) + zone;
    }

    /**
     * The prefix shared by the run keys of every zone of a module.
     */
    public static String getKey(CloudDataType cloudDataType, String module) {
        return cloudDataType.getType() + SEPARATOR + module + SEPARATOR;
    }

    public static String getKey(String module, String zone) {
        return module + SEPARATOR + zone;
    }
}
