// Stand-in for the safe-password server (/safe_password/client/v2/*) that the secure password screens call: keeps
// one account's six-digit password, its security question and answer and a version; the secrets arrive sealed
// with the stand-in's key inside the V4 envelope. A wrong password is refused and counted; five in a row lock it.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds one account's password state in static fields shared by every request, and reset empties
 * it. Requests pass through sealed, which takes either plain JSON or three dot-separated Base64
 * parts: an RSA-OAEP sealed AES key, its IV, and an AES-CTR body. It encrypts the answer with that
 * same key and IV, and any cipher or Base64 failure answers 222 with the public key. The fifth
 * consecutive wrong password sets a one-hour lock, and a successful add, update or verify resets
 * that count.
 */
public final class WebHandlers {
    static final int CODE_RULE_ERROR = 1;
    static final int CODE_NOT_EXIST = 2;
    static final int CODE_MIS_MATCH = 4;
    static final int CODE_LOCKED = 5;
    static final int CODE_ANSWER_FAIL = 6;
    static final int CODE_SAME_WITH_OLD = 12;
    static final int MAX_TRIES = 5;
    static final long LOCK_MS = 60 * 60 * 1000L;

    private static String password;
    private static String question;
    private static String answer;
    private static int version;
    private static int fails;
    private static long lockedUntil;

    private WebHandlers() {
    }

    public static void install(CloudServer s) {
        s.route("/securitycode.html", WebHandlers::page);
        s.route("/safe_password/client/v2/", WebHandlers::safePassword);
        s.route("/web/", WebHandlers::page);
        s.route("/clouddoc/", WebHandlers::page);
    }

    /** The web pages: each path answers a small page titled after its last segment; a path without one is not found. */
    private static CloudServer.Response page(CloudServer.Request r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".html", "");
        if (name.isEmpty()) {
            return CloudServer.Response.bytes(404, "text/html", new byte[0]);
        }
        String html = "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>";
        return CloudServer.Response.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Forgets the password, as a new account has none. */
    public static synchronized void reset() {
        password = question = answer = null;
        version = fails = 0;
        lockedUntil = 0;
    }

    public static synchronized String password() {
        return password;
    }

    private static synchronized JsonObject answer(String path, JsonObject req) throws Exception {
        String psd = open(req, "psd");
        String op = path.substring(path.lastIndexOf('/') + 1);
        switch (op) {
            case "password-rule-verify":
                return reply(psd != null && psd.matches("\\d{6}") && !weak(psd) ? 200 : CODE_RULE_ERROR, null);
            case "password-has-exists":
                return reply(password != null ? 200 : CODE_NOT_EXIST, null);
            case "password-add":
            case "password-update": {
                if (psd == null || !psd.matches("\\d{6}") || weak(psd)) return reply(CODE_RULE_ERROR, null);
                String qid = req.has("qid") ? req.get("qid").getAsString() : null;
                String qas = open(req, "qas");
                if (password != null && op.equals("password-update")
                        && !(eq(qid, question) && eq(qas, answer))) return reply(CODE_ANSWER_FAIL, null);
                if (psd.equals(password)) return reply(CODE_SAME_WITH_OLD, null);
                password = psd;
                question = qid;
                answer = qas;
                fails = 0;
                lockedUntil = 0;
                return reply(200, String.valueOf(++version));
            }
            case "password-verify": {
                if (password == null) return reply(CODE_NOT_EXIST, null);
                if (System.currentTimeMillis() < lockedUntil) return reply(CODE_LOCKED, String.valueOf(lockedUntil - System.currentTimeMillis()));
                if (password.equals(psd)) {
                    fails = 0;
                    return reply(200, String.valueOf(version));
                }
                if (++fails >= MAX_TRIES) {
                    lockedUntil = System.currentTimeMillis() + LOCK_MS;
                    return reply(CODE_LOCKED, String.valueOf(LOCK_MS));
                }
                return reply(CODE_MIS_MATCH, String.valueOf(MAX_TRIES - fails));
            }
            default:
                return reply(1002, null);
        }
    }

    /** abcabc and runs such as 123456 or 654321 are too weak. */
    static boolean weak(String p) {
        if (p.substring(0, 3).equals(p.substring(3))) return true;
        int up = 0, down = 0;
        for (int i = 1; i < p.length(); i++) {
            if (p.charAt(i) - p.charAt(i - 1) == 1) up++;
            if (p.charAt(i - 1) - p.charAt(i) == 1) down++;
        }
        return up == p.length() - 1 || down == p.length() - 1;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.trim().equals(b == null ? null : b.trim());
    }

    private static JsonObject reply(int code, String data) {
        JsonObject info = new JsonObject();
        info.addProperty("errCode", code);
        info.addProperty("data", data);
        info.addProperty("ssoid", "standin-user");
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("errmsg", code == 200 ? "" : "refused");
        o.add("data", info);
        return o;
    }

    /** A secret sealed with the stand-in's key (RSA-OAEP, Base64); null when absent or not sealed with it. */
    private static String open(JsonObject req, String name) {
        if (!req.has(name) || req.get(name).isJsonNull()) return null;
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/OAEPPadding");
            c.init(Cipher.DECRYPT_MODE, ConfigHandlers.KEYS.getPrivate());
            return new String(c.doFinal(Base64.getDecoder().decode(req.get(name).getAsString())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The V4 envelope ("key.iv.body": RSA-OAEP over the AES-CTR key and IV), answered in the same envelope. */
    private static CloudServer.Response safePassword(CloudServer.Request r) throws Exception {
        return sealed(r, req -> answer(r.path, req));
    }

    /** Answers a JSON request that may come in the V4 envelope; the answer goes back in the same envelope. */
    interface Answer {
        JsonObject answer(JsonObject req) throws Exception;
    }

    static CloudServer.Response sealed(CloudServer.Request r, Answer answer) throws Exception {
        String[] parts = r.text().split("\\.", -1);
        try {
            if (parts.length != 3) {
                String plain = answer.answer(JsonParser.parseString(r.text()).getAsJsonObject()).toString();
                return CloudServer.Response.json(plain);
            }
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
            rsa.init(Cipher.DECRYPT_MODE, ConfigHandlers.KEYS.getPrivate());
            byte[] key = rsa.doFinal(Base64.getDecoder().decode(parts[0]));
            byte[] iv = rsa.doFinal(Base64.getDecoder().decode(parts[1]));
            Cipher aes = Cipher.getInstance("AES/CTR/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            String request = new String(aes.doFinal(Base64.getDecoder().decode(parts[2])), StandardCharsets.UTF_8);
            String out = answer.answer(JsonParser.parseString(request).getAsJsonObject()).toString();
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return CloudServer.Response.bytes("text/plain", Base64.getEncoder().encode(aes.doFinal(out.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return CloudServer.Response.bytes(222, "application/octet-stream", ConfigHandlers.KEYS.getPublic().getEncoded());
        }
    }
}
