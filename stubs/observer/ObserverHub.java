// Stand-in for the payment SDK's environment switch: the app registers who tells it the test/release flag.
package observer;

public final class ObserverHub {
    public interface EnvFlagProvider {
        String getEnvFlag();
    }

    private static final ObserverHub INSTANCE = new ObserverHub();
    private volatile EnvFlagProvider provider;

    public static ObserverHub getInstance() {
        return INSTANCE;
    }

    public void register(EnvFlagProvider provider) {
        this.provider = provider;
    }

    /** "1" for the test environments, "0" for release. */
    public String envFlag() {
        EnvFlagProvider p = provider;
        return p == null ? "0" : p.getEnvFlag();
    }
}
