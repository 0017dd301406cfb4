package com.nearme.dalnetia.data.bean;

/** Event: the disk's recycle bin changed (files restored); local when this device made the change. */
public class RestoreNotify {
    private final boolean local;

    public RestoreNotify() {
        this(false);
    }

    public RestoreNotify(boolean local) {
        this.local = local;
    }

    public boolean isLocal() {
        return local;
    }
}
