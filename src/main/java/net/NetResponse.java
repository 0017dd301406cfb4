package net;

/**
 * An HTTP answer handed back by an UpgradeApi: status code and body text.
 */
public class NetResponse {
    private final int code;
    private final String body;

    public NetResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
