// Stand-in for the sync modules' servers (the old per-module sync): the contacts that each account backs up
// (contact/v3/backup.json keeps the records by id), a back point after every backup that changed them (gid, count,
// times, with a copy of the records), and the contacts timeline: list the back points, make one the account's
// current contacts again (timeline_recovery), delete one (timeline_del); the phone's recovery (contact/v3/recovery.json)
// hands out the account's current contacts. All kept in memory from the requests.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SyncModuleHandlers {

    static final class BackPoint {
        final String gid;
        final long createTime;
        long updateTime;
        final Map<String, JsonObject> records;

        BackPoint(String gid, long time, Map<String, JsonObject> records) {
            this.gid = gid;
            this.createTime = time;
            this.updateTime = time;
            this.records = records;
        }
    }

    static final class Contacts {
        final Map<String, JsonObject> records = new LinkedHashMap<>();
        final List<BackPoint> points = new ArrayList<>();
    }

    /** user -> the account's contacts and back points */
    private final Map<String, Contacts> users = new LinkedHashMap<>();
    private long ids;
    private static final SyncModuleHandlers INSTANCE = new SyncModuleHandlers();

    /** Another phone of the account (known by its token) backs these contacts up: a back point when they change. */
    public static void backUp(String user, JsonObject... records) {
        JsonObject body = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonObject r : records) list.add(r);
        body.add("backup", list);
        synchronized (INSTANCE) {
            INSTANCE.backup(INSTANCE.of(user), body);
        }
    }

    public static void install(CloudServer s) {
        SyncModuleHandlers h = INSTANCE;
        s.route("/contact/", r -> ConfigHandlers.envelope(r, text -> {
            synchronized (h) {
                return h.contact(r.path, AlbumHandlers.user(r), text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject());
            }
        }));
        s.route("/contact/v3/recovery.json", h::recovery);
    }

    /**
     * The contact module's recovery (contact/v3/recovery.json, plain JSON): the account's current contacts, each as
     * an add, on one final page, with the server time as the new anchor; answered with the sync servers' success code.
     */
    private synchronized CloudServer.Response recovery(CloudServer.Request r) {
        JsonArray items = new JsonArray();
        for (Map.Entry<String, JsonObject> e : of(AlbumHandlers.user(r)).records.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("cmd", "add");
            item.add("itemId", e.getValue().get("itemId"));
            item.addProperty("globalId", e.getKey());
            item.add("data", e.getValue().deepCopy());
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("final", true);
        data.addProperty("sessionId", "");
        data.addProperty("last", System.currentTimeMillis());
        data.add("items", items);
        return SyncHandlers.code(SyncHandlers.CODE_OK, data);
    }

    private Contacts of(String user) {
        return users.computeIfAbsent(user, u -> new Contacts());
    }

    JsonElement contact(String path, String user, JsonObject body) {
        Contacts c = of(user);
        switch (path) {
            case "/contact/v3/backup.json":
                return backup(c, body);
            case "/contact/v4/timeline_list": {
                JsonArray list = new JsonArray();
                for (int i = c.points.size() - 1; i >= 0; i--) list.add(point(c.points.get(i)));
                return list;
            }
            case "/contact/v4/timeline_recovery": {
                BackPoint p = find(c, body);
                c.records.clear();
                c.records.putAll(copy(p.records));
                p.updateTime = System.currentTimeMillis();
                return null;
            }
            case "/contact/v4/timeline_del":
                c.points.remove(find(c, body));
                return null;
            default:
                throw new IllegalArgumentException("no contact call " + path);
        }
    }

    /**
     * Keeps every record of the request (any object with an itemId, in any array of the body) under its globalId,
     * giving new ones an id; a record marked deleted is dropped. Answers the ids and, when the contacts changed,
     * files a back point.
     */
    private JsonElement backup(Contacts c, JsonObject body) {
        boolean changed = false;
        JsonArray saved = new JsonArray();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                if (!item.isJsonObject() || !item.getAsJsonObject().has("itemId")) continue;
                JsonObject record = item.getAsJsonObject().deepCopy();
                String gid = AlbumHandlers.str(record, "globalId");
                if (gid == null || gid.isEmpty()) {
                    gid = "c" + (++ids);
                    record.addProperty("globalId", gid);
                }
                if (isDeleted(record)) {
                    changed |= c.records.remove(gid) != null;
                } else {
                    changed |= !record.equals(c.records.put(gid, record));
                }
                JsonObject id = new JsonObject();
                id.add("itemId", record.get("itemId"));
                id.addProperty("globalId", gid);
                saved.add(id);
            }
        }
        long now = System.currentTimeMillis();
        if (changed) c.points.add(new BackPoint("p" + (++ids), now, copy(c.records)));
        JsonObject data = new JsonObject();
        data.addProperty("serverTime", now);
        data.addProperty("code", 200);
        data.addProperty("errmsg", "");
        data.addProperty("failIds", "");
        data.addProperty("newItem", saved.size());
        data.addProperty("last", now);
        data.add("matchIds", saved);
        return data;
    }

    private static boolean isDeleted(JsonObject record) {
        for (String k : new String[] {"operation", "operatorType", "status"}) {
            String v = AlbumHandlers.str(record, k);
            if ("delete".equalsIgnoreCase(v) || "deleted".equalsIgnoreCase(v)) return true;
        }
        return false;
    }

    private static BackPoint find(Contacts c, JsonObject body) {
        String gid = AlbumHandlers.str(body, "gid");
        for (BackPoint p : c.points) {
            if (p.gid.equals(gid)) return p;
        }
        throw new IllegalArgumentException("no back point " + gid);
    }

    private static JsonObject point(BackPoint p) {
        JsonObject o = new JsonObject();
        o.addProperty("gid", p.gid);
        o.addProperty("num", p.records.size());
        o.addProperty("createTime", p.createTime);
        o.addProperty("updateTime", p.updateTime);
        return o;
    }

    private static Map<String, JsonObject> copy(Map<String, JsonObject> records) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        records.forEach((k, v) -> out.put(k, v.deepCopy()));
        return out;
    }
}
