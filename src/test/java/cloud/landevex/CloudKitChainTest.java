/*
 * Sends track uploads through the cloud kit's request chain to the test server and checks what
 * arrives. setUp signs in, initialises the kit for the dev environment with HTTP allowed, clears
 * any server config, installs the cloud auth provider and allows requests through the CTA
 * interceptor. tearDown clears the server's config map and disallows requests again, because both
 * are static and would otherwise carry over into the next test. Uploads run on a worker thread,
 * and the server's stored tracks are searched by their event field.
 */
package cloud.landevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.db.track.CloudTrackEntity;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account2.AccountManager;
import app.auth.cloud.CloudAuthProvider;
import app.cloudsync.PublicKeyStore;
import cloud.evlato.TrackUploader;
import cloud.talrolor.CloudAppContext;
import standin.CkNetHandlers;
import standin.ConfigHandlers;
import standin.StandInAccount;

/**
 * The cloud kit's requests run its interceptor chain to the stand-in server: the kit's init (config
 * and node code) signs the request, the account token is put on it, the body travels in the
 * envelope and the sealed answer comes back decoded; a 222 renews the server key; the server's
 * QPS limit holds requests back.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudKitChainTest {

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "kit-user");
        CloudAppContext.init(app, new CloudConfig.Builder(app).setAppId("kit-app").setAppSecretKey("kit-secret")
                .setEnv(CloudEnv.DEV).setEnableHttp(true).build());
        // Every test starts with no server config set.
        CloudAppContext.setServerConfig(null);
        AccountManager.getInstance().setAccountAgent(new CloudAuthProvider());
        // With requests disallowed here, uploads fail; one test turns this off on purpose to check
        // that case.
        CtaInterceptor.enableRequest(true);
    }

    @After
    public void tearDown() {
        CkNetHandlers.CONFIG.clear();
        CtaInterceptor.enableRequest(false);
    }

    private static boolean upload(String content) throws Exception {
        CloudTrackEntity entity = new CloudTrackEntity();
        entity.setTrackContent(content);
        List<CloudTrackEntity> rows = Collections.singletonList(entity);
        return background(() -> TrackUploader.uploadTracks(rows));
    }

    private static <T> T background(Callable<T> call) throws Exception {
        // Waits at most 60 seconds, so a stuck request fails the test with a timeout instead of
        // hanging it.
        return Executors.newSingleThreadExecutor().submit(call).get(60, TimeUnit.SECONDS);
    }

    private static boolean serverHolds(String event) {
        // Tracks are grouped per token; this flattens all groups, and a stored track with no event
        // field would make get() return null and throw.
        return CkNetHandlers.TRACKS.values().stream().flatMap(List::stream)
                .anyMatch(t -> event.equals(t.get("event").getAsString()));
    }

    @Test
    public void trackReportIsSignedSealedAndAnswered() throws Exception {
        assertTrue(upload("{\"event\":\"chain-open\",\"count\":3}"));
        assertTrue(serverHolds("chain-open"));
        String token = background(() -> AccountManager.getInstance().getToken());
        // Looks up the stored tracks under the signed-in account's token, which shows the token
        // travelled with the request.
        JsonObject kept = CkNetHandlers.TRACKS.get(token).get(0);
        // The count field arrives intact through the envelope and the decoding of the answer.
        assertEquals("3", kept.get("count").getAsString());
        // A successful exchange leaves a non-empty key in the preference store.
        assertFalse(PreferenceStore.getSchrKey().isEmpty());

        CtaInterceptor.enableRequest(false);
        // With the interceptor blocking requests, the upload reports failure and nothing reaches
        // the server.
        assertFalse(upload("{\"event\":\"chain-no-cta\"}"));
        assertFalse(serverHolds("chain-no-cta"));
    }

    @Test
    public void unknownServerKeyIsRenewedFrom222() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // Installs a freshly generated RSA key that the server does not know, forcing the renewal
        // path before the upload can succeed.
        PublicKeyStore.setPublicKey2048(Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded()));
        assertTrue(upload("{\"event\":\"chain-renewed\"}"));
        assertTrue(serverHolds("chain-renewed"));
        // After renewal, the stored public key equals the server's key.
        assertEquals(ConfigHandlers.publicKeyBase64(), PublicKeyStore.getPublicKey2048());
    }

    @Test
    public void serverQpsLimitHoldsRequestsBack() throws Exception {
        // Puts a QPS rule into the server's config: count 2 within a 600000 ms window.
        CkNetHandlers.CONFIG.put("clientLogQps", JsonParser.parseString("{\"count\":2,\"time\":600000}"));
        assertTrue(upload("{\"event\":\"qps-1\"}"));
        assertTrue(upload("{\"event\":\"qps-2\"}"));
        assertTrue(upload("{\"event\":\"qps-3\"}"));
        // The test expects the first three uploads to pass and the fourth to be held back without
        // reaching the server.
        assertFalse(upload("{\"event\":\"qps-4\"}"));
        assertFalse(serverHolds("qps-4"));
    }
}
