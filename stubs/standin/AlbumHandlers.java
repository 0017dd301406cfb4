// Stand-in for the shared-album (atlas) cloud service: albums, their photos, members and invites, kept in memory
// per user and answered from what the requests put there. An album's owner carries the account's name, which the
// account centre stand-in gives for the owner's token.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AlbumHandlers {
    static final int MAX_MEMBER = 20;
    static final int CODE_MEMBER_FULL = 360301;
    static final int CODE_NO_ATLAS = 360101;
    static final int CODE_NOT_ALLOWED = 360102;

    static final class Atlas {
        final String id;
        String name;
        final String owner;
        final long createTime = System.currentTimeMillis();
        final Map<String, Integer> members = new LinkedHashMap<>();
        final Map<String, JsonObject> items = new LinkedHashMap<>();
        final List<JsonObject> invites = new ArrayList<>();

        Atlas(String id, String name, String owner) {
            this.id = id;
            this.name = name;
            this.owner = owner;
            members.put(owner, 1);
        }
    }

    private final Map<String, Atlas> atlases = new LinkedHashMap<>();

    public static void install(CloudServer s) {
        AlbumHandlers h = new AlbumHandlers();
        s.route("/share-atlas/v1/", r -> {
            synchronized (h) {
                return h.handle(r);
            }
        });
    }

    /** The signed-in user the request comes from (its token), else one local user. */
    static String user(CloudServer.Request r) {
        for (String k : new String[] {"ocloud-token", "authorization"}) {
            String v = r.headers.get(k);
            if (v != null && !v.isEmpty()) return v;
        }
        return "local-user";
    }

    static CloudServer.Response ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("errmsg", "");
        o.add("data", data);
        return CloudServer.Response.json(o.toString());
    }

    static CloudServer.Response fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("errmsg", msg);
        return CloudServer.Response.json(o.toString());
    }

    JsonObject atlasJson(Atlas a, String user) {
        JsonObject o = new JsonObject();
        o.addProperty("atlasId", a.id);
        o.addProperty("atlasName", a.name);
        JsonObject owner = new JsonObject();
        owner.addProperty("userId", a.owner);
        owner.addProperty("userName", com.heytap.usercenter.AccountCenterProvider.accountNameOf(a.owner));
        o.add("owner", owner);
        o.addProperty("master", a.owner.equals(user));
        int images = 0;
        int videos = 0;
        JsonObject cover = null;
        for (JsonObject item : a.items.values()) {
            if (item.has("type") && item.get("type").getAsInt() == 2) videos++; else images++;
            cover = item;
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("1", images);
        counts.addProperty("2", videos);
        o.add("counts", counts);
        o.addProperty("allCount", images + videos);
        if (cover != null) o.add("coverFile", cover);
        return o;
    }

    CloudServer.Response handle(CloudServer.Request r) {
        String op = r.path.substring("/share-atlas/v1/".length());
        JsonObject body = r.body.length == 0 ? new JsonObject() : JsonParser.parseString(r.text()).getAsJsonObject();
        String user = user(r);
        if (op.equals("atlas/create")) {
            String name = str(body, "atlasName");
            Atlas a = new Atlas(UUID.randomUUID().toString(), name, user);
            atlases.put(a.id, a);
            JsonObject data = new JsonObject();
            data.add("atlas", atlasJson(a, user));
            return ok(data);
        }
        if (op.equals("atlas/list")) {
            List<Atlas> mine = new ArrayList<>();
            for (Atlas a : atlases.values()) if (a.members.containsKey(user)) mine.add(a);
            int size = body.has("pageSize") && body.get("pageSize").getAsInt() > 0 ? body.get("pageSize").getAsInt() : 20;
            int index = body.has("index") ? body.get("index").getAsInt() : 0;
            JsonArray page = new JsonArray();
            for (int i = index; i < Math.min(mine.size(), index + size); i++) page.add(atlasJson(mine.get(i), user));
            JsonObject data = new JsonObject();
            data.add("atlas", page);
            data.addProperty("count", mine.size());
            data.addProperty("index", index + page.size());
            data.addProperty("pageSize", size);
            data.addProperty("pageSession", "");
            data.addProperty("complete", index + page.size() >= mine.size());
            return ok(data);
        }
        if (op.equals("remind") || op.equals("msg/new")) {
            int pending = 0;
            for (Atlas a : atlases.values()) {
                for (JsonObject inv : a.invites) {
                    if (user.equals(inv.getAsJsonObject("invitee").get("phone").getAsString()) && inv.get("status").getAsInt() == 1) pending++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("inviteMsgCount", pending);
            data.addProperty(op.equals("remind") ? "hasNew" : "isHasNew", false);
            return ok(data);
        }
        if (op.startsWith("invite/")) {
            return handleInviteAnswer(op, body, user);
        }
        if (op.equals("activity/list")) {
            JsonArray msgs = new JsonArray();
            JsonArray ids = new JsonArray();
            for (Atlas a : atlases.values()) {
                if (a.members.containsKey(user)) ids.add(a.id);
                for (JsonObject inv : a.invites) {
                    if (user.equals(inv.getAsJsonObject("invitee").get("phone").getAsString()) && inv.get("status").getAsInt() == 1) msgs.add(inv);
                }
            }
            JsonObject data = new JsonObject();
            data.add("msgs", msgs);
            data.add("atlasIds", ids);
            data.add("activities", new JsonArray());
            return ok(data);
        }
        if (op.equals("activity/readLast") || op.equals("gallery/version") || op.equals("push/init") || op.equals("apk/check") || op.equals("share/wx")) {
            JsonObject data = new JsonObject();
            data.addProperty("isFlag", true);
            return ok(data);
        }
        Atlas a = atlases.get(str(body, "atlasId"));
        if (a == null || !a.members.containsKey(user) && !op.equals("invite/list")) {
            return fail(CODE_NO_ATLAS, "no such shared album");
        }
        switch (op) {
            case "atlas/update": {
                boolean allowed = a.owner.equals(user);
                if (allowed) a.name = str(body, "atlasName");
                JsonObject data = new JsonObject();
                data.addProperty("isFlag", allowed);
                data.addProperty("atlasId", a.id);
                return ok(data);
            }
            case "atlas/delete": {
                if (!a.owner.equals(user)) return fail(CODE_NOT_ALLOWED, "only the owner deletes an album");
                atlases.remove(a.id);
                return ok(atlasJson(a, user));
            }
            case "atlas/quit": {
                boolean allowed = !a.owner.equals(user);
                if (allowed) a.members.remove(user);
                JsonObject data = new JsonObject();
                data.addProperty("isFlag", allowed);
                data.addProperty("atlasId", a.id);
                return ok(data);
            }
            case "item/list": {
                JsonArray items = new JsonArray();
                for (JsonObject item : a.items.values()) items.add(item);
                JsonObject data = new JsonObject();
                data.add("items", items);
                data.addProperty("allCount", items.size());
                data.addProperty("index", items.size());
                data.addProperty("complete", true);
                return ok(data);
            }
            case "item/add": {
                JsonObject matchIds = new JsonObject();
                if (body.has("addItems")) {
                    for (JsonElement e : body.getAsJsonArray("addItems")) {
                        JsonObject item = e.getAsJsonObject().deepCopy();
                        String localId = str(item, "itemId");
                        String globalId = UUID.randomUUID().toString();
                        item.addProperty("globalId", globalId);
                        item.addProperty("itemId", globalId);
                        item.addProperty("userId", user);
                        item.addProperty("atlasId", a.id);
                        a.items.put(globalId, item);
                        if (localId != null) matchIds.addProperty(localId, globalId);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("failIds", new JsonArray());
                data.add("matchIds", matchIds);
                return ok(data);
            }
            case "item/delete": {
                JsonArray authFails = new JsonArray();
                JsonArray failIds = new JsonArray();
                if (body.has("delGids")) {
                    for (JsonElement e : body.getAsJsonArray("delGids")) {
                        JsonObject item = a.items.get(e.getAsString());
                        if (item == null) failIds.add(e);
                        else if (!a.owner.equals(user) && !user.equals(str(item, "userId"))) authFails.add(e);
                        else a.items.remove(e.getAsString());
                    }
                }
                JsonObject data = new JsonObject();
                data.add("authFails", authFails);
                data.add("failIds", failIds);
                return ok(data);
            }
            case "member/list": {
                JsonArray members = new JsonArray();
                for (Map.Entry<String, Integer> m : a.members.entrySet()) {
                    JsonObject member = new JsonObject();
                    JsonObject u = new JsonObject();
                    u.addProperty("userId", m.getKey());
                    member.add("user", u);
                    member.addProperty("role", m.getValue());
                    members.add(member);
                }
                JsonObject data = new JsonObject();
                data.addProperty("atlasId", a.id);
                data.add("members", members);
                return ok(data);
            }
            case "invitee/add": {
                int pending = 0;
                for (JsonObject inv : a.invites) if (inv.get("status").getAsInt() == 1) pending++;
                JsonArray phones = body.has("phones") ? body.getAsJsonArray("phones") : new JsonArray();
                if (a.members.size() + pending + phones.size() > MAX_MEMBER) {
                    return fail(CODE_MEMBER_FULL, "the album has as many members as it may");
                }
                JsonArray invalids = new JsonArray();
                JsonArray already = new JsonArray();
                String self = null;
                for (JsonElement e : phones) {
                    String phone = e.getAsString();
                    if (phone.isEmpty()) { invalids.add(e); continue; }
                    if (phone.equals(user)) { self = phone; continue; }
                    if (a.members.containsKey(phone)) { already.add(e); continue; }
                    JsonObject inv = new JsonObject();
                    JsonObject inviter = new JsonObject();
                    inviter.addProperty("userId", user);
                    JsonObject invitee = new JsonObject();
                    invitee.addProperty("phone", phone);
                    invitee.addProperty("realPhone", phone);
                    inv.add("inviter", inviter);
                    inv.add("invitee", invitee);
                    inv.addProperty("atlasId", a.id);
                    inv.addProperty("atlasName", a.name);
                    inv.addProperty("status", 1);
                    inv.addProperty("inviteTime", System.currentTimeMillis());
                    a.invites.add(inv);
                }
                JsonObject data = new JsonObject();
                data.add("fails", new JsonArray());
                data.add("invalids", invalids);
                data.add("members", already);
                data.addProperty("self", self);
                return ok(data);
            }
            case "invitee/cancel": {
                JsonArray fails = new JsonArray();
                for (JsonElement e : body.has("phones") ? body.getAsJsonArray("phones") : new JsonArray()) {
                    boolean found = a.invites.removeIf(inv -> e.getAsString().equals(inv.getAsJsonObject("invitee").get("phone").getAsString())
                            && inv.get("status").getAsInt() == 1);
                    if (!found) fails.add(e);
                }
                JsonObject data = new JsonObject();
                data.add("fails", fails);
                return ok(data);
            }
            case "invitee/delete": {
                JsonArray fails = new JsonArray();
                for (JsonElement e : body.has("userIds") ? body.getAsJsonArray("userIds") : new JsonArray()) {
                    String id = e.getAsString();
                    if (!a.owner.equals(user) || id.equals(a.owner) || a.members.remove(id) == null) fails.add(e);
                }
                JsonObject data = new JsonObject();
                data.add("fails", fails);
                return ok(data);
            }
            case "invite/list": {
                JsonArray msgs = new JsonArray();
                for (JsonObject inv : a.invites) msgs.add(inv);
                JsonObject data = new JsonObject();
                data.addProperty("atlasId", a.id);
                data.add("inviteMsgs", msgs);
                return ok(data);
            }
            default:
                return fail(404, "unknown album call " + op);
        }
    }

    /** An invitee takes up (status 2, joins as member) or refuses (status 3) a pending invite. */
    private CloudServer.Response handleInviteAnswer(String op, JsonObject body, String user) {
        Atlas a = atlases.get(str(body, "atlasId"));
        if (op.equals("invite/list")) {
            JsonArray msgs = new JsonArray();
            for (Atlas atlas : atlases.values()) {
                if (a != null && atlas != a) continue;
                for (JsonObject inv : atlas.invites) {
                    if (atlas.members.containsKey(user) || user.equals(inv.getAsJsonObject("invitee").get("phone").getAsString())) msgs.add(inv);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("atlasId", a == null ? null : a.id);
            data.add("inviteMsgs", msgs);
            return ok(data);
        }
        if (a == null) return fail(CODE_NO_ATLAS, "no such shared album");
        boolean accept = op.equals("invite/accept");
        boolean done = false;
        for (JsonObject inv : a.invites) {
            if (user.equals(inv.getAsJsonObject("invitee").get("phone").getAsString()) && inv.get("status").getAsInt() == 1) {
                if (accept && a.members.size() >= MAX_MEMBER) {
                    inv.addProperty("status", 5);
                    return fail(CODE_MEMBER_FULL, "the album has as many members as it may");
                }
                inv.addProperty("status", accept ? 2 : 3);
                if (accept) a.members.put(user, 2);
                done = true;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("flag", done);
        return ok(data);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
