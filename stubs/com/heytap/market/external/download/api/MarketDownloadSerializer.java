// Stand-in for the app market's download SDK (not served by any registry): writes its download infos as JSON.
package com.heytap.market.external.download.api;

import java.lang.reflect.Type;

public final class MarketDownloadSerializer {
    public static final Type INFO_TYPE = MarketDownloadInfo.class;

    private MarketDownloadSerializer() {
    }

    public static String serialize(Object obj, Type type) {
        return JsonUtil.toJson(obj, type);
    }

    public static Object deserialize(String source, Type type) {
        return JsonUtil.fromJson(source, type);
    }
}
