/*
 * Wraps a string-keyed map stored by reference from the constructor; get returns null for absent
 * keys and throws NullPointerException if the map is null.
 */
package httpdns;

import java.util.HashMap;
import java.util.Map;

public final class ParamMap {

    private Map<String, Object> params;

    public ParamMap() {
        this(new HashMap<String, Object>());
    }

    public Object get(String key) {
        return params.get(key);
    }

    public ParamMap(Map<String, Object> params) {
        this.params = params;
    }
}
