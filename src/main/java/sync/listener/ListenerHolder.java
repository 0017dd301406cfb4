/*
 * Keeps one process-wide EventListener behind a lazily created singleton, so sync code can report
 * progress and completion to the most recently set listener.
 */
package sync.listener;

/**
 * 全局监听器持有类
 */
public class ListenerHolder {

    public interface EventListener {

        /**
         * 同步进度监听
         *
         * @param moduleId 模块id
         */
        void onProgress(String moduleId, int status);

        /**
         * 同步完成监听
         *
         * @param moduleId 模块id
         * @param code     同步状态码
         */
        void onComplete(String moduleId, int code, int status);
    }

    /**
     * volatile lets the double-checked lock publish a fully built instance; the inner null check
     * stops two racing threads from each creating one.
     */
    private static volatile ListenerHolder instance;

    public static ListenerHolder getInstance() {
        if (instance == null) {
            synchronized (ListenerHolder.class) {
                if (instance == null) {
                    instance = new ListenerHolder();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("SpellCheckingInspection")
    private EventListener listener;


    public EventListener getListener() {
        return listener;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

}
