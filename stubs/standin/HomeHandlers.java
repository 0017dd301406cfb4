// Stand-in for the operations server's home content (parts start and space): the home banners and the tips over the
// home that the server has put up, none until a test puts one; it puts up no floating notice, star data or top notice.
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
 * envelope the request comes in. /banner/v2/floating, /banner/star/v1/getStarData and
 * /banner/star/v1/getHomeNoticeBoard: none put up (no data).
 */
public final class HomeHandlers {
    private static final List<JsonObject> BANNERS = new CopyOnWriteArrayList<>();
    private static final Map<String, List<JsonObject>> TIPS = new ConcurrentHashMap<>();
    private static volatile long latestPublishTime;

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
        for (String none : new String[]{"/banner/v2/floating", "/banner/star/v1/getStarData", "/banner/star/v1/getHomeNoticeBoard"}) {
            s.route(none, r -> CloudServer.Response.json(ConfigHandlers.ok(null)));
        }
    }
}
