// Stand-in for the cloud kit's gateway (/basic/unicorn: global state, SDK config, init) and its track report server.
// Opens the kit's envelope (RSA-OAEP key and IV, AES-CTR body; a 222 with the public key when it does not open),
// answers sealed under the kit's answer key, hands each init a new node code, and keeps the tracks signed requests report.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import netutil.AesCipher;

public final class CkNetHandlers {
    /** Items of the server config the kit fetches; a test may put its own. */
    public static final Map<String, JsonElement> CONFIG = new ConcurrentHashMap<>();
    /** Track events reported, by the kit token of the user who sent them. */
    public static final Map<String, List<JsonObject>> TRACKS = new ConcurrentHashMap<>();
    /** Node codes handed out by init. */
    static final Set<String> NODES = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger inits = new AtomicInteger();

    interface Data {
        JsonElement get(String requestText) throws Exception;
    }

    private CkNetHandlers() {
    }

    public static void install(CloudServer s) {
        s.route("/basic/unicorn/global/v2/state", r -> {
            JsonObject host = new JsonObject();
            host.addProperty("api", ConfigHandlers.host(r));
            host.addProperty("support", ConfigHandlers.host(r));
            JsonObject d = new JsonObject();
            d.addProperty("cloudEnabled", ConfigHandlers.cloudEnabled);
            d.addProperty("ocloudRegionState", ConfigHandlers.cloudEnabled ? "enabled" : "accountDisabled");
            d.add("httpHost", host);
            return CloudServer.Response.json(ConfigHandlers.ok(d));
        });
        s.route("/basic/unicorn/sdk/v1/config", r -> sealed(r, text -> {
            JsonObject d = new JsonObject();
            d.addProperty("stateCacheTtlMillSeconds", 86400000L);
            CONFIG.forEach(d::add);
            return d;
        }));
        s.route("/basic/unicorn/sdk/v1/init", r -> sealed(r, text -> {
            String node = "node-" + inits.incrementAndGet();
            NODES.add(node);
            return new JsonPrimitive(node);
        }));
        s.route("/track/ocloudCommonReport/v1/public/report", r -> {
            if (!NODES.contains(String.valueOf(r.headers.get("cloud-kit-schr")))) {
                return CloudServer.Response.json("{\"code\":428,\"errmsg\":\"client not initialized\"}");
            }
            return sealed(r, text -> {
                List<JsonObject> tracks = TRACKS.computeIfAbsent(r.headers.get("cloud-kit-token"), k -> new CopyOnWriteArrayList<>());
                for (JsonElement e : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("eventTrackInfoList")) {
                    tracks.add(e.getAsJsonObject());
                }
                return JsonNull.INSTANCE;
            });
        });
    }

    /** The text of a request sealed in the kit's envelope; null when it does not open. */
    public static String open(CloudServer.Request r) {
        String[] parts = r.text().split("\\.", -1);
        if (parts.length != 3) {
            return null;
        }
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
            rsa.init(Cipher.DECRYPT_MODE, ConfigHandlers.KEYS.getPrivate());
            byte[] key = rsa.doFinal(Base64.getDecoder().decode(parts[0]));
            byte[] iv = rsa.doFinal(Base64.getDecoder().decode(parts[1]));
            return new String(aes(Cipher.DECRYPT_MODE, key, iv, Base64.getDecoder().decode(parts[2])), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** Opens the request, answers the data sealed under the kit's answer key; a 222 with the public key when it does not open. */
    public static CloudServer.Response sealed(CloudServer.Request r, Data data) throws Exception {
        String text = open(r);
        if (text == null) {
            return CloudServer.Response.bytes(222, "application/octet-stream", ConfigHandlers.KEYS.getPublic().getEncoded());
        }
        byte[] answer = ConfigHandlers.ok(data.get(text)).getBytes(StandardCharsets.UTF_8);
        byte[] sealed = aes(Cipher.ENCRYPT_MODE, AesCipher.keyBytes, AesCipher.ivBytes, answer);
        return CloudServer.Response.bytes("text/plain", Base64.getEncoder().encode(sealed));
    }

    private static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher aes = Cipher.getInstance("AES/CTR/NoPadding");
        aes.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return aes.doFinal(data);
    }
}
