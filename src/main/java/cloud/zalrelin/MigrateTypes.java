/*
 * Names the four value types a MigrateCell can write, and collects them in a set filled once when
 * the class loads.
 */
package cloud.zalrelin;

import java.util.HashSet;

public class MigrateTypes {
    static final String INT_TYPE = "int";
    static final String LONG_TYPE = "long";
    static final String BOOLEAN_TYPE = "boolean";
    static final String STRING_TYPE = "string";

    final static HashSet<String> SUPPORTED_TYPES = new HashSet<>();

    static {
        SUPPORTED_TYPES.add(INT_TYPE);
        SUPPORTED_TYPES.add(LONG_TYPE);
        SUPPORTED_TYPES.add(BOOLEAN_TYPE);
        SUPPORTED_TYPES.add(STRING_TYPE);
    }

}
