// Stand-in for the key management daemon's key-store reply (com.heytap.osec.kms, obfuscated accessors): error code, message and whether the key store is ready.
package com.heytap.osec.kms;

public class OsecKeyStore {
    private final int errorCode;
    private final String errorMessage;
    private final boolean ready;

    public OsecKeyStore(int errorCode, String errorMessage, boolean ready) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.ready = ready;
    }

    /** The error code, 0 on success. */
    public int a() {
        return errorCode;
    }

    /** The error message. */
    public String c() {
        return errorMessage;
    }

    /** Whether the key store is ready. */
    public boolean m() {
        return ready;
    }
}
