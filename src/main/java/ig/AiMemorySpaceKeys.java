package ig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The names under which the space answer lists this module's usage. */
public final class AiMemorySpaceKeys {
    private AiMemorySpaceKeys() {
    }

    public static List<String> toList(String... keys) {
        return Collections.unmodifiableList(Arrays.asList(keys));
    }
}
