package com.heytap.cloudkit.libsync.bean;

/** The kind of a device in the server's device lists, by the type code the server sends. */
public enum CloudDeviceType {
    OTHER(0),
    PHONE(1),
    PAD(2),
    PC(3),
    WATCH(4);

    public final int type;

    CloudDeviceType(int type) {
        this.type = type;
    }

    /** An unknown code reads as OTHER. */
    public static CloudDeviceType getDeviceType(int type) {
        for (CloudDeviceType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return OTHER;
    }
}
