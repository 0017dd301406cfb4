package app.config;

import nordezo.OplusSystemProps;
import sys.config.SystemPropertyReader;

public class ConfigResolver {

    /**
     * Reads the ROM version property of the oplus partition and falls back to the other brand's only when the first is empty.
     * The result is empty when both are unset.
     */
    public static String resolveConfig() {
        String value = SystemPropertyReader.getSystemProperty(OplusSystemProps.getRomVersionProp(true), "");
        if ("".equals(value)) {
            value = SystemPropertyReader.getSystemProperty(OplusSystemProps.getRomVersionProp(false), "");
        }
        return value;
    }
}
