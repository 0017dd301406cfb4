// Stand-in for the system backup & clone plugin SDK (com.oplus.backup.sdk): puts a plugin's counts and result in the
// bundles it returns, under the keys the backup app reads (com.oplus.brengine.common.PluginErrors).
package com.oplus.backup.sdk.host.listener;

import android.os.Bundle;

import com.oplus.brengine.common.PluginErrors;

public final class ProgressHelper {
    private ProgressHelper() {
    }

    public static void putMaxCount(Bundle bundle, int count) {
        bundle.putInt(PluginErrors.KEY_MAX_COUNT, count);
    }

    public static void putCompletedCount(Bundle bundle, int count) {
        bundle.putInt(PluginErrors.KEY_COMPLETE_COUNT, count);
    }

    public static void putBRResult(Bundle bundle, int result) {
        bundle.putInt(PluginErrors.KEY_RESULT, result);
    }

    public static void putPreviewDataSize(Bundle bundle, long size) {
        bundle.putLong(PluginErrors.KEY_SIZE, size);
    }
}
