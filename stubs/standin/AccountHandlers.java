// Stand-in for the cloud server's account endpoints (part account): the token report the app makes after sign-in.
package standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * /initAccessToken: the app reports its account token (header OCLOUD-TOKEN); the server keeps it with
 * the account's uid (OCLOUD-ID-UID) and answers an access token for it, in the request's V4 envelope as the app
 * seals it. No token, no access (401).
 * /account/v1/isVerifiedPass: a signed-in account (its request carries an account token) passes the security check.
 */
public final class AccountHandlers {
    /** Reported account tokens by uid, and the access token issued for each account token. */
    static final Map<String, String> TOKENS_BY_UID = new ConcurrentHashMap<>();
    static final Map<String, String> ACCESS_BY_TOKEN = new ConcurrentHashMap<>();

    private AccountHandlers() {
    }

    public static void install(CloudServer s) {
        s.route("/initAccessToken", r -> {
            String token = r.headers.get("ocloud-token");
            if (token == null || token.isEmpty()) {
                return CloudServer.Response.json(401, "{\"code\":401,\"errmsg\":\"no account token\"}");
            }
            // the report comes in the V4 envelope (AccessTokenApi) and is answered in it
            return ConfigHandlers.envelope(r, text -> {
                TOKENS_BY_UID.put(r.headers.getOrDefault("ocloud-id-uid", ""), token);
                com.google.gson.JsonObject data = new com.google.gson.JsonObject();
                data.addProperty("accessToken", ACCESS_BY_TOKEN.computeIfAbsent(token, t -> UUID.randomUUID().toString()));
                return data;
            });
        });
        // The account security check: an account whose token the server has been given passes.
        s.route("/account/v1/isVerifiedPass", r -> WebHandlers.sealed(r, req -> {
            com.google.gson.JsonObject out = com.google.gson.JsonParser.parseString("{\"code\":200,\"errmsg\":\"ok\",\"data\":{}}").getAsJsonObject();
            out.getAsJsonObject("data").addProperty("isPassed", !r.headers.getOrDefault("ocloud-token", "").isEmpty());
            return out;
        }));
    }
}
