// Stand-in for the cloud kit's metadata sync service: keeps each user's metadata records per data type, module and
// zone with a version counter, and answers backup, recovery (full and incremental pages), count, get, query, sync end,
// sys version reports and metadata database reports from what it holds.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MetaDataHandlers {
    static final int PAGE = 50;

    static final class Zone {
        long version;
        final Map<String, JsonObject> records = new LinkedHashMap<>();

        List<JsonObject> after(long version, boolean liveOnly) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : records.values()) {
                if (o.get("sysVersion").getAsLong() > version && !(liveOnly && deleted(o))) out.add(o);
            }
            out.sort((a, b) -> Long.compare(a.get("sysVersion").getAsLong(), b.get("sysVersion").getAsLong()));
            return out;
        }

        int live() {
            return after(0, true).size();
        }
    }

    /** user|dataType|module|zone -> zone */
    private final Map<String, Zone> zones = new HashMap<>();
    /** reported metadata databases: file id -> bytes */
    final Map<String, byte[]> reportedDbs = new HashMap<>();
    private long ids;

    public static void install(CloudServer s) {
        MetaDataHandlers h = new MetaDataHandlers();
        s.route("/metadata/", r -> {
            synchronized (h) {
                return h.handle(r);
            }
        });
    }

    static boolean deleted(JsonObject o) {
        return o.has("operatorType") && "delete".equals(o.get("operatorType").getAsString());
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    /** Path: /metadata/{module}/v1/{dataType}/{action} */
    CloudServer.Response handle(CloudServer.Request r) throws Exception {
        String[] p = r.path.split("/");
        if (p.length != 6) return AlbumHandlers.fail(404, "no route " + r.path);
        String module = p[2];
        String dataType = p[4];
        String action = p[5];
        if ("reportMetaDb".equals(action)) return reportMetaDb(r);
        JsonObject body = JsonParser.parseString(r.text()).getAsJsonObject();
        Zone z = zones.computeIfAbsent(AlbumHandlers.user(r) + "|" + dataType + "|" + module + "|" + str(body, "zone"), k -> new Zone());
        switch (action) {
            case "backup":
                return AlbumHandlers.ok(backup(z, body));
            case "recovery":
                return AlbumHandlers.ok(recovery(z, body));
            case "count":
                return AlbumHandlers.ok(new JsonPrimitive(z.live()));
            case "get": {
                Set<String> wanted = new HashSet<>();
                if (body.has("recordIds")) body.getAsJsonArray("recordIds").forEach(e -> wanted.add(e.getAsString()));
                JsonArray out = new JsonArray();
                for (JsonObject o : z.after(0, true)) {
                    if (wanted.contains(str(o, "sysRecordId")) || wanted.contains(str(o, "sysUniqueId"))) out.add(o);
                }
                return AlbumHandlers.ok(records(out));
            }
            case "query": {
                JsonArray out = new JsonArray();
                int offset = (int) num(body, "offset");
                long limit = num(body, "limit") > 0 ? num(body, "limit") : PAGE;
                for (JsonObject o : z.after(0, true)) {
                    if (!str(body, "sysRecordType").isEmpty() && !str(body, "sysRecordType").equals(str(o, "sysRecordType"))) continue;
                    if (offset-- > 0) continue;
                    if (out.size() < limit) out.add(o);
                }
                return AlbumHandlers.ok(records(out));
            }
            case "syncEnd": {
                JsonObject o = new JsonObject();
                o.addProperty("needReportDetail", num(body, "sysVersion") != z.version);
                return AlbumHandlers.ok(o);
            }
            case "reportSysVersion":
                return AlbumHandlers.ok(new JsonPrimitive(reportSysVersion(z, module, body).toString()));
            default:
                return AlbumHandlers.fail(404, "no route " + r.path);
        }
    }

    private static JsonObject records(JsonArray records) {
        JsonObject o = new JsonObject();
        o.add("records", records);
        return o;
    }

    /**
     * Saves each record under its id (a new one for a new unique id) with the next version; a record that names a
     * version other than the one held was changed elsewhere meanwhile and is refused.
     */
    private JsonObject backup(Zone z, JsonObject body) {
        JsonArray success = new JsonArray();
        JsonArray error = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("records")) {
            JsonObject rec = e.getAsJsonObject().deepCopy();
            String id = str(rec, "sysRecordId");
            if (id.isEmpty()) {
                for (JsonObject o : z.records.values()) {
                    if (!str(rec, "sysUniqueId").isEmpty() && str(rec, "sysUniqueId").equals(str(o, "sysUniqueId"))) id = str(o, "sysRecordId");
                }
            }
            JsonObject held = z.records.get(id);
            if (held != null && num(rec, "sysVersion") != 0 && num(rec, "sysVersion") != num(held, "sysVersion")) {
                error.add(rec);
                continue;
            }
            if (id.isEmpty()) id = "rec-" + (++ids);
            long now = System.currentTimeMillis();
            rec.addProperty("sysRecordId", id);
            rec.addProperty("sysVersion", ++z.version);
            rec.addProperty("sysCreateTime", held == null ? now : num(held, "sysCreateTime"));
            rec.addProperty("sysUpdateTime", now);
            z.records.put(id, rec);
            success.add(rec);
        }
        JsonObject o = new JsonObject();
        o.add("successData", success);
        o.add("errorData", error);
        return o;
    }

    /**
     * One page after the version the device holds (incremental, with deletions) or after the cursor of a full
     * recovery (live records only).
     */
    private JsonObject recovery(Zone z, JsonObject body) {
        boolean full = body.has("isFullRecovery") && body.get("isFullRecovery").getAsBoolean();
        String cursor = str(body, "transparent");
        long after = full ? (cursor.isEmpty() ? 0 : Long.parseLong(cursor)) : num(body, "sysVersion");
        List<JsonObject> all = z.after(after, full);
        List<JsonObject> page = all.subList(0, Math.min(PAGE, all.size()));
        boolean hasMore = all.size() > page.size();
        long last = page.isEmpty() ? z.version : num(page.get(page.size() - 1), "sysVersion");
        JsonArray records = new JsonArray();
        page.forEach(records::add);
        JsonObject o = new JsonObject();
        o.add("records", records);
        o.addProperty("sysVersion", hasMore ? last : z.version);
        o.addProperty("hasMore", hasMore);
        o.addProperty("totalCount", all.size());
        o.addProperty("remainderCount", all.size() - page.size());
        o.addProperty("transparent", full && hasMore ? String.valueOf(last) : "");
        return o;
    }

    /**
     * A device ahead of the server must sync all again; a business total that differs from the records held needs a
     * repair, and the device's metadata database is asked for unless it has reported one.
     */
    private JsonObject reportSysVersion(Zone z, String module, JsonObject body) {
        long bizTotal = num(body, "bizTotalCount");
        boolean repair = bizTotal >= 0 && bizTotal != z.live();
        boolean reportDb = repair && str(body, "reportDbFileId").isEmpty();
        JsonObject o = new JsonObject();
        o.addProperty("needSyncAll", num(body, "sysVersion") > z.version);
        o.addProperty("needRepairData", repair);
        o.addProperty("needReportDb", reportDb);
        if (reportDb) o.addProperty("reportDbId", "report-" + module + "-" + (++ids));
        return o;
    }

    /** Keeps the uploaded database (the multipart part named db) and answers its file id. */
    private CloudServer.Response reportMetaDb(CloudServer.Request r) {
        String type = r.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) return AlbumHandlers.fail(400, "no multipart");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(b + 9))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.substring(0, end).contains("name=\"db\"")) continue;
            String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            String fileId = "dbfile-" + (++ids);
            reportedDbs.put(fileId, content.getBytes(StandardCharsets.ISO_8859_1));
            return AlbumHandlers.ok(new JsonPrimitive(fileId));
        }
        return AlbumHandlers.fail(400, "no db part");
    }
}
