package com.platform.usercenter.ac.env;

import android.content.Context;

/**
 * Which account servers the SDK talks to: the home-market ones or the overseas ones.
 */
public final class AccountUrlManager {
    private static volatile boolean oversea;

    private AccountUrlManager() {
    }

    public static void init(Context context, boolean isOversea) {
        oversea = isOversea;
    }
}
