// Stand-in for the key management daemon's SMS reply (com.heytap.osec.kms, obfuscated accessors): message, error code and the request's code.
package com.heytap.osec.kms;

public class AidlResponse {
    private final String message;
    private final int errorCode;
    private final String code;

    public AidlResponse(String message, int errorCode, String code) {
        this.message = message;
        this.errorCode = errorCode;
        this.code = code;
    }

    /** The message. */
    public String a() {
        return message;
    }

    /** The error code. */
    public int b() {
        return errorCode;
    }

    /** The request's code, sent back with the user's SMS code. */
    public String c() {
        return code;
    }
}
