package app.config;

import sys.config.ServerUrls;
import sys.config.SystemPropertyReader;

public class ConfigResolver {

    /**
     * Reads the property named by getUrlC and falls back to getUrlD only when the first is empty.
     * The result is empty when both are unset.
     */
    public static String resolveConfig() {
        String value = SystemPropertyReader.getSystemProperty(ServerUrls.getUrlC(), "");
        if ("".equals(value)) {
            value = SystemPropertyReader.getSystemProperty(ServerUrls.getUrlD(), "");
        }
        return value;
    }
}
