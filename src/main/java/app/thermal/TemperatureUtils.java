/*
 * Reports device temperature, preferring the skin reading from ThermalControlUtils on Android R
 * and later, and falling back to the battery temperature on older releases or when that reading is
 * out of range.
 */
package app.thermal;

import android.content.Context;
import android.os.Build;

import app.context.GlobalContext;
import utils.CloudLog;
import battery.BatteryStatusUtil;

/**
 * 温度获取工具.
 *
 */
public class TemperatureUtils {

    private static final String TAG = "TemperatureUtils";

    /**
     * 获取当前机身温度.
     * @return 机身温度
     */
    public static float getTemperature() {
        // Returned only if an exception is thrown before the battery value is read.
        float temperature = -100.0f;
        try {
            Context context = GlobalContext.getContext();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                float skinThermal = ThermalControlUtils.getInstance(context).getSkinThermal();
                // These bounds reject the -102 failure value, so a failed skin query falls through
                // to the battery reading.
                if (skinThermal > -30.0f && skinThermal < 100.0f) return skinThermal;
            }

            temperature = BatteryStatusUtil.getBatteryTemperature();
            CloudLog.info(TAG, "getTemperature from battery util: " + temperature);

        } catch (Exception e) {
            CloudLog.error(TAG, "getTemperature error: " + e.getMessage());
        }
        return temperature;
    }
}
