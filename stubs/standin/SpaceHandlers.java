// Stand-in for the cloud space, recycle and order servers (/newspace/*, /space/v1/mySpace, /sync/recycle/*, /order/*, /pay/order/*):
// sums the space each module uses (the drive's from DiskHandlers), keeps the recycle bins and the orders it is sent,
// and names the pages a module's data and recycle bin open (/banner/v2/pageUrl). It serves the order pages the orders
// screen opens: /order/history.html lists the orders it keeps, /order/autopay.html the automatic payments (none: an
// order here is paid once, its request names no renewal); and the pay page that the pay config names (PAY_PAGE): one
// plan, ordered as the page is served, whose button hands that order to the app's JS bridge (cloud_velnelin.payPreOrder).
// An order stays unpaid: only a test's own call to markPaid() pays it and adds its space.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class SpaceHandlers {

    /** Space the free plan gives, in MB. */
    static final int FREE_MB = 5 * 1024;
    /** Used bytes per module other than the drive (other parts' handlers add to it). */
    public static final Map<String, Long> MODULE_USED = new LinkedHashMap<>();
    /** Bytes in each module's recycle bin. */
    public static final Map<String, Long> RECYCLE = new LinkedHashMap<>();
    /** Orders by their number: package id, space in MB, paid or not. */
    static final Map<String, JsonObject> ORDERS = new LinkedHashMap<>();
    /** Space in MB of the packages other parts' servers offer by a plain id (OperateHandlers' plan). */
    static final Map<String, Integer> PACKAGES = new java.util.concurrent.ConcurrentHashMap<>();
    private static final AtomicLong ORDER_NO = new AtomicLong(1);
    /** The cloud data page's module order each account saved (module id and hidden, in display order), by token. */
    static final Map<String, JsonArray> MODULE_ORDER = new java.util.concurrent.ConcurrentHashMap<>();
    /** The order an account gets before it saves one: every module shown. */
    private static final String[] DEFAULT_ORDER = {"album", "contact", "note", "record", "safe", "calendar", "browser",
            "wlan", "codebook", "backup", "drive", "aimemory"};
    /** The album DNS config's quick-app recycle link of each module that has one (messages are no module here). */
    private static final Map<String, String> QUICK_RECYCLE = Map.of("album", "hapPhotoRecycle", "note", "hapNoteRecycle",
            "contact", "hapContactRecycle", "record", "hapRecordRecycle");
    /** The pay page's path and the plan it offers. */
    static final String PAY_PAGE = "/pay/upgrade.html";
    static final String PAY_PLAN = "50G";
    /** Space in MB of the free-space gifts claimed, by gift code. */
    static final Map<String, Integer> GIFTS = new LinkedHashMap<>();

    private SpaceHandlers() {
    }

    public static void install(CloudServer s) {
        s.route("/portal/cloudData/getUserModuleOrderConfig", r -> ConfigHandlers.envelope(r, text -> {
            JsonArray saved = MODULE_ORDER.get(token(r));
            JsonObject d = new JsonObject();
            d.add("prefs", saved != null ? saved : defaultOrder());
            d.addProperty("isDefault", saved == null);
            return d;
        }));
        s.route("/portal/cloudData/saveUserModuleOrderConfig", r -> ConfigHandlers.envelope(r, text -> {
            MODULE_ORDER.put(token(r), JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("prefs"));
            return new com.google.gson.JsonPrimitive("");
        }));
        s.route("/newspace/v2/statistic/getSpaceFullDescV2", r -> ok(fullDesc()));
        s.route("/sync/recycle/", SpaceHandlers::recycle);
        s.route("/banner/v2/pageUrl", r -> ok(pageUrl(r, JsonParser.parseString(r.text()).getAsJsonObject().get("module").getAsString())));
        s.route("/order/m/v1/spaceDetail", r -> ok(spaceDetail()));
        s.route("/space/v1/mySpace", r -> ok(mySpace()));
        s.route("/newspace/v1/spaceBase/getUpgradeSpaceDescription", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("upgradeSpaceDescription", usedBytes() >= totalMb() * 1048576L ? "Space is full" : "");
            return ok(d);
        });
        s.route("/order/history.html", r -> page("Order history", orderRows()));
        s.route("/order/autopay.html", r -> page("Automatic payments", "<p>No automatic payments set up.</p>"));
        s.route(PAY_PAGE, r -> payPage());
        s.route("/order/m/v1/operate/save", r -> ok(saveOrder(JsonParser.parseString(r.text()).getAsJsonObject())));
        // The redeem-code entry: this server keeps no redeem codes, so it is not shown.
        s.route("/pay/order/v4/showRedeemCode", r -> ok(new com.google.gson.JsonPrimitive(false)));
        s.route("/pay/order/v1/orderExpire.json", r -> {
            JsonObject d = new JsonObject();
            if (usedBytes() >= totalMb() * 1048576L) d.addProperty("content", "Your cloud space is full: upgrade to keep backing up");
            return ok(d);
        });
    }

    private static String token(CloudServer.Request r) {
        String token = r.headers.get("ocloud-token");
        return token == null ? "" : token;
    }

    private static JsonArray defaultOrder() {
        JsonArray prefs = new JsonArray();
        for (String module : DEFAULT_ORDER) {
            JsonObject p = new JsonObject();
            p.addProperty("module", module);
            p.addProperty("hidden", false);
            prefs.add(p);
        }
        return prefs;
    }

    private static CloudServer.Response ok(com.google.gson.JsonElement data) {
        JsonObject res = new JsonObject();
        res.addProperty("code", 200);
        res.addProperty("errmsg", "");
        res.add("data", data);
        return CloudServer.Response.json(res.toString());
    }

    static synchronized long driveBytes() {
        long n = 0;
        synchronized (DiskHandlers.class) {
            for (DiskHandlers.Item it : DiskHandlers.ITEMS.values()) if (!it.dir) n += it.size;
        }
        return n;
    }

    static synchronized long usedBytes() {
        long n = driveBytes();
        for (long v : MODULE_USED.values()) n += v;
        for (long v : RECYCLE.values()) n += v;
        return n;
    }

    static synchronized int totalMb() {
        int mb = FREE_MB;
        for (JsonObject o : ORDERS.values()) if (o.get("paid").getAsBoolean()) mb += o.get("spaceMb").getAsInt();
        for (int gift : GIFTS.values()) mb += gift;
        return mb;
    }

    private static synchronized JsonObject fullDesc() {
        JsonObject d = new JsonObject();
        d.addProperty("totalSpaceMb", totalMb());
        d.addProperty("totalUsedSpace", usedBytes());
        JsonArray apps = new JsonArray();
        for (Map.Entry<String, Long> e : MODULE_USED.entrySet()) {
            JsonObject a = new JsonObject();
            a.addProperty("name", e.getKey());
            a.addProperty("globalizeName", e.getKey());
            a.addProperty("spaceUsed", e.getValue());
            apps.add(a);
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("display", true);
        summary.addProperty("globalizeName", "Apps");
        summary.addProperty("cloudAppNum", apps.size());
        summary.addProperty("cloudAppTotalSpaceUsed", usedBytes() - driveBytes());
        summary.add("cloudAppBriefDescList", apps);
        JsonObject drive = new JsonObject();
        drive.addProperty("display", true);
        drive.addProperty("name", "drive");
        drive.addProperty("globalizeName", "Drive");
        drive.addProperty("spaceUsed", driveBytes());
        JsonObject detail = new JsonObject();
        detail.add("cloudAppSummary", summary);
        detail.add("driveDetail", drive);
        d.add("spaceUsedDetail", detail);
        d.add("processBarAppDescList", apps);
        return d;
    }

    /** The user's space in MB: total, used, free, and what backup and the album take of it. */
    private static synchronized JsonObject mySpace() {
        long mb = 1048576L;
        JsonObject d = new JsonObject();
        d.addProperty("totalSpace", totalMb());
        d.addProperty("usedSpace", usedBytes() / mb);
        d.addProperty("freeSpace", Math.max(0, totalMb() - usedBytes() / mb));
        d.addProperty("backup", MODULE_USED.getOrDefault("backup", 0L) / mb);
        d.addProperty("album", MODULE_USED.getOrDefault("album", 0L) / mb);
        d.addProperty("other", (usedBytes() - MODULE_USED.getOrDefault("backup", 0L) - MODULE_USED.getOrDefault("album", 0L)) / mb);
        return d;
    }

    /** /sync/recycle/{module}/size answers the bin's bytes; /cleanup empties it. */
    private static CloudServer.Response recycle(CloudServer.Request r) {
        String[] p = r.path.split("/");
        String module = p.length > 3 ? p[3] : "";
        synchronized (SpaceHandlers.class) {
            if (r.path.endsWith("/cleanup")) {
                RECYCLE.remove(module);
                return ok(new JsonObject());
            }
            return ok(new com.google.gson.JsonPrimitive(RECYCLE.getOrDefault(module, 0L)));
        }
    }

    private static synchronized JsonObject spaceDetail() {
        JsonArray list = new JsonArray();
        JsonObject free = new JsonObject();
        free.addProperty("spaceShowTitle", "Free space");
        free.addProperty("spaceSize", FREE_MB + "MB");
        list.add(free);
        for (JsonObject o : ORDERS.values()) {
            if (!o.get("paid").getAsBoolean()) continue;
            JsonObject s = new JsonObject();
            s.addProperty("spaceShowTitle", o.get("packageId").getAsString());
            s.addProperty("spaceSize", o.get("spaceMb").getAsInt() + "MB");
            list.add(s);
        }
        for (Map.Entry<String, Integer> g : GIFTS.entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("spaceShowTitle", "Gift " + g.getKey());
            s.addProperty("spaceSize", g.getValue() + "MB");
            list.add(s);
        }
        JsonObject d = new JsonObject();
        d.add("spaceSourceList", list);
        return d;
    }

    private static synchronized JsonObject saveOrder(JsonObject req) {
        String no = "SN" + ORDER_NO.getAndIncrement();
        JsonObject o = new JsonObject();
        o.addProperty("packageId", req.has("packageId") ? req.get("packageId").getAsString() : "");
        o.addProperty("spaceMb", spaceOf(o.get("packageId").getAsString()) * Math.max(1, req.has("count") ? req.get("count").getAsInt() : 1));
        o.addProperty("paid", false);
        ORDERS.put(no, o);
        JsonObject d = new JsonObject();
        d.addProperty("paySn", no);
        d.addProperty("prePayToken", no);
        d.addProperty("errorCode", 0);
        return d;
    }

    private static CloudServer.Response page(String title, String body) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
        return CloudServer.Response.bytes("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The plan under a new order; the button's script calls the bridge as the app's pages do (WebExtFragment). */
    private static CloudServer.Response payPage() {
        JsonObject req = new JsonObject();
        req.addProperty("packageId", PAY_PLAN);
        JsonObject order = saveOrder(req);
        JsonObject args = new JsonObject();
        args.addProperty("prePayToken", order.get("prePayToken").getAsString());
        args.addProperty("order", order.get("paySn").getAsString());
        args.addProperty("countryCode", "CN");
        args.addProperty("currencyName", "CNY");
        return page("Upgrade", "<p>" + spaceOf(PAY_PLAN) / 1024 + " GB of cloud space</p>"
                + "<button onclick=\"pay()\">Upgrade</button><script>function pay() {"
                + "JsApiBridge.invoke('cloud_velnelin.payPreOrder', '" + args + "', 'pay');}</script>");
    }

    /** One row an order: its number, package, space and whether it is paid. */
    private static synchronized String orderRows() {
        if (ORDERS.isEmpty()) return "<p>No orders yet.</p>";
        StringBuilder rows = new StringBuilder("<table><tr><th>Order</th><th>Package</th><th>Space</th><th>Status</th></tr>");
        for (Map.Entry<String, JsonObject> e : ORDERS.entrySet()) {
            JsonObject o = e.getValue();
            rows.append("<tr><td>").append(e.getKey()).append("</td><td>").append(o.get("packageId").getAsString())
                    .append("</td><td>").append(o.get("spaceMb").getAsInt()).append(" MB</td><td>")
                    .append(o.get("paid").getAsBoolean() ? "Paid" : "Unpaid").append("</td></tr>");
        }
        return rows.append("</table>").toString();
    }

    /** The space of an offered package or a package id such as "50G" or "200GB"; 0 when the id names none. */
    static int spaceOf(String packageId) {
        if (PACKAGES.containsKey(packageId)) return PACKAGES.get(packageId);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\s*([GT])", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(packageId);
        if (!m.find()) return 0;
        int n = Integer.parseInt(m.group(1));
        return Character.toUpperCase(m.group(2).charAt(0)) == 'T' ? n * 1024 * 1024 : n * 1024;
    }

    /** A claimed free-space gift (OperateHandlers): its space counts in the total, as a source of its own. */
    static synchronized void addGift(String code, int mb) {
        GIFTS.put(code, mb);
    }

    static synchronized void clearGifts() {
        GIFTS.clear();
    }

    /**
     * The page a module's data and its recycle bin open: the data as a web page; the bin as the app's recycle screen for
     * the modules it has that screen's texts for, as the quick-app link the album DNS config names (ConfigHandlers) for
     * photos, notes, contacts and recordings, and as a web page for the browser's bookmarks, which have neither.
     */
    private static JsonObject pageUrl(CloudServer.Request r, String module) {
        JsonObject d = new JsonObject();
        d.addProperty("appId", module);
        d.addProperty("type", 1);
        d.addProperty("value", "/web/data/" + module);
        String quick = QUICK_RECYCLE.get(module);
        if (quick != null) {
            d.addProperty("recycleType", 2);
            d.addProperty("recycleValue", ConfigHandlers.host(r) + "/quick/" + quick);
            return d;
        }
        if ("bookmark".equals(module)) {
            d.addProperty("recycleType", 1);
            d.addProperty("recycleValue", "/web/recycle/" + module);
            return d;
        }
        d.addProperty("recycleType", 6);
        JsonObject extras = new JsonObject();
        for (String key : new String[]{"module", "appId"}) {
            JsonObject e = new JsonObject();
            e.addProperty("type", "String");
            e.addProperty("value", module);
            extras.add(key, e);
        }
        JsonObject route = new JsonObject();
        route.addProperty("path", "/homepage/CloudModuleRecycleDetailActivity");
        route.add("extras", extras);
        d.addProperty("recycleValue", route.toString());
        return d;
    }

    /** A test's own call: marks an order paid, as the payment service's notice would. */
    public static synchronized void markPaid(String orderNo) {
        JsonObject o = ORDERS.get(orderNo);
        if (o != null) o.addProperty("paid", true);
    }

    public static synchronized boolean isPaid(String orderNo) {
        JsonObject o = ORDERS.get(orderNo);
        return o != null && o.get("paid").getAsBoolean();
    }
}
