/*
 * Uploads a local file to the test server in four slices. An init call returns the key and upload
 * id, each slice is posted with part headers through UploadStreamBody, and a complete call joins
 * the slices. The third slice is cut off once some of its bytes have gone, so the first complete
 * call reports it missing. It is sent again, the second complete call succeeds, and the stored
 * file is then fetched and compared with the original.
 */
package app.transfer.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import cloud.bralanix.Base64Util;
import com.cloud.framework.io.api.TransferSelfHttpInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.heytap.cloud.storage.db.entity.FileTransferTaskEntity;
import com.heytap.cloud.storage.db.entity.SliceFileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudServer;

/**
 * A file goes up in slices written by the upload body (slice bytes, then their MD5), the server checks
 * each and joins them; a slice broken off mid-way is missing at completion and goes again.
 */
@RunWith(RobolectricTestRunner.class)
public class SliceUploadTest {
    /**
     * 96 KiB is 98,304 bytes per slice.
     */
    private static final long SLICE = 96 * 1024;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * This is read when the test instance is created, so every request goes to the same server.
     */
    private final String base = CloudServer.get().baseUrl();

    private Response post(String path, java.util.Map<String, String> headers, RequestBody body) throws Exception {
        // A path starting with http, as the built part URL does, is used as it is; any other path
        // is joined to base.
        Request.Builder b = new Request.Builder().url(path.startsWith("http") ? path : base + path).post(body);
        // Request.Builder.header replaces any earlier value with the same name.
        headers.forEach(b::header);
        return client.newCall(b.build()).execute();
    }

    private static JsonObject json(Response r) throws Exception {
        // Reads the body once, because an OkHttp response body cannot be read a second time.
        return JsonParser.parseString(r.body().string()).getAsJsonObject();
    }

    @Test
    public void slicesJoinToTheFileAndABrokenSliceIsSentAgain() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // 3 × 98,304 + 5,000 = 299,912 bytes, which is three full slices and a 5,000-byte tail,
        // from a fixed seed.
        byte[] data = new byte[(int) (3 * SLICE + 5000)];
        new Random(7).nextBytes(data);
        File file = new File(context.getFilesDir(), "backup.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        java.util.Map<String, String> h = new java.util.HashMap<>();
        h.put("module", "backup");
        // The init call takes an empty body and only the module header.
        JsonObject init = json(post("/v6/initupload", h, RequestBody.create(new byte[0], null)));
        String key = init.get("key").getAsString();
        String uploadId = init.get("uploadId").getAsString();
        // The task is what partHeaders and UploadStreamBody read from. Its module, upload id and
        // file id go into the part headers.
        FileTransferTaskEntity task = new FileTransferTaskEntity("backup", "FULL", null, file.getPath(), null, null,
                "", key, data.length, 0, 0L, 1, 0, 0, 0, "", "rule", null, null, uploadId, null, 0,
                null, null, null, null);

        // The part URL as the uploader builds it, on the host its HTTP info names.
        TransferSelfHttpInfo self = new TransferSelfHttpInfo();
        self.setUrlHost(base);
        String partUrl = TransferUrlBuilder.INSTANCE.buildUrlForModule("backup", "/v7/uploadpart", self, "SliceUploadTest");

        List<SliceFileInfo> slices = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            // Builds slices 1 to 4; the fourth carries the remainder, 299,912 − 3 × 98,304 = 5,000
            // bytes.
            slices.add(new SliceFileInfo(1L, SLICE, i, i < 4 ? SLICE : data.length - 3 * SLICE, 0, 0, ""));
        }
        for (SliceFileInfo slice : slices) {
            // The third slice is broken off once its first bytes have gone.
            boolean breakIt = slice.getSliceIndex() == 3;
            // Counts the bytes reported by the body's progress callback.
            AtomicLong sent = new AtomicLong();
            UploadStreamBody body = new UploadStreamBody(task, slice.getOffset(), (int) slice.getChunkSize(),
                    (bytes, total) -> sent.addAndGet(bytes), () -> breakIt && sent.get() > 0);
            try (Response r = post(partUrl, partHeaders(task, slice), body)) {
                if (breakIt) {
                    // A broken slice may end as a non-200 response or as the IOException caught
                    // below; either outcome is accepted.
                    assertTrue(r.code() != 200);
                } else {
                    assertEquals(200, r.code());
                    assertEquals(slice.getSliceIndex(), json(r).get("partNumber").getAsInt());
                }
            } catch (java.io.IOException broken) {
                // An IOException is acceptable only for the broken slice.
                assertTrue(breakIt);
            }
        }

        JsonObject complete = new JsonObject();
        complete.addProperty("uploadId", uploadId);
        complete.addProperty("key", key);
        complete.addProperty("totalSize", data.length);
        complete.addProperty("totalSlices", 4);
        try (Response r = post("/v6/uploadcomplete", h, RequestBody.create(complete.toString(), MediaType.parse("application/json")))) {
            // The first missing part reported must be 3, the slice that was broken off.
            assertEquals(549, r.code());
            assertEquals(3, json(r).getAsJsonArray("missingParts").get(0).getAsInt());
        }
        SliceFileInfo third = slices.get(2);
        // The resend never cancels and ignores progress.
        try (Response r = post(partUrl, partHeaders(task, third),
                new UploadStreamBody(task, third.getOffset(), (int) third.getChunkSize(), (b, t) -> { }, () -> false))) {
            assertEquals(200, r.code());
        }
        try (Response r = post("/v6/uploadcomplete", h, RequestBody.create(complete.toString(), MediaType.parse("application/json")))) {
            assertEquals(200, r.code());
            // fsize must equal the full 299,912 bytes once all four parts are present.
            assertEquals(data.length, json(r).get("fsize").getAsLong());
        }

        // The stored file is fetched by the Base64 of its key and must match the original bytes.
        try (Response r = client.newCall(new Request.Builder().url(base + "/v6/get/" + Base64Util.encodeString(key)).build()).execute()) {
            assertArrayEquals(data, r.body().bytes());
        }
        // The local source file still has its content after the upload.
        assertFalse(file.length() == 0);
    }

    /** The part headers the slice uploader sends. */
    private static java.util.Map<String, String> partHeaders(FileTransferTaskEntity task, SliceFileInfo slice) {
        // Each header is taken from the task or the slice, and the file id is sent Base64-encoded.
        java.util.Map<String, String> m = new java.util.HashMap<>();
        m.put("module", task.getModule());
        m.put("ocloud-part-uploadId", task.getUploadId());
        m.put("ocloud-part-number", String.valueOf(slice.getSliceIndex()));
        m.put("ocloud-part-size", String.valueOf(slice.getSize()));
        m.put("ocloud-part-fileId", Base64Util.encodeString(task.getFileId()));
        m.put("ocloud-chunk-size", String.valueOf(slice.getChunkSize()));
        return m;
    }
}
