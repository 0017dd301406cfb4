package com.oplus.accountsdk.service.common.data;

import androidx.annotation.Keep;

/**
 * The account centre's token hash at the time the auth answer was cached.
 */
@Keep
public class AcTokenHash {
    private final int hash;

    public AcTokenHash(int hash) {
        this.hash = hash;
    }
}
