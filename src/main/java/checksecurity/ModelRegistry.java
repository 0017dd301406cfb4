/*
 * Hands out one CheckSecurityModel, created on the first request and then cached in a static map
 * under a fixed key, so later callers get the same instance.
 */
package checksecurity;

import java.util.HashMap;
import java.util.Map;

public class ModelRegistry {
    private static final Map<String, Object> cache = new HashMap<>();

    public static CheckSecurityModel getModel() {
        Object o = cache.get("CheckSecurityModel");
        if (o != null) {
            return (CheckSecurityModel) o;
        }
        o = new CheckSecurityModel();
        cache.put("CheckSecurityModel", o);
        return (CheckSecurityModel) o;
    }
}
