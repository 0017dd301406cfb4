// Stand-in for the operations server's home content (parts start and space): the home banners, the tips over the
// home, the floating notice, the star (operation) data and the top notice that the server has put up, none until a
// test puts one.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * /banner/v2/getHomeBanners: the banners put up (BannerEntity's fields), shown while there is one, with the time of
 * the latest. /notify/v1/tips: the tips put up for the asked biz and page (ReduceCostsTipEntity's fields), in the V4
 * envelope the request comes in. /banner/v2/floating: the floating notice put up (FloatingNotice's fields), else none.
 * /banner/star/v1/getStarData: the star data put up for the asked channelType (CloudGetStarDataResponse's fields), else
 * none. /banner/star/v1/getHomeNoticeBoard: the notice put up for the asked channelType (NoticeTipEntity's fields) as
 * its content, else none.
 */
public final class HomeHandlers {
    private static final List<JsonObject> BANNERS = new CopyOnWriteArrayList<>();
    private static final Map<String, List<JsonObject>> TIPS = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> STAR_DATA = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> NOTICES = new ConcurrentHashMap<>();
    private static volatile long latestPublishTime;
    private static volatile JsonObject floatingNotice;

    private HomeHandlers() {
    }

    /** Puts up a home banner (its imageUrl, linkUrl, appType, trackId ...). */
    public static void putBanner(JsonObject banner) {
        BANNERS.add(banner);
        latestPublishTime = System.currentTimeMillis();
    }

    /** Puts up a tip (its displayable, order, tag, text, okButton ...) for a biz on a page. */
    public static void putTip(String biz, String page, JsonObject tip) {
        TIPS.computeIfAbsent(biz + "/" + page, k -> new CopyOnWriteArrayList<>()).add(tip);
    }

    /** Puts up the floating notice (its show_type, text, icon_url, deep_link ...). */
    public static void putFloatingNotice(JsonObject notice) {
        floatingNotice = notice;
    }

    /** Puts up star data (its styleId, messageId, messageContent ...) for a channel type. */
    public static void putStarData(String channelType, JsonObject data) {
        STAR_DATA.put(channelType, data);
    }

    /** Puts up a top notice (NoticeTipEntity's fields) for a channel type (the home's is "13"). */
    public static void putNotice(String channelType, JsonObject notice) {
        NOTICES.put(channelType, notice);
    }

    private static String channelType(CloudServer.Request r) {
        return JsonParser.parseString(r.text()).getAsJsonObject().get("channelType").getAsString();
    }

    public static void install(CloudServer s) {
        s.route("/banner/v2/getHomeBanners", r -> {
            JsonArray list = new JsonArray();
            BANNERS.forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("bannerList", list);
            data.addProperty("show", !list.isEmpty());
            data.addProperty("latestPublishTime", latestPublishTime);
            return CloudServer.Response.json(ConfigHandlers.ok(data));
        });
        s.route("/notify/v1/tips", r -> ConfigHandlers.envelope(r, text -> {
            JsonObject req = JsonParser.parseString(text).getAsJsonObject();
            JsonArray tips = new JsonArray();
            TIPS.getOrDefault(req.get("biz").getAsString() + "/" + req.get("page").getAsString(), List.of()).forEach(tips::add);
            return tips;
        }));
        s.route("/banner/v2/floating", r -> CloudServer.Response.json(ConfigHandlers.ok(floatingNotice)));
        s.route("/banner/star/v1/getStarData", r -> CloudServer.Response.json(ConfigHandlers.ok(STAR_DATA.get(channelType(r)))));
        s.route("/banner/star/v1/getHomeNoticeBoard", r -> {
            JsonObject notice = NOTICES.get(channelType(r));
            if (notice == null) return CloudServer.Response.json(ConfigHandlers.ok(null));
            JsonObject data = new JsonObject();
            data.add("content", notice);
            return CloudServer.Response.json(ConfigHandlers.ok(data));
        });
    }
}
