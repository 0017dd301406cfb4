/*
 * Decodes Base64 text into a String. The two getters supply the primary and secondary candidate
 * package names that PackageInfoUtils checks in that order.
 */
package pkg.eds;

import android.util.Base64;

public class Base64Strings {
    public static String decodeBase64(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT));
    }

    public static String getPrimaryPackageName() {
        return decodeBase64("");
    }

    public static String getSecondaryPackageName() {
        return decodeBase64("");
    }
}
