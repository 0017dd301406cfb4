package thread;

/**
 * The tracking layer's name for the app's background pool (ThreadUtils).
 */
public final class ThreadManager {
    private ThreadManager() {
    }

    public static void execute(Runnable runnable) {
        ThreadUtils.execute(runnable);
    }
}
