// Stand-in for the sync SDK's object storage and space servers (/oos/io/v1/*, /oos/space/v1/*): keeps
// the uploaded files by object id, the space granted to the user, and answers exists/apply/release from them;
// also the kit's logout and offline reports (kept).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public final class CloudKitIOHandlers {

    /** The user's cloud space in bytes. */
    static long totalSpace = 5L * 1024 * 1024 * 1024;
    static long usedSpace;

    static final Map<String, byte[]> OBJECTS = new LinkedHashMap<>();
    static final Map<String, String> OBJECT_BY_MD5 = new LinkedHashMap<>();
    /** Object ids whose space the user was granted. */
    static final Set<String> GRANTED = new HashSet<>();
    private static final AtomicLong IDS = new AtomicLong(1);

    private CloudKitIOHandlers() {
    }

    public static void install(CloudServer s) {
        s.route("/oos/io/v1/", CloudKitIOHandlers::io);
        s.route("/oos/space/v1/", CloudKitIOHandlers::space);
        s.route("/basic/unicorn/sdk/v1/logout", r -> ok(new JsonObject()));
        s.route("/basic/unicorn/sdk/v1/offlineReport", CloudKitIOHandlers::offlineReport);
    }

    /** /oos/io/v1/{module}/{dataType}/upload | download/{id} | thumb/{id} */
    private static synchronized CloudServer.Response io(CloudServer.Request r) throws Exception {
        String[] parts = r.path.substring("/oos/io/v1/".length()).split("/");
        String action = parts.length > 2 ? parts[2] : "";
        if ("upload".equals(action)) {
            String md5 = md5(r.body);
            String declared = r.headers.get("cloud-kit-file-md5");
            if (declared == null || !declared.equalsIgnoreCase(md5)) {
                return CloudServer.Response.json(412, "{\"code\":412,\"errmsg\":\"md5 not match\"}");
            }
            String id = OBJECT_BY_MD5.get(md5);
            if (id == null) {
                id = "oos" + IDS.getAndIncrement();
                OBJECTS.put(id, r.body);
                OBJECT_BY_MD5.put(md5, id);
            }
            String spaceId = r.headers.getOrDefault("cloud-kit-space-id", "");
            JsonObject data = new JsonObject();
            data.addProperty("md5", md5);
            data.addProperty("size", r.body.length);
            data.addProperty("oosId", id);
            data.addProperty("checkPayload", spaceId.isEmpty() ? "" : payload(id, spaceId));
            return ok(data);
        }
        if (("download".equals(action) || "thumb".equals(action)) && parts.length > 3) {
            byte[] body = OBJECTS.get(parts[3]);
            if (body == null) {
                return CloudServer.Response.json(404, "{\"code\":404,\"errmsg\":\"no object\"}");
            }
            return CloudServer.Response.bytes("application/octet-stream", body).header("CLOUD-KIT-FILE-MD5", md5(body));
        }
        return CloudServer.Response.json(404, "{\"code\":404,\"errmsg\":\"no io action " + action + "\"}");
    }

    /** /oos/space/v1/{module}/{dataType}/fileExist | applySpace | releaseSpace */
    private static synchronized CloudServer.Response space(CloudServer.Request r) throws Exception {
        String[] parts = r.path.substring("/oos/space/v1/".length()).split("/");
        String action = parts.length > 2 ? parts[2] : "";
        JsonElement body = JsonParser.parseString(r.text().isEmpty() ? "{}" : r.text());
        if ("fileExist".equals(action)) {
            JsonArray exists = new JsonArray();
            JsonArray newFiles = new JsonArray();
            for (JsonElement e : array(body.getAsJsonObject(), "files")) {
                JsonObject f = e.getAsJsonObject();
                String md5 = str(f, "md5");
                String id = OBJECT_BY_MD5.get(md5);
                if (id != null && OBJECTS.get(id).length == f.get("size").getAsLong()) {
                    JsonObject x = f.deepCopy();
                    x.addProperty("oosId", id);
                    x.addProperty("needApplySpace", !GRANTED.contains(id));
                    exists.add(x);
                } else {
                    JsonObject n = f.deepCopy();
                    n.addProperty("transparent", "t_" + md5);
                    newFiles.add(n);
                }
            }
            JsonObject data = new JsonObject();
            data.add("cloudFileExists", exists);
            data.add("newFiles", newFiles);
            return ok(data);
        }
        if ("applySpace".equals(action)) {
            JsonObject req = body.getAsJsonObject();
            long need = req.has("needSpace") ? req.get("needSpace").getAsLong() : 0;
            JsonObject apply = new JsonObject();
            JsonObject data = new JsonObject();
            data.add("spaceApply", apply);
            if (usedSpace + need > totalSpace) {
                apply.addProperty("applyResult", false);
                return ok(data);
            }
            usedSpace += need;
            String applyId = "apply" + IDS.getAndIncrement();
            apply.addProperty("applyResult", true);
            apply.addProperty("applyId", applyId);
            JsonArray granted = new JsonArray();
            for (JsonElement e : array(req, "existFiles")) {
                JsonObject f = e.getAsJsonObject().deepCopy();
                GRANTED.add(str(f, "oosId"));
                f.addProperty("checkPayload", payload(str(f, "oosId"), applyId));
                f.addProperty("needApplySpace", false);
                granted.add(f);
            }
            data.add("applySucFiles", granted);
            data.add("newFiles", array(req, "newFiles"));
            data.addProperty("userRoute", "route_" + parts[0]);
            data.addProperty("velviVikId", "rule_" + applyId);
            return ok(data);
        }
        if ("releaseSpace".equals(action)) {
            for (JsonElement e : body.getAsJsonArray()) {
                String id = e.getAsString();
                if (GRANTED.remove(id) && OBJECTS.containsKey(id)) {
                    usedSpace = Math.max(0, usedSpace - OBJECTS.get(id).length);
                }
            }
            return ok(new JsonObject());
        }
        return CloudServer.Response.json(404, "{\"code\":404,\"errmsg\":\"no space action " + action + "\"}");
    }

    /** Offline operations the kit reported, as "recordType/dataType/offlineRecordId". */
    static final java.util.List<String> OFFLINE_REPORTS = new java.util.ArrayList<>();

    private static synchronized CloudServer.Response offlineReport(CloudServer.Request r) {
        OFFLINE_REPORTS.add(r.param("recordType") + "/" + r.param("dataType") + "/" + r.param("offlineRecordId"));
        return ok(new JsonObject());
    }

    private static CloudServer.Response ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("errmsg", "");
        o.add("data", data);
        return CloudServer.Response.json(o.toString());
    }

    private static JsonArray array(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String payload(String id, String spaceId) throws Exception {
        return md5((id + ":" + spaceId).getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
