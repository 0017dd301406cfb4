package com.cloud.base.commonsdk.backup.restore;

import java.util.HashMap;

/** Told when a util fails (e.g. JSON parsing), with the error params to track. */
public interface ErrorCallback {
    void onUtilsError(HashMap<String, String> params);
}
