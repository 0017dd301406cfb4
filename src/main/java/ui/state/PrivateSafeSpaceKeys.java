package ui.state;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The names under which the space answer lists this module's usage. */
public final class PrivateSafeSpaceKeys {
    private PrivateSafeSpaceKeys() {
    }

    public static List<String> toList(String... keys) {
        return Collections.unmodifiableList(Arrays.asList(keys));
    }
}
