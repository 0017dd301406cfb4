// Stand-in for the cloud config servers (global state, app config, init, module configs: the pay module's common
// config names the pay page that SpaceHandlers serves) and the HTTPDNS server that the base network layer calls.
// Hosts are answered from the Host header the request came to; envelope-encrypted requests are opened with the
// stand-in's own RSA key (a 222 answer hands that key out) and answered in the same envelope.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ConfigHandlers {
    /** The stand-in's envelope key pair. */
    public static final KeyPair KEYS = newKeys();
    /** Items of the app config; a test may put its own. */
    public static final Map<String, String> ITEMS = new ConcurrentHashMap<>();
    /** Module configs of the cloud control (module id to its config JSON), set by the tests or the start. */
    public static final Map<String, String> MODULES = new ConcurrentHashMap<>();
    /** Server-side module configs: "module/category" to the category's contents (JSON), set by the tests or the start. */
    public static final Map<String, String> CATEGORIES = new ConcurrentHashMap<>();
    /** Whether the cloud service is on for the region (global state). */
    public static volatile boolean cloudEnabled = true;
    private static final AtomicInteger inits = new AtomicInteger();
    private static final AtomicInteger configVersion = new AtomicInteger();

    public static void install(CloudServer s) {
        s.route("/user/global/v3/state", r -> envelope(r, text -> {
            JsonObject d = new JsonObject();
            d.addProperty("cloudEnabled", cloudEnabled);
            d.addProperty("accountRegion", region(r));
            d.addProperty("routingRegion", region(r));
            d.addProperty("configUrl", host(r) + "/config/app");
            d.addProperty("regionVersion", 1);
            return d;
        }));
        s.route("/config/app", r -> envelope(r, text -> {
            JsonObject dns = new JsonObject();
            for (String k : new String[]{"mainUrl", "syncUrl", "albumUrl", "backupUrl", "driveUrl", "payUrl",
                    "operateUrl", "shareUrl", "webH5Url", "oldHttpDNSUrl", "webDataUrl"}) {
                dns.addProperty(k, host(r));
            }
            JsonObject d = new JsonObject();
            d.add("httpDns", dns);
            JsonObject items = new JsonObject();
            ITEMS.forEach(items::addProperty);
            d.add("items", items);
            d.addProperty("configVersion", configVersion.incrementAndGet());
            return d;
        }));
        s.route("/init/v2/info", r -> envelope(r, text -> {
            JsonObject d = new JsonObject();
            d.addProperty("transparent", "init-" + inits.incrementAndGet() + "-" + region(r));
            return d;
        }));
        s.route("/config/v1/", r -> envelope(r, text -> {
            // /config/v1/{module}/getConfig: the categories asked for whose contents differ from the version the phone has
            String module = r.path.split("/")[3];
            JsonObject req = JsonParser.parseString(text).getAsJsonObject();
            JsonObject configs = new JsonObject();
            for (JsonElement k : req.getAsJsonArray("configKeys")) {
                String key = k.getAsJsonObject().get("key").getAsString();
                String contents = CATEGORIES.getOrDefault(module + "/" + key, ownCategory(module + "/" + key, r));
                long version = contents == null ? 0 : contents.hashCode() & 0x7fffffffL;
                if (contents != null && version != k.getAsJsonObject().get("version").getAsLong()) {
                    JsonObject c = new JsonObject();
                    c.addProperty("version", version);
                    c.add("contents", JsonParser.parseString(contents));
                    configs.add(key, c);
                }
            }
            JsonObject d = new JsonObject();
            d.add("configs", configs);
            d.addProperty("expiredTimeMillis", 3_600_000L);
            d.addProperty("contentVersion", CATEGORIES.hashCode() & 0x7fffffffL);
            return d;
        }));
        s.route("/config/v1/get_ocloud_config", r -> {
            // the web pages come from this server: its own host is the white domain of pages and JS APIs
            JsonArray self = new JsonArray();
            self.add("http://" + r.headers.get("host").replaceFirst(":\\d+$", ""));
            JsonObject d = new JsonObject();
            d.add("jsApiWhiteList", self);
            d.add("pushLinkWhiteList", self);
            return CloudServer.Response.json(ok(d));
        });
        s.route("/tangram/v1/configs", r -> {
            JsonObject req = JsonParser.parseString(r.text()).getAsJsonObject();
            JsonObject configs = new JsonObject();
            for (JsonElement m : req.getAsJsonArray("modules")) {
                String config = MODULES.get(m.getAsString());
                if (config != null) {
                    configs.add(m.getAsString(), JsonParser.parseString(config));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("version", MODULES.size());
            answer.add("configs", configs);
            return CloudServer.Response.json(answer.toString());
        });
        s.route("/httpdns/v1/get_region_dns", r -> {
            String host = host(r).substring("http://".length());
            JsonObject d = new JsonObject();
            d.addProperty("hostname", host);
            d.addProperty("hostv4", host);
            d.addProperty("hostv6", host);
            d.addProperty("backupHost", host);
            d.addProperty("ipHost", host);
            // the services' hosts are base URLs (scheme and authority): the URL tables append paths to them
            for (String k : new String[]{"ocloud", "album", "pay", "web", "ocr", "atlas", "shareAlbum", "ai"}) {
                d.addProperty(k, host(r));
            }
            return CloudServer.Response.json(ok(d));
        });
        s.route("/httpdns/v1/get_ocloud_album_dns", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("albumPcShow", true);
            d.addProperty("albumPcDNS", host(r) + "/album/pc");
            for (String k : new String[]{"hapPhotoRecycle", "hapNoteRecycle", "hapContactRecycle", "hapSmsRecycle",
                    "hapRecordRecycle", "hapPhotoList", "hapNoteList", "hapContact", "hapRecord"}) {
                d.addProperty(k, host(r) + "/quick/" + k);
            }
            d.addProperty("ocloudExplainShow", true);
            d.addProperty("ocloudExplainUrl", host(r) + "/web/explain");
            d.addProperty("userGuideUrl", host(r) + "/web/guide");
            return CloudServer.Response.json(ok(d));
        });
    }

    /** The server's own contents of a category that no test set: the pay module names its pay page for each brand. */
    private static String ownCategory(String category, CloudServer.Request r) {
        if (!category.equals("pay/commonConfig")) return null;
        JsonObject c = new JsonObject();
        for (String k : new String[]{"opoPayUrl", "relPayUrl", "oplPayUrl"}) {
            c.addProperty(k, host(r) + SpaceHandlers.PAY_PAGE);
        }
        return c.toString();
    }

    /** The stand-in's public key as the app stores a key that a server sent (Base64 of its X.509 form). */
    public static String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    }

    interface Data {
        /** The answer's data for the opened request text. */
        com.google.gson.JsonElement get(String requestText) throws Exception;
    }

    static String host(CloudServer.Request r) {
        return "http://" + r.headers.get("host");
    }

    static String region(CloudServer.Request r) {
        String region = r.headers.get("ocloud-region");
        return region == null || region.isEmpty() ? "CN" : region;
    }

    static String ok(com.google.gson.JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("errmsg", "");
        o.add("data", data);
        return o.toString();
    }

    /**
     * Opens a V4 envelope ("key.iv.body", RSA-OAEP over the AES-CTR key and IV) or a plain one (RSA-PKCS1 AES key
     * then AES-CBC body), answers in the same envelope; a 222 with the public key when the key does not open. The V4
     * parts are base64, plain or in lines.
     */
    static CloudServer.Response envelope(CloudServer.Request r, Data data) throws Exception {
        String text = r.text();
        String[] parts = text.split("\\.", -1);
        try {
            if (parts.length == 3 && text.matches("[A-Za-z0-9+/=.\\s]*")) {
                byte[] key = rsa("RSA/ECB/OAEPPadding", parts[0]);
                byte[] iv = rsa("RSA/ECB/OAEPPadding", parts[1]);
                Cipher aes = Cipher.getInstance("AES/CTR/NoPadding");
                aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                String request = new String(aes.doFinal(Base64.getMimeDecoder().decode(parts[2])), StandardCharsets.UTF_8);
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                byte[] out = aes.doFinal(ok(data.get(request)).getBytes(StandardCharsets.UTF_8));
                return CloudServer.Response.bytes("text/plain", Base64.getEncoder().encode(out));
            }
            int n = (((java.security.interfaces.RSAKey) KEYS.getPublic()).getModulus().bitLength() + 7) / 8;
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
            byte[] key = rsa.doFinal(r.body, 0, n);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec("1234567812345678".getBytes(StandardCharsets.UTF_8));
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), iv);
            String request = new String(aes.doFinal(r.body, n, r.body.length - n), StandardCharsets.UTF_8);
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), iv);
            return CloudServer.Response.bytes("application/octet-stream",
                    aes.doFinal(ok(data.get(request)).getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException | IllegalArgumentException | IndexOutOfBoundsException e) {
            return CloudServer.Response.bytes(222, "application/octet-stream", KEYS.getPublic().getEncoded());
        }
    }

    private static byte[] rsa(String transformation, String base64) throws Exception {
        Cipher c = Cipher.getInstance(transformation);
        c.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
        return c.doFinal(Base64.getMimeDecoder().decode(base64));
    }

    private static KeyPair newKeys() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
