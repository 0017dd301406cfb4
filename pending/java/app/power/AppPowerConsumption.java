/*
 * Asks the system for the power an app with the given uid has consumed, by sending a request that
 * names BatteryStatsHelper's getAppPowerConsumed method and the uid.
 */
package app.power;

import android.util.Log;

import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.c_2;
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

import compat.VersionChecker;

public class AppPowerConsumption {

    /**
     * 获取应用消耗的电量
     */
    public static double getAppPowerConsumed(int uid) throws UnSupportedOsVersionException {
        VersionChecker.check(22);
        Response response = c_2.o(new Request.b_2()
                .c("com.android.internal.os.BatteryStatsHelper")
                .b("getAppPowerConsumed")
                .f("appUid", uid)
                .a()).d();
        // On a failed response the message is logged and 0.0 is returned, the same value a zero
        // reading would give.
        if (response.h()) {
            return response.e().getDouble("result");
        } else {
            Log.e("BatteryStatsHelperNative",response.g());
            return 0.0;
        }
    }

}
