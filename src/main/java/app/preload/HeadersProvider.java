package app.preload;

import java.util.Map;

/**
 * Provides global headers for web preload.
 *
 */
public interface HeadersProvider {
    /**
     * Gets global headers.
     *
     * @return global headers
     */
    Map<String, String> getHeaders();
}
