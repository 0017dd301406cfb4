// Stand-in for the phone's common-config system API (com.oplus.util.OplusCommonConfig): keeps the values put in this process.
package com.oplus.util;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class OplusCommonConfig {
    private static final OplusCommonConfig INSTANCE = new OplusCommonConfig();
    private final Map<String, Bundle> configs = new HashMap<>();

    public static OplusCommonConfig getInstance() {
        return INSTANCE;
    }

    public synchronized boolean putConfigInfo(String name, Bundle data, int flag) {
        configs.put(name, data);
        return true;
    }
}
