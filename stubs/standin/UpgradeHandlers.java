// Stand-in for the self-upgrade server: it keeps the releases a test publishes (package, version, package
// bytes) and answers a check with the release only when it is newer than the version the request says.
package standin;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps published releases in two static maps shared by every server. One map holds one release
 * per package name, and the other holds bytes per "package/version", so a newer publish replaces
 * the release while older bytes stay downloadable until clear. A check answers code 0, adding data
 * only when the stored versionCode exceeds the requested one.
 */
public final class UpgradeHandlers {
    private static final Map<String, JsonObject> releases = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> packages = new ConcurrentHashMap<>();

    private UpgradeHandlers() {
    }

    public static void install(CloudServer s) {
        s.route("/upgrade/v1/check", UpgradeHandlers::check);
        s.route("/upgrade/v1/package/", r -> {
            byte[] apk = packages.get(r.path.substring("/upgrade/v1/package/".length()));
            return apk == null ? CloudServer.Response.json(404, "{\"code\":404}")
                    : CloudServer.Response.bytes("application/vnd.android.package-archive", apk);
        });
    }

    /** Publishes a release of packageName; flag 0 normal, 1 not prompted, 2 forced. */
    public static void publish(String packageName, int versionCode, String versionName, int flag, String comment, byte[] apk)
            throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(apk)) md5.append(String.format("%02x", b));
        JsonObject release = new JsonObject();
        release.addProperty("upgradeFlag", flag);
        release.addProperty("versionCode", versionCode);
        release.addProperty("versionName", versionName);
        release.addProperty("upgradeComment", comment);
        release.addProperty("downloadFileSize", apk.length);
        release.addProperty("md5", md5.toString());
        release.addProperty("downloadUrl", CloudServer.get().baseUrl() + "/upgrade/v1/package/" + packageName + "/" + versionCode);
        packages.put(packageName + "/" + versionCode, apk);
        releases.put(packageName, release);
    }

    public static void clear() {
        releases.clear();
        packages.clear();
    }

    private static CloudServer.Response check(CloudServer.Request r) {
        String pkg = r.param("packageName");
        String installed = r.param("versionCode");
        if (pkg == null || installed == null) {
            return CloudServer.Response.json("{\"code\":400,\"msg\":\"packageName and versionCode required\"}");
        }
        JsonObject release = releases.get(pkg);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        if (release != null && release.get("versionCode").getAsInt() > Integer.parseInt(installed)) {
            answer.add("data", release);
        }
        return CloudServer.Response.json(answer.toString());
    }
}
