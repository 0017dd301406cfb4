package log;

/**
 * 日志的代理
 */
public interface LogDelegate {
    /**
     * 输出debug日志
     *
     * @param tag log tag
     * @param msg log msg
     */
    void d(String tag, String msg);

    /**
     * 输出Error日志
     *
     * @param tag log tag
     * @param msg log msg
     */
    void e(String tag, String msg);

    /**
     * 输出Info日志
     *
     * @param tag log tag
     * @param msg log msg
     */
    void i(String tag, String msg);

    /**
     * 输出Warn日志
     *
     * @param tag log tag
     * @param msg log msg
     */
    void w(String tag, String msg);
}
