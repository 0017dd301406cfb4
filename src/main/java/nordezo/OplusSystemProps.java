/*
 * Supplies system property names and a service name. Some are fixed literals; others are built
 * from a template whose placeholder is filled from encodedConfig. isOplusOs detects the OS version
 * through reflection once and caches the answer in two volatile flags.
 */
package nordezo;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import util.ReflectionUtils;

public class OplusSystemProps {
    /**
     * After this becomes true, isOplusOs returns oplusOsAvailable without reflecting again.
     */
    private volatile static boolean initialized = false;
    private volatile static boolean oplusOsAvailable = false;
    /**
     * Must be set before any getter that falls back to formatProp; while it is null or empty,
     * those getters return an empty string.
     */
    public static String encodedConfig;

    /**
     * Picks the literal name when isOplusOs is true, and the formatted template otherwise.
     */
    public static String getOifaceServiceName(){
        return isOplusOs() ? "com.oplus.oiface.IOIfaceService"
                : formatProp("com.%s.oiface.IOIfaceService");
    }

    public static String getRegionProp(boolean oplusPartition) {
        return oplusPartition ? "persist.sys.oplus.region" : formatProp("persist.sys.%s.region");
    }

    public static String getMarketNameProp(boolean oplusPartition) {
        return oplusPartition ? "ro.vendor.oplus.market.name" : formatProp("ro.%s.market.name");
    }

    public static String getAftersaleRegionProp(boolean oplusPartition) {
        return oplusPartition ? "ro.vendor.oplus.aftersale.region" : formatProp("ro.%s.aftersale.region");
    }

    public static String getRegionMarkProp(boolean oplusPartition) {
        return oplusPartition ? "ro.vendor.oplus.regionmark" : formatProp("ro.%s.regionmark");
    }

    public static String getRomVersionProp(boolean oplusPartition) {
        return oplusPartition ? "ro.build.version.oplusrom" : formatProp("ro.build.version.%srom");
    }

    /**
     * Decodes encodedConfig from Base64 as UTF-8 and takes its first two characters, P then S, to
     * build P S S P. For a decoded value starting "xy", "ro.%s.regionmark" becomes
     * "ro.xyyx.regionmark". The decoded text needs at least two characters, or charAt throws.
     */
    private static String formatProp(String prop) {
        if (TextUtils.isEmpty(encodedConfig)) {
            return "";
        }
        String decodedConfig =
                new String(Base64.decode(encodedConfig, Base64.NO_WRAP), Charset.forName("UTF-8"));

        Character customizedPrefix = decodedConfig.charAt(0);
        Character customizedSuffix = decodedConfig.charAt(1);

        String oplusString = "" + customizedPrefix + customizedSuffix + customizedSuffix + customizedPrefix;
        return String.format(prop, oplusString);
    }

    /**
     * When the version constant can't be read, it caches false. Otherwise it compares the current
     * OS version with that constant.
     */
    public static boolean isOplusOs() {
        if (initialized) {
            return oplusOsAvailable;
        }

        Object os11_3_version_obj =
                ReflectionUtils.getStaticFieldValue("com.oplus.os.OplusBuild", "OplusOS_11_3");
        if (os11_3_version_obj == null) {
            initialized = true;
            oplusOsAvailable = false;

            return oplusOsAvailable;
        }

        int os11_3_version = (int) os11_3_version_obj;
        int version = (int) ReflectionUtils.invokeStaticMethod("com.oplus.os.OplusBuild", "getOplusOSVERSION", null, null);
        // Only a version at or above the constant sets true; a lower one leaves the default false.
        if (version >= os11_3_version) {
            oplusOsAvailable = true;
        }
        initialized = true;
        return oplusOsAvailable;
    }

    public static String getOifaceName(boolean oplusPartition) {
        return oplusPartition ? "oplusoiface":"oiface";
    }

    /**
     * These four names are fixed and don't depend on encodedConfig or on the partition flag.
     */
    public static String getPipelineRegionProp() {
        return "ro.oplus.pipeline.region";
    }

    public static String getOtaVersionProp() {
        return "ro.build.version.ota";
    }

    public static String getDisplayIdProp() {
        return "ro.build.display.id";
    }

    public static String getDisplayOtaProp() {
        return "ro.build.display.ota";
    }
}
