/*
 * Maps each sync data type to one of three databases, each with its own Room database class and
 * file name. The classes are looked up by name with reflection while the enum constants are built,
 * so a missing class does not stop the enum from loading.
 */
package com.heytap.cloudkit.libcommon.db;

import com.heytap.aldator.libcommon.db.CloudDataBase;
import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * The SDK's three databases: one per data type, each its own Room database class and file.
 */
public enum CloudDataBaseType {
    PRIVATE("com.heytap.aldator.libcommon.db.CloudPrivateBase", "cloudkit_private.db"),
    PUBLIC("com.heytap.aldator.libcommon.db.CloudPublicBase", "cloudkit_public.db"),
    SHARE("com.heytap.aldator.libcommon.db.CloudShareBase", "cloudkit_share.db");

    public final Class<? extends CloudDataBase> cloudDataBaseClass;
    private final String dbName;

    CloudDataBaseType(String className, String dbName) {
        // Runs once per constant, on first use of the enum.
        this.cloudDataBaseClass = loadClass(className);
        this.dbName = dbName;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends CloudDataBase> loadClass(String className) {
        try {
            // The unchecked cast trusts that the named class extends CloudDataBase.
            return (Class<? extends CloudDataBase>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A class that is not on the classpath falls back to the base class instead of failing
            // enum setup.
            return CloudDataBase.class;
        }
    }

    public String getDbName() {
        return dbName;
    }

    /**
     * PRIVATE and SHARE map to themselves; any other value, null included, maps to PUBLIC.
     */
    public static CloudDataBaseType getCloudDataBaseType(CloudDataType dataType) {
        if (CloudDataType.PRIVATE.equals(dataType)) {
            return PRIVATE;
        }
        if (CloudDataType.SHARE.equals(dataType)) {
            return SHARE;
        }
        return PUBLIC;
    }
}
