package com.oplus.accountsdk.service.common.util;

import com.platform.usercenter.account.ams.ipc.AcAuthResponse;

/**
 * Reads the region and id token of an auth answer, "" when absent.
 */
final class BaseStatusMatcher {
    private BaseStatusMatcher() {
    }

    static String getUserRegion(AcAuthResponse response) {
        return response == null || response.getUserRegion() == null ? "" : response.getUserRegion();
    }

    static String resolveIdToken(AcAuthResponse response) {
        return response == null || response.getIdToken() == null ? "" : response.getIdToken();
    }
}
