// Stand-in for the online customer service config server that the help screen asks
// (/customer/v1/online_service_config): keeps a service page per region (set by a test or the start) and answers
// the region asked for; a region without a page gets "not offered".
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PrefsHandlers {
    /** Region code to the online service page offered there. */
    public static final Map<String, String> ONLINE_SERVICE = new ConcurrentHashMap<>();

    private PrefsHandlers() {
    }

    public static void install(CloudServer s) {
        s.route("/customer/v1/online_service_config", r -> {
            JsonElement region = JsonParser.parseString(r.text()).getAsJsonObject().get("regionCode");
            String url = region == null || region.isJsonNull() ? null : ONLINE_SERVICE.get(region.getAsString());
            JsonObject d = new JsonObject();
            d.addProperty("showOnlineService", url != null);
            d.addProperty("onlineServiceUrl", url == null ? "" : url);
            return CloudServer.Response.json(ConfigHandlers.ok(d));
        });
    }
}
