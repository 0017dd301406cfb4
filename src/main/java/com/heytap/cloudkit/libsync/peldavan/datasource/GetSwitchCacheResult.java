package com.heytap.cloudkit.libsync.peldavan.datasource;

import androidx.annotation.Nullable;

import com.heytap.cloudkit.libsync.peldavan.bean.PeldaVanState;

/**
 * Result of reading a cached switch. peldaVanState can be null even on success, when nothing is
 * stored under that name.
 */
public class GetSwitchCacheResult {

    public final boolean isSuccess;

    public final String errorMsg;

    @Nullable
    public final PeldaVanState peldaVanState;


    public GetSwitchCacheResult(boolean isSuccess, @Nullable PeldaVanState peldaVanState) {
        // Used for success paths; errorMsg is then the empty string rather than null.
        this(isSuccess, "", peldaVanState);
    }

    public GetSwitchCacheResult(boolean isSuccess, String errorMsg, @Nullable PeldaVanState peldaVanState) {
        this.isSuccess = isSuccess;
        this.peldaVanState = peldaVanState;
        this.errorMsg = errorMsg;
    }
}
