package network;

import java.util.TreeMap;

/**
 * Response headers by name; names compare without regard to case, as HTTP says.
 */
public class HttpHeaders extends TreeMap<String, String> {
    public HttpHeaders() {
        super(String.CASE_INSENSITIVE_ORDER);
    }
}
