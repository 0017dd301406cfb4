package network;

import java.nio.charset.StandardCharsets;

/**
 * The JSON part of an encrypted post's body, which follows the raw session key.
 */
public final class BodyEncryptor {
    private BodyEncryptor() {
    }

    public static byte[] encode(String json) {
        return json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
    }
}
