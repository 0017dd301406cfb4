// Stand-in for the cloud data server (/portal/cloudData/*): the user's cloud data overview, answered from the
// gallery photos it holds (put there by a test or the start), in the V4 envelope the request came in.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AlbumDataHandlers {
    /** The module id and storage alias of the cloud gallery. */
    static final String GALLERY = "album";
    /** The photos the cloud gallery holds, newest last. */
    static final List<JsonObject> PHOTOS = new CopyOnWriteArrayList<>();

    private AlbumDataHandlers() {
    }

    /** Puts a photo (media type 1 a picture, 3 a video) into the cloud gallery. */
    public static void putPhoto(String fileId, int mediaType, String fileName) {
        JsonObject p = new JsonObject();
        p.addProperty("fileId", fileId);
        p.addProperty("fileMediaType", mediaType);
        p.addProperty("fileName", fileName);
        PHOTOS.add(p);
    }

    public static void clear() {
        PHOTOS.clear();
    }

    public static void install(CloudServer s) {
        s.route("/portal/cloudData/getUserData", r -> ConfigHandlers.envelope(r, text -> {
            JsonArray data = new JsonArray();
            PHOTOS.forEach(data::add);
            JsonObject album = new JsonObject();
            album.addProperty("module", GALLERY);
            album.addProperty("unfinished", false);
            album.addProperty("count", PHOTOS.size());
            album.addProperty("dataCount", PHOTOS.size());
            album.add("data", data);
            album.addProperty("alias", GALLERY);
            JsonArray modules = new JsonArray();
            if (!PHOTOS.isEmpty()) modules.add(album);
            JsonObject d = new JsonObject();
            d.addProperty("moduleCount", modules.size());
            d.add("moduleDataList", modules);
            d.addProperty("allHide", false);
            return d;
        }));
    }
}
