/*
 * Reads device name, region, ROM and OTA versions from system properties, falling back to Build
 * values or fixed defaults. The property keys come from SystemPropsProxy.instance once, when the
 * class loads, and every lookup goes through readProperty or readPropertyWithDefault. Region
 * values of "OC" are reported as "CN".
 */
package app.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.proxy.SystemPropsProxy;
import system.SystemPropertiesGet;
import com.heytap.cloud.commonbase.utils.AppUtils;

public class DefaultDeviceInfoSource implements DeviceInfoSource {

    public static final String DEVICE_NAME_PROP = SystemPropsProxy.instance.getRegionMarkProperty();

    /**
     * 手机国家 常用于从系统参数读取手机区域
     */
    public static final String REGION_PROP = SystemPropsProxy.instance.getPersistRegionProperty();

    public static final String REGION_PURE_PROP = SystemPropsProxy.instance.getModelNameProperty();

    /**
     * 手机型号
     */
    public static final String MODEL_PROP = SystemPropsProxy.instance.getModelProperty();

    /**
     * 获取系统参数
     */
    public static String readProperty(String prop) throws IllegalArgumentException {
        return SystemPropertiesGet.getProperty(prop);
    }

    /**
     * 获取系统参数，带默认值
     */
    public static String readPropertyWithDefault(String prop, String defaultValue) throws IllegalArgumentException {
        return SystemPropertiesGet.getPropertyOrDefault(prop, defaultValue);
    }

    @Override
    public String getDeviceName(Context context) {
        // Tries the key held in REGION_PURE_PROP first, then MODEL_PROP, then Build.MODEL.
        String result = readProperty(REGION_PURE_PROP);

        // This tests the MODEL_PROP key itself, not a value that was read, so the second property
        // is skipped only when that key is empty.
        if (TextUtils.isEmpty(result) && !TextUtils.isEmpty(MODEL_PROP)) {
            result = readProperty(MODEL_PROP);
        }
        if (TextUtils.isEmpty(result)) {
            result = Build.MODEL;
        }
        return result;
    }

    @Override
    public String getOtaVersion(Context context) {
        return readProperty("ro.build.version.ota");
    }

    @Override
    public String getRegion(Context context) {
        // An unset region defaults to "CN"; for example "oc" becomes "CN" below, while "IN" is
        // returned unchanged.
        String result = readPropertyWithDefault(REGION_PROP, "CN");
        if ("OC".equalsIgnoreCase(result)) {
            result = "CN";
        }
        return result;
    }

    @Override
    public String getRomVersion(Context context) {
        String result = readProperty(SystemPropsProxy.instance.getRomVersionProperty());
        if (TextUtils.isEmpty(result)) {
            result = "V1.0.0";
        }
        return result;
    }

    @Override
    public String getRegionMark() {
        // With the feature disabled the answer is "CN" without reading any property.
        if (!AppUtils.isFeatureEnabled()) {
            return "CN";
        }
        String result = readPropertyWithDefault("ro.vendor.oplus.regionmark", "");
        if (TextUtils.isEmpty(result)) {
            result = readPropertyWithDefault(DEVICE_NAME_PROP, "");
        }
        // When both region-mark properties are empty, the after-sale value is returned, and it can
        // itself be empty.
        if (TextUtils.isEmpty(result)) {
            return getAfterSaleRegion();
        }
        if ("OC".equalsIgnoreCase(result)) {
            result = "CN";
        }
        return result;
    }

    public String getAfterSaleRegion() {
        String result = readPropertyWithDefault("ro.op" + "po.aftersale.region", "");
        if ("OC".equalsIgnoreCase(result)) {
            result = "CN";
        }
        return result;
    }


}
