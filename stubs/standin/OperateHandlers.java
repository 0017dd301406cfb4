// Stand-in for the operations server's user-group scenes (/operate-group/v1/*): from what the album reports
// (sync switch, photos and videos not yet uploaded) it picks the album scene and, when the album sync is on and
// items wait for space, offers its space plan; the plan is bought only through an order (SpaceHandlers).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class OperateHandlers {
    /** The album space plan the server offers: package id, space in MB, price in cents. */
    static final int PLAN_PACKAGE_ID = 1050;
    static final int PLAN_MB = 50 * 1024;
    static final int PLAN_PRICE_CENTS = 600;
    static final int PLAN_ACTIVITY_ID = 7;
    private static final long WEEK_MS = 7L * 24 * 3600 * 1000;

    private OperateHandlers() {
    }

    public static void install(CloudServer s) {
        SpaceHandlers.PACKAGES.put(String.valueOf(PLAN_PACKAGE_ID), PLAN_MB);
        s.route("/operate-group/v1/getGroup", r -> group(JsonParser.parseString(r.text()).getAsJsonObject()));
    }

    private static CloudServer.Response group(JsonObject req) {
        JsonObject d = new JsonObject();
        JsonObject attrs = req.has("attributes") ? req.getAsJsonObject("attributes") : new JsonObject();
        int waiting = count(attrs, "notUploadPhoto") + count(attrs, "notUploadVideo");
        boolean album = req.has("module") && "album".equals(req.get("module").getAsString());
        d.addProperty("hit", album && waiting > 0);
        if (!d.get("hit").getAsBoolean()) {
            return ok(d);
        }
        boolean syncOn = req.has("switchStatus") && req.get("switchStatus").getAsBoolean();
        d.addProperty("groupId", syncOn ? "album-space" : "album-sync-off");
        d.addProperty("endTime", System.currentTimeMillis() + WEEK_MS);
        d.addProperty("doc", waiting + " photos and videos are waiting to be backed up");
        JsonArray buttons = new JsonArray();
        JsonObject button = new JsonObject();
        button.addProperty("desc", syncOn ? "Get more space" : "Turn on");
        button.addProperty("type", 2);
        button.addProperty("index", 0);
        buttons.add(button);
        d.add("docButtons", buttons);
        if (!syncOn) {
            // Sync off: the guide to turn album sync on.
            d.addProperty("groupCategory", 0);
            d.addProperty("halfScreenType", 0);
            return ok(d);
        }
        // Sync on and items still waiting: they wait for space, so the plan is offered.
        d.addProperty("groupCategory", 3);
        d.addProperty("halfScreenType", 3);
        JsonObject plan = new JsonObject();
        plan.addProperty("activityId", PLAN_ACTIVITY_ID);
        plan.addProperty("packageId", PLAN_PACKAGE_ID);
        plan.addProperty("quota", PLAN_MB / 1024);
        plan.addProperty("activityPrice", PLAN_PRICE_CENTS);
        plan.addProperty("templateTip", "Album space plan");
        plan.addProperty("packageTip", "Room for " + waiting + " more photos and videos");
        plan.addProperty("packageType", "Monthly");
        plan.addProperty("cornerMark", "Offer");
        plan.addProperty("button", "Buy now");
        d.add("halfScreen", plan);
        return ok(d);
    }

    private static int count(JsonObject attrs, String key) {
        return attrs.has(key) ? Integer.parseInt(attrs.get(key).getAsString()) : 0;
    }

    private static CloudServer.Response ok(JsonObject data) {
        JsonObject res = new JsonObject();
        res.addProperty("code", 200);
        res.addProperty("errmsg", "");
        res.add("data", data);
        return CloudServer.Response.json(res.toString());
    }
}
