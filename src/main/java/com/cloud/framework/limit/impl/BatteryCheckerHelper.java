/*
 * Decides whether the battery temperature allows sync for a module. A user override recorded in
 * the last 24 hours allows sync. Otherwise, a temperature at or below the resume threshold allows
 * it. Above that, sync is allowed only when it is not paused and the temperature is still below
 * the stop threshold.
 */
package com.cloud.framework.limit.impl;

import com.cloud.module.util.CloudIoSettings;
import battery.BatteryStatusUtil;

import app.context.GlobalContext;
import utils.CloudLog;

class BatteryCheckerHelper {
  private static final String TAG = "BatteryCheckerHelper";

  public static boolean isAbortedWithin24Hours(String module) {
    long time =
        CloudIoSettings.getAbortSyncTemperature(GlobalContext.getContext(), module);
    // 24 * 60 * 60 * 1000 is 86400000 ms, which fits in an int. A stored time of 0 or less means
    // there is no override.
    if (time > 0 && System.currentTimeMillis() - time < 24 * 60 * 60 * 1000) {
      CloudLog.debug(TAG, "getAbortSyncDateTemperature in cur abort");
      return true;
    }
    return false;
  }

  public static boolean isTemperatureOk(String module) {
    if (isAbortedWithin24Hours(module)) {
      CloudLog.info(
          TAG,
          "isTemperatureOK true because user ignore Temperature in 24 hours module:"
              + module);
      return true;
    }

    // A temperature exactly equal to the resume threshold still counts as OK.
    if (BatteryStatusUtil.getBatteryTemperature() <= BatteryStatusUtil.resumeTemperature) {
      return true;
    }

    return !BatteryStatusUtil.isSyncPaused()
        && BatteryStatusUtil.getBatteryTemperature() < BatteryStatusUtil.stopTemperature;
  }
}
