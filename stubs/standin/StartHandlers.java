// Stand-in for the cloud's protocol (user agreement) endpoints that the privacy gate calls: it keeps each
// user's agreed protocol version (users told apart by their OCLOUD-TOKEN header) and answers from it, inside the
// request's envelope as the app's network layer seals it. Also the log server: the log packs the app uploads and
// the report ids it acknowledges.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StartHandlers {
    /** The protocol version the server publishes; a test may publish a new one. */
    private static volatile String currentVersion = "1";
    private static final Map<String, String> agreedVersions = new ConcurrentHashMap<>();
    /** Each user's message channel switches (category to on/off), as last saved. */
    private static final Map<String, Map<String, Boolean>> messageSwitches = new ConcurrentHashMap<>();

    private StartHandlers() {
    }

    public static void install(CloudServer s) {
        s.route("/protocol/v1/operate", r -> ConfigHandlers.envelope(r, text -> operate(user(r), parse(text))));
        s.route("/protocol/v1/checkSign", r -> ConfigHandlers.envelope(r, text -> checkSign(user(r))));
        s.route("/protocol/v1/getNotice", r -> ConfigHandlers.envelope(r, text -> notice()));
        s.route("/push-agent/v1/switch-save", r -> ConfigHandlers.envelope(r, text -> saveMessageSwitches(user(r), text)));
        // the log server: takes an uploaded log pack and names it; the app then acknowledges the name
        s.route("/hlog/upload", r -> {
            String id = "log-" + logReports.size();
            logReports.put(id, r.body.length);
            JsonObject res = new JsonObject();
            res.addProperty("reportId", id);
            res.addProperty("message", "received " + r.body.length + " bytes");
            return CloudServer.Response.json(res.toString());
        });
        s.route("/log/client/recordSave", r -> ConfigHandlers.envelope(r, text -> {
            String id = parse(text).get("messageId").getAsString();
            if (!logReports.containsKey(id)) throw new IllegalArgumentException("no log report " + id);
            acknowledgedLogReports.add(id);
            return new JsonObject();
        }));
    }

    /** Uploaded log packs by report id (their size in bytes), and the ids the app acknowledged. */
    private static final Map<String, Integer> logReports = new ConcurrentHashMap<>();
    private static final java.util.Set<String> acknowledgedLogReports = ConcurrentHashMap.newKeySet();

    /** The report ids of uploaded log packs that the app acknowledged. */
    public static java.util.Set<String> acknowledgedLogReports() {
        return acknowledgedLogReports;
    }

    public static void publishProtocol(String version) {
        currentVersion = version;
    }

    /** The version the user of this token agreed to, or null. */
    public static String agreedVersion(String token) {
        return agreedVersions.get(token == null ? "" : token);
    }

    private static String user(CloudServer.Request r) {
        String token = r.headers.get("ocloud-token");
        return token == null ? "" : token;
    }

    private static JsonObject body(CloudServer.Request r) {
        String text = r.text();
        return text == null || text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject parse(String text) {
        return text == null || text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    /** Records the user's agreement operation; an unknown operation is refused (the request fails). */
    private static JsonObject operate(String user, JsonObject req) {
        String type = req.has("operateType") ? req.get("operateType").getAsString() : "";
        if ("AGREE".equals(type) || "AUTO_AGREE".equals(type) || "UPGRADE_AGREE".equals(type)) {
            agreedVersions.put(user, currentVersion);
        } else if ("CANCEL".equals(type)) {
            agreedVersions.remove(user);
        } else if (!"UPGRADE_DISAGREE".equals(type)) {
            throw new IllegalStateException("unknown operateType " + type);
        }
        JsonObject data = new JsonObject();
        data.addProperty("result", "success");
        data.addProperty("protocolVersion", currentVersion);
        return data;
    }

    private static JsonObject checkSign(String user) {
        String agreed = agreedVersions.get(user);
        JsonObject data = new JsonObject();
        data.addProperty("needSign", agreed != null && !agreed.equals(currentVersion));
        data.addProperty("protocolVersion", currentVersion);
        data.add("notice", notice());
        return data;
    }

    private static JsonObject notice() {
        JsonObject link = new JsonObject();
        link.addProperty("linkText", "Cloud User Agreement " + currentVersion);
        link.addProperty("linkUrl", CloudServer.get().baseUrl() + "/protocol/page/" + currentVersion);
        com.google.gson.JsonArray links = new com.google.gson.JsonArray();
        links.add(link);
        JsonObject content = new JsonObject();
        content.addProperty("contentText", "The Cloud User Agreement has changed to version " + currentVersion + ". Read ");
        content.add("links", links);
        JsonObject button = new JsonObject();
        button.addProperty("buttonAgree", "Agree");
        button.addProperty("buttonDisAgree", "Disagree");
        JsonObject notice = new JsonObject();
        notice.addProperty("title", "User Agreement update");
        notice.add("content", content);
        notice.add("button", button);
        return notice;
    }

    private static CloudServer.Response ok(JsonObject data) {
        JsonObject res = new JsonObject();
        res.addProperty("code", 0);
        res.add("data", data);
        return CloudServer.Response.json(res.toString());
    }

    /** The message channel switches last saved for this token, empty if none. */
    public static Map<String, Boolean> messageSwitches(String token) {
        Map<String, Boolean> saved = messageSwitches.get(token == null ? "" : token);
        return saved == null ? new java.util.HashMap<>() : saved;
    }

    private static JsonObject saveMessageSwitches(String user, String text) {
        if (text == null || !text.trim().startsWith("[")) {
            throw new IllegalArgumentException("switch list expected");
        }
        Map<String, Boolean> saved = new ConcurrentHashMap<>();
        for (com.google.gson.JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
            JsonObject bean = e.getAsJsonObject();
            saved.put(bean.get("category").getAsString(), bean.get("switchStatus").getAsBoolean());
        }
        messageSwitches.put(user, saved);
        return new JsonObject();
    }
}
