// Stand-in for the sync cloud service: the devices of each account, the sync switches they report, which devices
// have a switch on, turning the cloud off on a device, and the switch guide (the switches on on the account's other
// devices and off on this one); all kept in memory from the requests.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SyncHandlers {
    static final int CODE_OK = 100000;

    static final class Device {
        final String sn;
        String model = "";
        long lastSyncTime;
        final Map<String, Integer> switches = new LinkedHashMap<>();
        final Map<String, Long> switchTimes = new LinkedHashMap<>();

        Device(String sn) {
            this.sn = sn;
        }
    }

    /** user -> device SN -> device */
    private final Map<String, Map<String, Device>> users = new LinkedHashMap<>();

    public static void install(CloudServer s) {
        SyncHandlers h = new SyncHandlers();
        CloudServer.Handler sync = r -> {
            synchronized (h) {
                return h.handle(r);
            }
        };
        s.route("/device/v1/", sync);
        s.route("/switch/", sync);
        // The switch guide: the switches this account has on on its other devices and not on this one.
        s.route("/operate-resource/v1/fetchSwitch", r -> ConfigHandlers.envelope(r, text -> {
            synchronized (h) {
                return h.guideSwitches(r, JsonParser.parseString(text).getAsJsonObject());
            }
        }));
        // The account's safety check before a sync switch opens: a signed-in account (one that sends a token) passes.
        s.route("/account/v1/isVerifiedPass", r -> ConfigHandlers.envelope(r, text -> {
            JsonObject o = new JsonObject();
            o.addProperty("isPassed", !"local-user".equals(AlbumHandlers.user(r)));
            return o;
        }));
    }

    static String device(CloudServer.Request r, JsonObject body) {
        for (String k : new String[] {"ocloud-duid", "ocloud-ouid", "cloud-kit-imei"}) {
            String v = r.headers.get(k);
            if (v != null && !v.isEmpty()) return v;
        }
        String sn = AlbumHandlers.str(body, "deviceSN");
        return sn == null ? "local-device" : sn;
    }

    private Device deviceOf(String user, String sn, CloudServer.Request r) {
        Device d = users.computeIfAbsent(user, u -> new LinkedHashMap<>()).computeIfAbsent(sn, Device::new);
        String model = r.headers.get("ocloud-model");
        if (model != null && !model.isEmpty()) d.model = URLDecoder.decode(model, StandardCharsets.UTF_8);
        return d;
    }

    CloudServer.Response handle(CloudServer.Request r) throws Exception {
        if (r.path.startsWith("/switch/v4/")) {
            return ConfigHandlers.envelope(r, text -> {
                synchronized (this) {
                    handle(r, JsonParser.parseString(text).getAsJsonObject());
                }
                return new JsonObject();
            });
        }
        return handle(r, r.body.length == 0 ? new JsonObject() : JsonParser.parseString(r.text()).getAsJsonObject());
    }

    CloudServer.Response handle(CloudServer.Request r, JsonObject body) {
        String user = AlbumHandlers.user(r);
        // The cloud kit inside the app signs its calls with its own token header.
        String kitToken = r.headers.get("cloud-kit-token");
        if ("local-user".equals(user) && kitToken != null && !kitToken.isEmpty()) user = kitToken;
        String sn = device(r, body);
        Device me = deviceOf(user, sn, r);
        Map<String, Device> devices = users.get(user);
        switch (r.path) {
            case "/device/v1/getMultiDevices": {
                JsonArray list = new JsonArray();
                for (Device d : devices.values()) list.add(deviceJson(d, d == me));
                return code(CODE_OK, list);
            }
            case "/device/v1/closeMultiDevices": {
                if (body.has("closeDeviceSNs")) {
                    for (JsonElement e : body.getAsJsonArray("closeDeviceSNs")) {
                        if (!e.getAsString().equals(me.sn)) devices.remove(e.getAsString());
                    }
                }
                JsonArray mine = new JsonArray();
                for (Map.Entry<String, Integer> sw : me.switches.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", sw.getKey());
                    o.addProperty("state", sw.getValue());
                    mine.add(o);
                }
                return code(CODE_OK, mine);
            }
            case "/switch/v4/report":
            case "/switch/v4/reportSwitchUpdate":
            case "/switch/v1/reportSwitchUpdate": {
                if (body.has("switchs")) {
                    for (JsonElement e : body.getAsJsonArray("switchs")) {
                        JsonObject sw = e.getAsJsonObject();
                        String name = AlbumHandlers.str(sw, "switchName");
                        if (name == null) continue;
                        me.switches.put(name, sw.has("switchState") ? sw.get("switchState").getAsInt() : 0);
                        long time = sw.has("switchUpdateTime") ? sw.get("switchUpdateTime").getAsLong() : 0;
                        me.switchTimes.put(name, time > 0 ? time : System.currentTimeMillis());
                    }
                }
                me.lastSyncTime = System.currentTimeMillis();
                return AlbumHandlers.ok(null);
            }
            case "/switch/v1/getSyncSwitchOpenDeviceList": {
                JsonObject map = new JsonObject();
                if (body.has("switchNameList")) {
                    for (JsonElement e : body.getAsJsonArray("switchNameList")) {
                        String name = e.getAsString();
                        JsonArray open = new JsonArray();
                        for (Device d : devices.values()) {
                            Integer state = d.switches.get(name);
                            if (state == null || state == 0) continue;
                            JsonObject info = new JsonObject();
                            info.addProperty("deviceType", 1);
                            info.addProperty("deviceModel", d.model.isEmpty() ? d.sn : d.model);
                            info.addProperty("currentDevice", d == me);
                            info.addProperty("switchUpdateTime", d.switchTimes.get(name));
                            info.addProperty("switchState", state);
                            open.add(info);
                        }
                        map.add(name, open);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("switchOpenDeviceMap", map);
                return AlbumHandlers.ok(data);
            }
            default:
                return CloudServer.Response.json(404, "{\"code\":404,\"errmsg\":\"no sync call " + r.path + "\"}");
        }
    }

    JsonObject guideSwitches(CloudServer.Request r, JsonObject body) {
        String user = AlbumHandlers.user(r);
        Device me = deviceOf(user, device(r, body), r);
        JsonObject guide = new JsonObject();
        for (Device d : users.get(user).values()) {
            if (d == me) continue;
            for (Map.Entry<String, Integer> sw : d.switches.entrySet()) {
                Integer mine = me.switches.get(sw.getKey());
                if (sw.getValue() != 0 && (mine == null || mine == 0)) guide.addProperty(sw.getKey(), sw.getValue());
            }
        }
        return guide;
    }

    static JsonObject deviceJson(Device d, boolean current) {
        JsonObject o = new JsonObject();
        o.addProperty("deviceSN", d.sn);
        o.addProperty("deviceName", d.model.isEmpty() ? d.sn : d.model);
        o.addProperty("deviceModel", d.model);
        o.addProperty("currentDevice", current);
        o.addProperty("lastSyncTime", d.lastSyncTime);
        o.addProperty("canClose", !current);
        return o;
    }

    static CloudServer.Response code(int code, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("errmsg", "");
        o.add("data", data);
        return CloudServer.Response.json(o.toString());
    }
}
