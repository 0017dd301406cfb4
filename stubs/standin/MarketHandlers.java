// Stand-in for the app market's download server: serves the apk of a package that a test published
// (GET /market/apk/<package>); any other package is not found.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MarketHandlers {
    private static final Map<String, byte[]> APKS = new ConcurrentHashMap<>();

    private MarketHandlers() {
    }

    public static void install(CloudServer s) {
        s.route("/market/apk/", r -> {
            byte[] apk = APKS.get(r.path.substring("/market/apk/".length()));
            return apk == null ? CloudServer.Response.bytes(404, "application/octet-stream", new byte[0])
                    : CloudServer.Response.bytes("application/vnd.android.package-archive", apk);
        });
    }

    /** Puts a package's apk on the market. */
    public static void publish(String pkgName, byte[] apk) {
        APKS.put(pkgName, apk);
    }
}
