// Stand-in for the operations server's user-group scenes (/operate-group/v1/*): from what the album reports
// (sync switch, photos and videos not yet uploaded) it picks the album scene and, when the album sync is on and
// items wait for space, offers its space plan; the plan is bought only through an order (SpaceHandlers).
// A free-space gift that a test published is offered in the plan's place until it is claimed (/operate-group/v1/gift),
// which adds its space to the user's (SpaceHandlers) once.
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
    /** Free-space gifts a test published, by gift code: space in MB and days; a claimed gift is removed. */
    static final java.util.Map<String, int[]> GIFTS = new java.util.LinkedHashMap<>();
    static final int GIFT_OK = 100000;
    static final int GIFT_GONE = 100001;

    private OperateHandlers() {
    }

    public static void install(CloudServer s) {
        SpaceHandlers.PACKAGES.put(String.valueOf(PLAN_PACKAGE_ID), PLAN_MB);
        s.route("/operate-group/v1/getGroup", r -> group(JsonParser.parseString(r.text()).getAsJsonObject()));
        s.route("/operate-group/v1/gift", r -> gift(JsonParser.parseString(r.text()).getAsJsonObject()));
    }

    /** A test's own call: publishes a gift of free space under a code. */
    public static synchronized void offerGift(String code, int mb, int days) {
        GIFTS.put(code, new int[]{mb, days});
    }

    /** Withdraws the published gifts and the space of those claimed. */
    public static synchronized void clearGifts() {
        GIFTS.clear();
        SpaceHandlers.clearGifts();
    }

    /** Claims a published gift: its space is added once; an unknown or claimed code is refused with a reason. */
    private static synchronized CloudServer.Response gift(JsonObject req) {
        String code = req.has("giftCode") ? req.get("giftCode").getAsString() : "";
        int[] gift = GIFTS.remove(code);
        JsonObject d = new JsonObject();
        if (gift == null) {
            d.addProperty("code", GIFT_GONE);
            d.addProperty("desc", "This gift is no longer available");
            return ok(d);
        }
        long now = System.currentTimeMillis();
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT);
        SpaceHandlers.addGift(code, gift[0]);
        d.addProperty("code", GIFT_OK);
        d.addProperty("desc", "");
        d.addProperty("quota", gift[0] / 1024);
        d.addProperty("duration", gift[1]);
        d.addProperty("startTime", f.format(new java.util.Date(now)));
        d.addProperty("endTime", f.format(new java.util.Date(now + gift[1] * 24L * 3600 * 1000)));
        return ok(d);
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
        // Sync on and items still waiting: they wait for space, so a published gift or else the plan is offered.
        java.util.Map.Entry<String, int[]> gift = firstGift();
        if (gift != null) {
            d.addProperty("groupCategory", 4);
            d.addProperty("halfScreenType", 4);
            JsonObject free = new JsonObject();
            free.addProperty("giftCode", gift.getKey());
            free.addProperty("quota", gift.getValue()[0] / 1024);
            free.addProperty("duration", gift.getValue()[1]);
            free.addProperty("templateTip", "Free album space");
            free.addProperty("packageTip", "Room for " + waiting + " more photos and videos");
            free.addProperty("packageType", gift.getValue()[1] + " days");
            free.addProperty("button", "Get it free");
            d.add("halfScreen", free);
            return ok(d);
        }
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

    private static synchronized java.util.Map.Entry<String, int[]> firstGift() {
        return GIFTS.isEmpty() ? null : GIFTS.entrySet().iterator().next();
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
