// Stand-in for the phone's performance-boost service (OIface): a thread asks it to raise the
// CPU level for a task. No such service exists on the host; the stand-in keeps the last level asked.
package threadpool;

public final class OifaceManager {
    private static final OifaceManager INSTANCE = new OifaceManager();
    private volatile int boundLevel;

    private OifaceManager() {
    }

    public static OifaceManager getInstance() {
        return INSTANCE;
    }

    public void bind(int level) {
        boundLevel = level;
    }
}
