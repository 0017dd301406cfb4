package downloadapi;

/**
 * Tells the market download client whether the app is in the foreground (the market starts downloads only
 * for a caller that is shown).
 */
public interface ForegroundChecker {
    boolean isForeground();
}
