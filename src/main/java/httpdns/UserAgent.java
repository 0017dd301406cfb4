/*
 * Builds a request id and a user-agent string of the form token/VERSION_CODE (OS version;
 * brand-model) once per process, and keeps both in final fields of an eagerly created instance.
 * The device and OS parts are reduced to printable ASCII.
 */
package httpdns;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Random;

public class UserAgent {

    private static final String VERSION_CODE = "2.0.2";

    /**
     * Must stay declared before requestId: instance initializers run in order, and
     * generateRequestId would otherwise find random still null.
     */
    private Random random = new Random();
    private static UserAgent instance = new UserAgent();

    public final String requestId = generateRequestId();
    public final String userAgent = buildUserAgent();

    private UserAgent() {
    }

    private static String buildDeviceName() {
        String model = Build.MODEL.trim();
        String brand = pickValidBrand(Build.MANUFACTURER.trim(), model);
        if (TextUtils.isEmpty(brand)) {
            brand = pickValidBrand(Build.BRAND.trim(), model);
        }
        return filterAscii((brand == null ? "" : brand) + "-" + model);
    }

    /**
     * Rejects generic platform or chipset prefixes and any brand already contained in the model,
     * compared case-insensitively. For manufacturer "Foo" and model "Foo X1", "foo" is found in
     * "foo x1", so BRAND is tried next; if that is rejected too, the name becomes "-Foo X1".
     */
    private static String pickValidBrand(String brand, final String model) {
        String lowerBrand = brand.toLowerCase(Locale.getDefault());
        if (lowerBrand.startsWith("unknown")
                || lowerBrand.startsWith("alps")
                || lowerBrand.startsWith("android")
                || lowerBrand.startsWith("sprd")
                || lowerBrand.startsWith("spreadtrum")
                || lowerBrand.startsWith("rockchip")
                || lowerBrand.startsWith("wondermedia")
                || lowerBrand.startsWith("mtk")
                || lowerBrand.startsWith("mt65")
                || lowerBrand.startsWith("nvidia")
                || lowerBrand.startsWith("brcm")
                || lowerBrand.startsWith("marvell")
                || model.toLowerCase(Locale.getDefault()).contains(lowerBrand)) {
            return null;
        }
        return brand;
    }

    private String generateRequestId() {
        // Current millis followed by a random value from 0 to 998; for example, 1000 ms and 42
        // give "100042".
        return System.currentTimeMillis() + "" + random.nextInt(999);
    }

    private static String buildUserAgent() {
        String osVersion = getOsVersion();
        String deviceName = buildDeviceName();

        return String.format("OcloudAndroid/%s (%s; %s)", VERSION_CODE, osVersion,
                deviceName);
    }

    public static UserAgent getInstance() {
        return instance;
    }

    private static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        if (osVersion == null) {
            return "";
        } else {
            return filterAscii(osVersion.trim());
        }
    }

    private static String filterAscii(String input) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, count = input.length(); i < count; i++) {
            char c = input.charAt(i);
            // Keeps only codes 32 to 126, dropping control and non-ASCII characters.
            if (c > 31 && c < 127) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

}
