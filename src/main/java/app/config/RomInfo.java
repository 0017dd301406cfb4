package app.config;

import android.os.Build;

import app.device.DeviceInfoHelper;

/**
 * The phone's ROM facts that web pages ask for: OTA version, product name, build display and
 * language tag.
 */
public final class RomInfo {

    private RomInfo() {
    }

    public static String getBuildOtaVersion() {
        return DeviceInfoHelper.getOtaVersion();
    }

    public static String getProductName() {
        return Build.PRODUCT;
    }

    public static String getBuildDisplay() {
        return Build.DISPLAY;
    }

    public static String getLanguageTag() {
        return DeviceInfoHelper.getLanguageTag();
    }
}
