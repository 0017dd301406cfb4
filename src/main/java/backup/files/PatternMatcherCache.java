/*
 * A process-wide singleton that keeps one reusable Matcher per regex source string, so repeated
 * searches with the same pattern reuse one Matcher. find is synchronized because the cached
 * Matchers hold state and are reset on every call.
 */
package backup.files;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternMatcherCache {
    private final Map<String, Matcher> matcherCache = new HashMap<>();

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile PatternMatcherCache instance;

    private PatternMatcherCache() {
    }

    public static PatternMatcherCache getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (PatternMatcherCache.class) {
            if (instance == null) {
                instance = new PatternMatcherCache();
            }
        }
        return instance;
    }

    private String getPatternKey(Pattern pattern) {
        return pattern.pattern();
    }

    /**
     * The Matcher is created on first use of a pattern's source and then reset with the new
     * content on every call. The result says whether any part of content matches, not whether the
     * whole string does. Nothing here removes entries, so the map grows by one entry per distinct
     * source.
     */
    public synchronized boolean find(String content, Pattern pattern) {
        String key = getPatternKey(pattern);
        Matcher matcher = matcherCache.get(key);
        if (matcher == null) {
            matcher = pattern.matcher(content);
            matcherCache.put(key, matcher);
        }
        matcher.reset(content);
        return matcher.find();
    }

}
