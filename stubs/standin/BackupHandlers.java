// Stand-in for the backup servers (whole-phone backup /full/*, /relay/*, /pub/v1/hasData) and the file IO
// servers (io-control rules, /v6 and /v7 upload, stat and download): keeps packets, metadata and file bytes.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public final class BackupHandlers {
    /** Space of the stand-in account. */
    static final long QUOTA = 50L * 1024 * 1024 * 1024;
    /** Files up to this size go up whole (/v7/upload); larger ones in slices of SLICE_SIZE. */
    static final int SMALL_FILE_THRESHOLD = 4 * 1024 * 1024;
    static final int SLICE_SIZE = 4 * 1024 * 1024;

    static final class Packet {
        final String id;
        String status = "running";
        long endTime;
        final long startTime = System.currentTimeMillis();
        /** The device that backs up into it and its model, from the request's device headers. */
        String deviceSn = "";
        String model = "";
        /** As the backup's init names it: 1 automatic, 2 by hand. */
        int operateType;
        final Map<String, List<JsonObject>> modules = new LinkedHashMap<>();
        final Map<String, JsonObject> moduleResults = new LinkedHashMap<>();
        Packet(String id) { this.id = id; }
    }

    static final class Upload {
        final String module;
        final String key;
        final TreeMap<Integer, byte[]> parts = new TreeMap<>();
        Upload(String module, String key) { this.module = module; this.key = key; }
    }

    static final class StoredFile {
        final byte[] data;
        final String md5;
        final long putTime = System.currentTimeMillis();
        StoredFile(byte[] data) { this.data = data; this.md5 = md5(data); }
    }

    final AtomicLong ids = new AtomicLong();
    /** Parts still to refuse, as a test's own call sets (a transfer broken off on the way). */
    static final java.util.concurrent.atomic.AtomicInteger REFUSED_PARTS = new java.util.concurrent.atomic.AtomicInteger();

    public static void refuseNextParts(int count) {
        REFUSED_PARTS.set(count);
    }

    /** The speed-limit rule a loaded IO server sends (share of speed, minutes; a share of 0 lifts it), as a test sets it. */
    static volatile String speedLimitRule;

    public static void limitSpeed(double rate, int minutes) {
        speedLimitRule = rate <= 0 ? "" : "{\"speedRate\":" + rate + ",\"limitSpeedMin\":" + minutes + "}";
    }

    /** An IO answer: 239 with the rule in its header while one is set, else 200. */
    static CloudServer.Response io(String json) {
        String rule = speedLimitRule;
        if (rule == null) return CloudServer.Response.json(json);
        return CloudServer.Response.json(239, json).header("ocloud-speed-limit",
                Base64.getEncoder().encodeToString(rule.getBytes(StandardCharsets.UTF_8)));
    }
    final Map<String, Packet> packets = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    final Map<String, StoredFile> files = new LinkedHashMap<>();
    final Map<String, String> signatures = new LinkedHashMap<>();

    public static void install(CloudServer s) {
        BackupHandlers h = new BackupHandlers();
        s.route("/pub/v1/hasData", r -> ok(h.hasData()));
        s.route("/relay/strategy/v1/list", r -> ok(new JsonObject()));
        // the space pop-ups the backup asks for before it runs: none to show
        s.route("/notify/v1/popups", r -> ok(new JsonArray()));
        s.route("/full/v3/initBackup", r -> sealed(r, t -> h.initBackup(json(t), r.headers)));
        s.route("/full/v4/getDevicePacketList", r -> sealed(r, t -> h.devicePacketList(r.headers.get("ocloud-device-id"))));
        s.route("/full/v3/checkSpace", r -> sealed(r, t -> h.checkSpace(json(t))));
        s.route("/full/v4/backup", r -> sealed(r, t -> h.backupMeta(json(t))));
        s.route("/full/v4/finishModuleBackup", r -> sealed(r, t -> h.finishModule(json(t))));
        s.route("/full/v4/finishBackup", r -> sealed(r, t -> h.setStatus(json(t).get("packetId"), "finished")));
        s.route("/full/v2/cancelBackup", r -> sealed(r, t -> h.setStatus(json(t).get("packetId"), "canceled")));
        s.route("/full/v4/deleteBackupData", r -> sealed(r, t -> h.delete(json(t))));
        s.route("/full/v4/deleteMetaData", r -> sealed(r, t -> h.deleteMeta(json(t))));
        s.route("/full/v4/fullPacketDetail", r -> sealed(r, t -> h.packetDetail(str(json(t).get("packetId")))));
        s.route("/full/v4/getLatestPacketDetail", r -> sealed(r, t -> h.packetDetail(h.latestFinished(), true)));
        s.route("/full/v2/fullPacketInfo", r -> sealed(r, t -> h.packetInfo(json(t))));
        s.route("/full/v3/recovery", r -> sealed(r, t -> h.recovery(json(t))));
        s.route("/full/v2/finishRecovery", r -> sealed(r, t -> h.errCode(0)));
        s.route("/io-control/v1/getFileVelviVik", r -> ok(h.velviVik(body(r))));
        s.route("/io-control/v2/getUserRoute", r -> userRoute(r, s.baseUrl()));
        s.route("/io-control/v1/existFileJudgment", r -> ok(h.exist(body(r))));
        s.route("/v6/initupload", h::initUpload);
        s.route("/v7/uploadpart", h::uploadPart);
        s.route("/v6/uploadcomplete", h::completeUpload);
        s.route("/v7/upload", h::uploadWhole);
        s.route("/v6/stat/", h::stat);
        s.route("/v6/get/", h::download);
        s.route("/security/v1/signature/new", h::signature);
    }

    /** The IO servers' signature for a signed-in account (its token header), kept per account token. */
    synchronized CloudServer.Response signature(CloudServer.Request r) {
        String account = r.headers.get("ocloud-token");
        if (account == null || account.isEmpty()) {
            return CloudServer.Response.json(401, "{\"code\":401,\"errmsg\":\"no account token\"}");
        }
        String token = signatures.computeIfAbsent(account, a -> "sig-" + ids.incrementAndGet());
        return CloudServer.Response.json("{\"code\":200,\"token\":\"" + token + "\"}");
    }

    // ---- backup metadata ----

    synchronized JsonObject hasData() {
        boolean has = false;
        for (Packet p : packets.values()) has |= "finished".equals(p.status) && !p.modules.isEmpty();
        JsonObject d = new JsonObject();
        d.addProperty("hasSyncData", false);
        d.addProperty("hasBackupData", has);
        return d;
    }

    synchronized JsonObject initBackup(JsonObject req, Map<String, String> headers) {
        Packet p = new Packet("packet-" + ids.incrementAndGet());
        p.deviceSn = headers.getOrDefault("ocloud-device-id", "");
        p.model = headers.getOrDefault("ocloud-model", "");
        p.operateType = req.has("operateType") ? req.get("operateType").getAsInt() : 0;
        packets.put(p.id, p);
        JsonObject d = new JsonObject();
        d.addProperty("packetId", p.id);
        d.add("serverDeltaBackupDBList", new JsonArray());
        d.addProperty("success", true);
        return d;
    }

    synchronized JsonObject checkSpace(JsonObject req) {
        long used = 0;
        for (StoredFile f : files.values()) used += f.data.length;
        long need = req.has("requireSpaceAmount") ? req.get("requireSpaceAmount").getAsLong() : 0;
        JsonObject d = errCode(0);
        d.addProperty("possibleBackup", need <= QUOTA - used);
        d.add("scene", req.get("scene"));
        d.addProperty("backupRequireSpace", need);
        d.addProperty("quota", QUOTA);
        d.addProperty("availableAmount", QUOTA - used);
        d.addProperty("deviceUsedSpace", used);
        return d;
    }

    synchronized JsonObject backupMeta(JsonObject req) {
        Packet p = packets.get(str(req.get("packetId")));
        if (p == null) return errCode(404);
        List<JsonObject> items = p.modules.computeIfAbsent(str(req.get("moduleName")), k -> new ArrayList<>());
        JsonArray matched = new JsonArray();
        JsonArray failed = new JsonArray();
        JsonArray list = req.has("fullFileList") ? req.getAsJsonArray("fullFileList") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            String fileId = str(item.get("fileId"));
            // a file goes up through the IO servers here or through the cloud kit's object store
            if (fileId != null && !fileId.isEmpty() && !files.containsKey(fileId) && !CloudKitIOHandlers.OBJECTS.containsKey(fileId)) {
                JsonObject f = new JsonObject();
                f.add("itemId", item.get("itemId"));
                f.addProperty("errMsg", "file not uploaded: " + fileId);
                failed.add(f);
                continue;
            }
            String globalId = "g-" + ids.incrementAndGet();
            item.addProperty("globalId", globalId);
            items.add(item);
            JsonObject m = new JsonObject();
            m.add("itemId", item.get("itemId"));
            m.add("fileId", item.get("fileId"));
            m.addProperty("globalId", globalId);
            matched.add(m);
        }
        JsonObject d = errCode(0);
        d.add("matchIdList", matched);
        d.add("failList", failed);
        return d;
    }

    synchronized JsonObject finishModule(JsonObject req) {
        Packet p = packets.get(str(req.get("packetId")));
        if (p == null) return errCode(404);
        p.moduleResults.put(str(req.get("moduleName")), req);
        return errCode(0);
    }

    synchronized JsonObject setStatus(JsonElement packetId, String status) {
        Packet p = packets.get(str(packetId));
        if (p == null) return errCode(404);
        p.status = status;
        if ("finished".equals(status)) p.endTime = System.currentTimeMillis();
        return errCode(0);
    }

    synchronized JsonObject delete(JsonObject req) {
        boolean removed = packets.remove(str(req.get("delPacketId"))) != null;
        JsonObject d = new JsonObject();
        d.addProperty("code", removed ? 0 : 404);
        d.addProperty("success", removed);
        return d;
    }

    /** Drops the listed items (by itemId) from a module of a packet. */
    synchronized JsonObject deleteMeta(JsonObject req) {
        Packet p = packets.get(str(req.get("packetId")));
        if (p == null) return errCode(404);
        List<JsonObject> items = p.modules.getOrDefault(str(req.get("moduleName")), new ArrayList<>());
        JsonArray gone = req.has("fullFileVOList") ? req.getAsJsonArray("fullFileVOList") : new JsonArray();
        for (JsonElement e : gone) {
            String itemId = str(e.getAsJsonObject().get("itemId"));
            items.removeIf(i -> itemId != null && itemId.equals(str(i.get("itemId"))));
        }
        return errCode(0);
    }

    synchronized JsonObject packetDetail(String packetId) {
        return packetDetail(packets.get(packetId), false);
    }

    synchronized Packet latestFinished() {
        Packet last = null;
        for (Packet p : packets.values()) if ("finished".equals(p.status)) last = p;
        return last;
    }

    /** The modules of a packet with their counts and the sizes of the files they hold. */
    synchronized JsonObject packetDetail(Packet p, boolean latest) {
        if (latest && p == null) return null;
        JsonArray list = new JsonArray();
        if (p != null) {
            for (Map.Entry<String, List<JsonObject>> m : p.modules.entrySet()) {
                long size = 0;
                for (JsonObject item : m.getValue()) size += item.has("fileSize") ? item.get("fileSize").getAsLong() : 0;
                JsonObject result = p.moduleResults.get(m.getKey());
                JsonObject vo = new JsonObject();
                vo.addProperty("moduleName", m.getKey());
                vo.addProperty("packetId", p.id);
                vo.addProperty("moduleSize", size);
                vo.addProperty("itemCount", m.getValue().size());
                vo.addProperty("sucItemCount", m.getValue().size());
                // a finished packet's module that holds items can come back to a phone
                vo.addProperty("supportRecovery", "finished".equals(p.status) && !m.getValue().isEmpty());
                vo.addProperty(latest ? "failItemCount" : "failCount", result != null && result.has("failItemCount") ? result.get("failItemCount").getAsLong() : 0);
                if (result != null) vo.add("extendInfo", result.get("extendInfo"));
                list.add(vo);
            }
        }
        JsonObject d = latest ? new JsonObject() : errCode(p == null ? 404 : 0);
        d.add("fullPacketModuleList", list);
        if (latest) d.addProperty("endTime", p.endTime);
        return d;
    }

    /** The account's devices with their finished packets (newest last) and the packet still running, if any. */
    synchronized JsonObject devicePacketList(String requestDevice) {
        Map<String, JsonObject> devices = new LinkedHashMap<>();
        long used = 0;
        for (Packet p : packets.values()) {
            if ("canceled".equals(p.status)) continue;
            JsonObject d = devices.computeIfAbsent(p.deviceSn, sn -> {
                JsonObject o = new JsonObject();
                o.addProperty("deviceSn", sn);
                o.addProperty("deviceModel", p.model);
                o.addProperty("curDevice", sn.equals(requestDevice));
                o.add("fullPacketList", new JsonArray());
                o.addProperty("totalSpaceSize", 0L);
                return o;
            });
            long size = 0;
            for (List<JsonObject> items : p.modules.values()) {
                for (JsonObject item : items) size += item.has("fileSize") ? item.get("fileSize").getAsLong() : 0;
            }
            JsonObject vo = new JsonObject();
            vo.addProperty("packetId", p.id);
            vo.addProperty("startTime", p.startTime);
            vo.addProperty("endTime", p.endTime);
            vo.addProperty("packetSize", size);
            vo.addProperty("operateType", p.operateType);
            if ("finished".equals(p.status)) {
                d.getAsJsonArray("fullPacketList").add(vo);
                d.addProperty("totalSpaceSize", d.get("totalSpaceSize").getAsLong() + size);
                d.addProperty("lastBackupTime", p.endTime);
                d.addProperty("hasBackup", true);
                used += size;
            } else {
                d.add("unFinishPacket", vo);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject d : devices.values()) {
            d.addProperty("fullSpaceSize", d.get("totalSpaceSize").getAsLong());
            list.add(d);
        }
        JsonObject o = new JsonObject();
        o.add("fullDeviceList", list);
        o.addProperty("usedSpaceSize", used);
        return o;
    }

    synchronized JsonObject packetInfo(JsonObject req) {
        Packet p = packets.get(str(req.get("packetId")));
        JsonObject d = new JsonObject();
        int status = p == null ? 0 : "finished".equals(p.status) ? 2 : "running".equals(p.status) ? 1 : 3;
        d.addProperty("backupStatus", status);
        // the packet's own state: 0 while it is kept, -1 once deleted (or never made)
        d.addProperty("status", p == null ? -1 : 0);
        return d;
    }

    /** Pages of up to 100 items; transparent carries the next index. */
    synchronized JsonObject recovery(JsonObject req) {
        Packet p = packets.get(str(req.get("recoveryPacketId")));
        if (p == null) return errCode(404);
        List<JsonObject> items = p.modules.getOrDefault(str(req.get("moduleName")), new ArrayList<>());
        String t = str(req.get("transparent"));
        int from = t == null || t.isEmpty() ? 0 : Integer.parseInt(t);
        int to = Math.min(items.size(), from + 100);
        JsonArray out = new JsonArray();
        for (JsonObject item : items.subList(from, to)) {
            JsonObject o = item.deepCopy();
            o.add("moduleName", o.remove("fileModule"));
            out.add(o);
        }
        JsonObject d = errCode(0);
        d.add("fullFileList", out);
        d.addProperty("transparent", String.valueOf(to));
        d.addProperty("hasMore", to < items.size());
        return d;
    }

    // ---- file IO ----

    JsonObject velviVik(JsonObject req) {
        JsonObject rule = new JsonObject();
        rule.addProperty("maxThreshold", Long.MAX_VALUE);
        rule.addProperty("sliceSize", SLICE_SIZE);
        rule.addProperty("supportParallel", true);
        JsonArray rules = new JsonArray();
        rules.add(rule);
        JsonObject v = new JsonObject();
        v.addProperty("ruleId", "rule-" + (req.has("module") ? str(req.get("module")) : "default"));
        v.addProperty("smallFileThreshold", SMALL_FILE_THRESHOLD);
        v.addProperty("enableEncryption", false);
        v.add("largeFileRules", rules);
        return v;
    }

    /** Answers, for each md5 asked about, the key of a held file with that digest. */
    synchronized JsonObject exist(JsonObject req) {
        JsonArray out = new JsonArray();
        JsonArray asked = req.has("fileList") ? req.getAsJsonArray("fileList") : new JsonArray();
        for (JsonElement e : asked) {
            JsonObject q = e.getAsJsonObject();
            String md5 = str(q.has("md5") ? q.get("md5") : q.get("fileMD5"));
            JsonObject a = q.deepCopy();
            a.addProperty("exist", false);
            for (Map.Entry<String, StoredFile> f : files.entrySet()) {
                if (f.getValue().md5.equalsIgnoreCase(md5)) {
                    a.addProperty("exist", true);
                    a.addProperty("fileId", f.getKey());
                }
            }
            out.add(a);
        }
        JsonObject d = new JsonObject();
        d.add("fileList", out);
        return d;
    }

    synchronized CloudServer.Response initUpload(CloudServer.Request r) {
        String module = r.headers.getOrDefault("module", "");
        Upload u = new Upload(module, module + "-" + ids.incrementAndGet());
        String uploadId = "up-" + ids.incrementAndGet();
        uploads.put(uploadId, u);
        JsonObject o = new JsonObject();
        o.addProperty("key", u.key);
        o.addProperty("bucket", module);
        o.addProperty("uploadId", uploadId);
        return io(o.toString());
    }

    /** Body: the slice bytes followed by the 32 hex characters of their MD5. */
    synchronized CloudServer.Response uploadPart(CloudServer.Request r) {
        Upload u = uploads.get(r.headers.get("ocloud-part-uploadid"));
        if (u == null) return CloudServer.Response.json(539, "{\"code\":539,\"msg\":\"unknown uploadId\"}");
        if (REFUSED_PARTS.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            return CloudServer.Response.json(400, "{\"code\":400,\"msg\":\"part refused\"}");
        }
        String fileId = new String(Base64.getUrlDecoder().decode(r.headers.getOrDefault("ocloud-part-fileid", "")),
                StandardCharsets.UTF_8);
        if (!u.key.equals(fileId)) return CloudServer.Response.json(400, "{\"code\":400,\"msg\":\"fileId mismatch\"}");
        int number = Integer.parseInt(r.headers.get("ocloud-part-number"));
        long size = Long.parseLong(r.headers.get("ocloud-chunk-size"));
        if (r.body.length != size + 32) {
            return CloudServer.Response.json(400, "{\"code\":400,\"msg\":\"size " + (r.body.length - 32) + " != " + size + "\"}");
        }
        byte[] data = java.util.Arrays.copyOf(r.body, (int) size);
        String sent = new String(r.body, (int) size, 32, StandardCharsets.US_ASCII);
        String md5 = md5(data);
        if (!md5.equalsIgnoreCase(sent)) return CloudServer.Response.json(400, "{\"code\":400,\"msg\":\"md5 mismatch\"}");
        u.parts.put(number, data);
        JsonObject o = new JsonObject();
        o.addProperty("hash", md5);
        o.addProperty("partNumber", number);
        return CloudServer.Response.json(o.toString());
    }

    synchronized CloudServer.Response completeUpload(CloudServer.Request r) throws Exception {
        JsonObject req = JsonParser.parseString(r.text()).getAsJsonObject();
        String uploadId = str(req.get("uploadId"));
        Upload u = uploads.get(uploadId);
        if (u == null) return CloudServer.Response.json(539, "{\"code\":539,\"msg\":\"unknown uploadId\"}");
        int total = req.get("totalSlices").getAsInt();
        JsonArray missing = new JsonArray();
        for (int i = 1; i <= total; i++) if (!u.parts.containsKey(i)) missing.add(i);
        if (missing.size() > 0) {
            JsonObject e = new JsonObject();
            e.addProperty("code", 549);
            e.add("missingParts", missing);
            return CloudServer.Response.json(549, e.toString());
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (int i = 1; i <= total; i++) all.write(u.parts.get(i));
        long totalSize = req.get("totalSize").getAsLong();
        if (all.size() != totalSize) {
            return CloudServer.Response.json(400, "{\"code\":400,\"msg\":\"total " + all.size() + " != " + totalSize + "\"}");
        }
        uploads.remove(uploadId);
        StoredFile f = new StoredFile(all.toByteArray());
        files.put(u.key, f);
        JsonObject o = new JsonObject();
        o.addProperty("fsize", f.data.length);
        o.addProperty("key", u.key);
        o.addProperty("hash", f.md5);
        o.addProperty("bucket", u.module);
        o.addProperty("uploadId", uploadId);
        return CloudServer.Response.json(o.toString());
    }

    /** A whole small file: the bytes followed by their MD5 in hex, as slices are sent. */
    synchronized CloudServer.Response uploadWhole(CloudServer.Request r) {
        String module = r.headers.getOrDefault("module", "");
        long size = Long.parseLong(r.headers.getOrDefault("ocloud-chunk-size", String.valueOf(r.body.length - 32)));
        if (r.body.length != size + 32) return CloudServer.Response.json(400, "{\"code\":400,\"msg\":\"size mismatch\"}");
        byte[] data = java.util.Arrays.copyOf(r.body, (int) size);
        if (!md5(data).equalsIgnoreCase(new String(r.body, (int) size, 32, StandardCharsets.US_ASCII))) {
            return CloudServer.Response.json(400, "{\"code\":400,\"msg\":\"md5 mismatch\"}");
        }
        String key = module + "-" + ids.incrementAndGet();
        StoredFile f = new StoredFile(data);
        files.put(key, f);
        JsonObject o = new JsonObject();
        o.addProperty("hash", f.md5);
        o.addProperty("bucket", module);
        o.addProperty("key", key);
        o.addProperty("fsize", f.data.length);
        return CloudServer.Response.json(o.toString());
    }

    synchronized CloudServer.Response stat(CloudServer.Request r) {
        StoredFile f = files.get(fileKey(r.path, "/v6/stat/"));
        if (f == null) return CloudServer.Response.json(404, "{\"code\":404,\"msg\":\"no such file\"}");
        JsonObject o = new JsonObject();
        o.addProperty("fsize", f.data.length);
        o.addProperty("hash", f.md5);
        o.addProperty("mimeType", "application/octet-stream");
        o.addProperty("putTime", f.putTime);
        return CloudServer.Response.json(o.toString());
    }

    /** The file's bytes, or the part a "Range: bytes=a-b" header asks for, with the digest of what is sent. */
    synchronized CloudServer.Response download(CloudServer.Request r) {
        StoredFile f = files.get(fileKey(r.path, "/v6/get/"));
        if (f == null) return CloudServer.Response.json(404, "{\"code\":404,\"msg\":\"no such file\"}");
        byte[] data = f.data;
        String range = r.headers.get("range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ab = range.substring(6).split("-", -1);
            int from = Integer.parseInt(ab[0]);
            int to = ab[1].isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(ab[1]));
            data = java.util.Arrays.copyOfRange(data, from, to + 1);
        }
        // A ranged answer carries the digest of the part it holds, which the slice downloader checks.
        return CloudServer.Response.bytes("application/octet-stream", data).header("OCLOUD-MD5", data == f.data ? f.md5 : md5(data));
    }

    /**
     * The IO hosts of the user: this server for backup and sync files. Answered with the route code the
     * client waits for, in the V4 envelope the request came in (plain when it came plain).
     */
    static CloudServer.Response userRoute(CloudServer.Request r, String host) throws Exception {
        JsonObject urls = new JsonObject();
        for (String k : new String[]{"backupUrls", "syncUrls"}) {
            JsonArray a = new JsonArray();
            a.add(host);
            urls.add(k, a);
        }
        JsonObject route = new JsonObject();
        route.addProperty("bucket", "standin");
        route.add("bizUrls", urls);
        route.addProperty("serverTime", System.currentTimeMillis());
        JsonObject o = new JsonObject();
        o.addProperty("code", 100000);
        o.addProperty("errmsg", "");
        o.add("data", route);
        String[] parts = r.text().split("\\.", -1);
        if (parts.length != 3) return CloudServer.Response.json(o.toString());
        javax.crypto.Cipher rsa = javax.crypto.Cipher.getInstance("RSA/ECB/OAEPPadding");
        rsa.init(javax.crypto.Cipher.DECRYPT_MODE, ConfigHandlers.KEYS.getPrivate());
        byte[] key = rsa.doFinal(Base64.getDecoder().decode(parts[0]));
        byte[] iv = rsa.doFinal(Base64.getDecoder().decode(parts[1]));
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/CTR/NoPadding");
        aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"),
                new javax.crypto.spec.IvParameterSpec(iv));
        return CloudServer.Response.bytes("text/plain",
                Base64.getEncoder().encode(aes.doFinal(o.toString().getBytes(StandardCharsets.UTF_8))));
    }

    // ---- helpers ----

    /** The path's last segment: a key in Base64 (as the download URL builder writes it) or plain. */
    String fileKey(String path, String prefix) {
        String id = path.substring(prefix.length());
        if (files.containsKey(id)) return id;
        try {
            return new String(Base64.getUrlDecoder().decode(id.replace('+', '-').replace('/', '_')), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return id;
        }
    }

    static JsonObject errCode(int code) {
        JsonObject d = new JsonObject();
        d.addProperty("errCode", code);
        d.addProperty("errMsg", code == 0 ? "" : "no such packet");
        return d;
    }

    static CloudServer.Response ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("errmsg", "");
        o.add("data", data);
        return CloudServer.Response.json(o.toString());
    }

    /** Answers in the V4 envelope the request came in (the detail APIs seal theirs), plain when it came plain. */
    static CloudServer.Response sealed(CloudServer.Request r, ConfigHandlers.Data data) throws Exception {
        if (r.text().split("\\.", -1).length == 3) return ConfigHandlers.envelope(r, data);
        return ok(data.get(r.text()));
    }

    static JsonObject json(String t) {
        return t.isEmpty() ? new JsonObject() : JsonParser.parseString(t).getAsJsonObject();
    }

    static JsonObject body(CloudServer.Request r) {
        String t = r.text();
        return t.isEmpty() ? new JsonObject() : JsonParser.parseString(t).getAsJsonObject();
    }

    static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
