// Stand-in for the cloud drive servers (/drive/v2/*): keeps the user's
// folders and files as they are saved, renamed, moved, deleted to the recycle bin and restored, and answers from them.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class DiskHandlers {

    /** One drive entry, as DriveFileInfo reads it. */
    static final class Item {
        String globalId, parentId, name, fileId = "", md5 = "";
        boolean dir;
        long size, createTime, updateTime, deleteTime;
    }

    static final Map<String, Item> ITEMS = new LinkedHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1000);

    private DiskHandlers() {
    }

    public static void install(CloudServer s) {
        // The drive API sends its bodies in the V4 envelope; ConfigHandlers opens it and seals the answer.
        s.route("/drive/v2/list", r -> ConfigHandlers.envelope(r, t -> list(o(t), false, null)));
        s.route("/drive/v2/category/list", r -> ConfigHandlers.envelope(r, t -> list(o(t), false, str(o(t), "category"))));
        s.route("/drive/v2/gcList", r -> ConfigHandlers.envelope(r, t -> list(o(t), true, null)));
        s.route("/drive/v2/saveDir", r -> ConfigHandlers.envelope(r, t -> saveDir(o(t))));
        s.route("/drive/v2/saveItemInfo", r -> ConfigHandlers.envelope(r, t -> saveItem(o(t))));
        s.route("/drive/v2/updateDirName", r -> ConfigHandlers.envelope(r, t -> rename(o(t), "dirName")));
        s.route("/drive/v2/updateFileName", r -> ConfigHandlers.envelope(r, t -> rename(o(t), "fileName")));
        s.route("/drive/v2/delete", r -> ConfigHandlers.envelope(r, t -> remove(o(t), "deleteList", 1)));
        s.route("/drive/v2/recoveryGC", r -> ConfigHandlers.envelope(r, t -> remove(o(t), "recoveryList", 0)));
        s.route("/drive/v2/deleteGC", r -> ConfigHandlers.envelope(r, t -> remove(o(t), "deleteList", 2)));
        s.route("/drive/v2/shift", r -> ConfigHandlers.envelope(r, t -> shift(o(t))));
        s.route("/drive/v2/batchFileExists", r -> ConfigHandlers.envelope(r, t -> exists(o(t))));
        s.route("/drive/v2/downloadFile", r -> ConfigHandlers.envelope(r, t -> tree(o(t), false)));
        s.route("/drive/v2/downloadDir", r -> ConfigHandlers.envelope(r, t -> tree(o(t), true)));
    }

    private static JsonObject o(String t) {
        return t.isEmpty() ? new JsonObject() : JsonParser.parseString(t).getAsJsonObject();
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Category ids of DalneTiaCategory by file extension: 1 picture, 2 video, 3 audio, 4 document, 5 apk, 6 archive. */
    static String category(String name) {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        if (ext.matches("jpg|jpeg|png|gif|bmp|webp|heic")) return "1";
        if (ext.matches("mp4|3gp|mkv|avi|mov")) return "2";
        if (ext.matches("mp3|wav|aac|flac|amr|ogg")) return "3";
        if (ext.matches("doc|docx|xls|xlsx|ppt|pptx|pdf|txt")) return "4";
        if (ext.equals("apk")) return "5";
        if (ext.matches("zip|rar|7z|tar|gz")) return "6";
        return "";
    }

    private static JsonObject info(Item it) {
        JsonObject j = new JsonObject();
        j.addProperty("globalId", it.globalId);
        j.addProperty("fileId", it.fileId);
        j.addProperty("parentId", it.parentId);
        j.addProperty("itemIsDir", it.dir);
        j.addProperty("name", it.name);
        j.addProperty("size", it.size);
        j.addProperty("createTime", it.createTime);
        j.addProperty("updateTime", it.updateTime);
        j.addProperty("deleteTime", it.deleteTime);
        j.addProperty("fileMD5", it.md5);
        j.addProperty("fileType", it.dir ? 2 : 1);
        j.addProperty("fileExtension", it.name.contains(".") ? it.name.substring(it.name.lastIndexOf('.') + 1) : "");
        return j;
    }

    private static synchronized JsonObject list(JsonObject req, boolean recycled, String category) {
        JsonArray arr = new JsonArray();
        String parent = str(req, "parentId");
        for (Item it : ITEMS.values()) {
            if (recycled != (it.deleteTime > 0)) continue;
            if (category != null ? it.dir || !category.equals(category(it.name)) : !recycled && !parent.equals(it.parentId)) continue;
            arr.add(info(it));
        }
        JsonObject d = new JsonObject();
        d.add("itemList", arr);
        d.addProperty("transparent", "");
        d.addProperty("final", true);
        return d;
    }

    private static boolean nameTaken(String parent, String name, String except) {
        for (Item it : ITEMS.values()) {
            if (it.deleteTime == 0 && it.parentId.equals(parent) && it.name.equals(name) && !it.globalId.equals(except)) return true;
        }
        return false;
    }

    private static synchronized JsonObject saveDir(JsonObject req) {
        String parent = str(req, "parentId"), name = str(req, "dirName");
        JsonObject d = new JsonObject();
        boolean taken = nameTaken(parent, name, "");
        Item it = taken ? null : add(parent, name, true, 0, "", "");
        d.addProperty("success", !taken);
        d.addProperty("parentId", parent);
        d.addProperty("globalId", it == null ? "" : it.globalId);
        d.addProperty("createTime", it == null ? 0 : it.createTime);
        d.addProperty("updateTime", it == null ? 0 : it.updateTime);
        d.addProperty("errorMsg", taken ? "name exists" : "");
        return d;
    }

    private static Item add(String parent, String name, boolean dir, long size, String md5, String fileId) {
        Item it = new Item();
        it.globalId = String.valueOf(IDS.incrementAndGet());
        it.parentId = parent;
        it.name = name;
        it.dir = dir;
        it.size = size;
        it.md5 = md5;
        it.fileId = fileId;
        it.createTime = it.updateTime = System.currentTimeMillis();
        ITEMS.put(it.globalId, it);
        return it;
    }

    private static synchronized JsonObject saveItem(JsonObject req) {
        Item it = add(str(req, "dirId"), str(req, "fileName"), false, req.has("fileSize") ? req.get("fileSize").getAsLong() : 0,
                str(req, "fileMD5"), str(req, "fileId"));
        JsonObject d = new JsonObject();
        d.addProperty("globalId", it.globalId);
        d.addProperty("createTime", it.createTime);
        d.addProperty("updateTime", it.updateTime);
        d.addProperty("fileMD5", it.md5);
        d.addProperty("fileName", it.name);
        return d;
    }

    private static synchronized JsonObject rename(JsonObject req, String nameKey) {
        Item it = ITEMS.get(str(req, "globalId"));
        String name = str(req, nameKey);
        boolean ok = it != null && !name.isEmpty() && !nameTaken(it.parentId, name, it.globalId);
        if (ok) {
            it.name = name;
            it.updateTime = System.currentTimeMillis();
        }
        JsonObject d = new JsonObject();
        d.addProperty("success", ok);
        d.addProperty("updateTime", ok ? it.updateTime : 0);
        d.addProperty("errorMsg", ok ? "" : "rename refused");
        return d;
    }

    /** mode 1 moves to the recycle bin, 0 restores from it, 2 removes for good; folders take their contents along. */
    private static synchronized JsonObject remove(JsonObject req, String listKey, int mode) {
        int n = 0;
        JsonArray list = req.has(listKey) ? req.getAsJsonArray(listKey) : new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : list) {
            for (Item it : subtree(str(e.getAsJsonObject(), "globalId"))) {
                if (mode == 2) ITEMS.remove(it.globalId);
                else it.deleteTime = mode == 1 ? now : 0;
                n++;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("success", n > 0);
        d.addProperty("errCode", n > 0 ? 0 : 404);
        d.addProperty("removed", n);
        return d;
    }

    private static List<Item> subtree(String id) {
        List<Item> out = new ArrayList<>();
        Item root = ITEMS.get(id);
        if (root == null) return out;
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            for (Item it : ITEMS.values()) if (it.parentId.equals(out.get(i).globalId)) out.add(it);
        }
        return out;
    }

    private static synchronized JsonObject shift(JsonObject req) {
        String to = str(req, "shiftTo");
        JsonArray done = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : req.getAsJsonArray("shiftList")) {
            Item it = ITEMS.get(str(e.getAsJsonObject(), "globalId"));
            if (it == null || subtree(it.globalId).stream().anyMatch(x -> x.globalId.equals(to))) continue;
            it.parentId = to;
            it.updateTime = now;
            done.add(e);
        }
        JsonObject d = new JsonObject();
        d.addProperty("success", done.size() > 0);
        d.addProperty("updateTime", now);
        d.add("shiftList", done);
        d.addProperty("errorMsg", "");
        return d;
    }

    private static synchronized JsonObject exists(JsonObject req) {
        JsonArray found = new JsonArray();
        for (JsonElement e : req.getAsJsonArray("md5s")) {
            for (Item it : ITEMS.values()) {
                if (!it.dir && it.md5.equals(e.getAsString())) {
                    found.add(e);
                    break;
                }
            }
        }
        JsonObject d = new JsonObject();
        d.add("exists", found);
        return d;
    }

    /** Per asked folder: its direct sub-folders (downloadDir) or all files below it (downloadFile). */
    private static synchronized JsonArray tree(JsonObject req, boolean dirs) {
        JsonArray out = new JsonArray();
        JsonArray asked = req.has("dirs") ? req.getAsJsonArray("dirs") : new JsonArray();
        for (JsonElement e : asked) {
            String root = str(e.getAsJsonObject(), "dirId");
            JsonArray arr = new JsonArray();
            for (Item it : ITEMS.values()) {
                if (it.deleteTime > 0 || it.dir != dirs || (dirs && !it.parentId.equals(root))) continue;
                if (!dirs && !under(it, root)) continue;
                JsonObject j = new JsonObject();
                j.addProperty("globalId", it.globalId);
                if (dirs) {
                    j.addProperty("path", it.name);
                } else {
                    j.addProperty("name", it.name);
                    j.addProperty("size", it.size);
                    j.addProperty("fileMD5", it.md5);
                    j.addProperty("fileId", it.fileId);
                    j.addProperty("fileType", 1);
                }
                arr.add(j);
            }
            JsonObject kid = new JsonObject();
            kid.addProperty("currentRoot", root);
            kid.add(dirs ? "children" : "files", arr);
            kid.addProperty("nextOffset", -1);
            out.add(kid);
        }
        return out;
    }

    private static boolean under(Item it, String root) {
        for (Item p = it; p != null; p = ITEMS.get(p.parentId)) {
            if (p.parentId.equals(root)) return true;
        }
        return false;
    }
}
