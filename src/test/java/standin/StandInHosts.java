package standin;

import android.content.Context;

import app.cloudsync.PublicKeyStore;
import kv.store.CachedKvStore;
import q3.CloudPreferences;

/**
 * Points the app's own host setting at the stand-in server: the test environment
 * (key_environment 2) whose host is the stand-in's base URL, and the stand-in's envelope key as
 * the server's public key, the way the app keeps a key a server sent.
 */
public final class StandInHosts {

    public static CloudServer install(Context context) {
        CloudServer server = CloudServer.get();
        CachedKvStore store = CachedKvStore.getInstance(context, "com.heytap.cloud_persist_pref");
        store.putInt("key_environment", 2);
        store.putString("key_test_host", server.baseUrl() + "/");
        PublicKeyStore.setPublicKey(ConfigHandlers.publicKeyBase64());
        PublicKeyStore.setPublicKey2048(ConfigHandlers.publicKeyBase64());
        // the digital envelope's kept key (hex of the encoded key), which the plain HTTP helper's cipher reads
        CloudPreferences.set(context, java.util.HexFormat.of().withUpperCase()
                .formatHex(java.util.Base64.getDecoder().decode(ConfigHandlers.publicKeyBase64())));
        return server;
    }
}
