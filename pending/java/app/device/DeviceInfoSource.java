package app.device;

import android.content.Context;

/**
 * Device facts as strings. Implementations may ignore the context.
 */
public interface DeviceInfoSource {

    /**
     * 设备名
     */
    String getDeviceName(Context context);
    /**
     * 系统版本
     */
    String getOtaVersion(Context context);

    /**
     * 手机区域 常用于从系统参数读取手机区域
     */
    String getRegion(Context context);
    /**
     * 系统版本
     */
    String getRomVersion(Context context);


    /**
     * 手机国家 常用于从系统参数读取手机区域
     */
    String getRegionMark();
}
