/*
 * Checks that ClientFactory.buildClient attaches a SpeedDispatcher only when speed limiting is
 * requested, and that its bounds slow real requests to the CloudServer. One 256 KiB random payload
 * is uploaded under a 128 KiB/s upload bound while a listener samples the upload speed. The
 * payload is uploaded again after setUpSpeedLimit(1.0), which must then finish within a second.
 * Finally it is downloaded under a 128 KiB/s download bound by the key from the first upload and
 * compared byte for byte.
 */
package com.heytap.okhttp.extension;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.netrequest.ClientFactory;
import com.google.gson.JsonParser;
import com.heytap.common.iinterface.SpeedListener;
import com.heytap.okhttp.extension.speed.SpeedDispatcher;

import java.security.MessageDigest;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudServer;

/** The IO client built with speed limiting on paces its uploads and downloads to the bounds set, and reports its speeds. */
@RunWith(RobolectricTestRunner.class)
public class SpeedLimitTest {
    /**
     * At 128 KiB/s the 256 KiB payload needs about 2 s, so the 1500 ms floors below leave room for
     * a fast start.
     */
    private static final int SIZE = 256 * 1024;
    private static final long BOUND = 128 * 1024;
    private final String base = CloudServer.get().baseUrl();

    @Test
    public void boundsSlowTheClientUntilLiftedAndTheListenerHearsTheSpeed() throws Exception {
        assertNull(HeyOkHttp.getSpeedDispatcher(ClientFactory.buildClient(null, null, false)));
        OkHttpClient client = ClientFactory.buildClient(null, null, true);
        SpeedDispatcher dispatcher = HeyOkHttp.getSpeedDispatcher(client);
        assertNotNull(dispatcher);
        byte[] data = new byte[SIZE];
        // Seed 3 makes the payload the same on every run.
        new Random(3).nextBytes(data);

        double[] maxUp = {0};
        dispatcher.registerSpeedListener(new SpeedListener() {
            @Override
            public void downSpeedCallback(double speed, double limit) {
            }

            @Override
            public void upSpeedCallback(double speed, double limit) {
                maxUp[0] = Math.max(maxUp[0], speed);
            }
        }, 300, TimeUnit.MILLISECONDS);

        dispatcher.setUpSpeedUpperBound(BOUND);
        long t = System.currentTimeMillis();
        String key = upload(client, data);
        long bounded = System.currentTimeMillis() - t;
        assertTrue("bounded upload took " + bounded, bounded >= 1500);
        Thread.sleep(400);
        // The listener speed is compared with BOUND / 1024 = 128, so it is read in KiB/s: the peak
        // must lie above 0 and below 320, which is 2.5 times the bound. The 400 ms sleep before
        // this lets a further 300 ms sample arrive.
        assertTrue("sampled " + maxUp[0], maxUp[0] > 0 && maxUp[0] < 2.5 * BOUND / 1024);
        dispatcher.unregisterSpeedListener();

        dispatcher.setUpSpeedLimit(1.0);
        t = System.currentTimeMillis();
        upload(client, data);
        assertTrue(System.currentTimeMillis() - t < 1000);

        dispatcher.setDownSpeedUpperBound(BOUND);
        t = System.currentTimeMillis();
        // Reading back the key from the bounded upload also checks that the paced upload stored
        // the bytes intact.
        try (Response r = client.newCall(new Request.Builder().url(base + "/v6/get/" + key).build()).execute()) {
            assertArrayEquals(data, r.body().bytes());
        }
        assertTrue(System.currentTimeMillis() - t >= 1500);
    }

    /** A whole file as the uploader sends it: the bytes, then their MD5 in hex. */
    private String upload(OkHttpClient client, byte[] data) throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) md5.append(String.format("%02x", b));
        byte[] body = new byte[data.length + 32];
        System.arraycopy(data, 0, body, 0, data.length);
        System.arraycopy(md5.toString().getBytes("US-ASCII"), 0, body, data.length, 32);
        Request request = new Request.Builder().url(base + "/v7/upload").header("module", "backup")
                .header("ocloud-chunk-size", String.valueOf(data.length)).post(RequestBody.create(body, null)).build();
        try (Response r = client.newCall(request).execute()) {
            assertEquals(200, r.code());
            // The key field of the JSON answer names the stored file for the later /v6/get
            // request.
            return JsonParser.parseString(r.body().string()).getAsJsonObject().get("key").getAsString();
        }
    }
}
