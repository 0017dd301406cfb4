package app.callbacks;

import android.content.Context;

/**
 * 用于传递一个带有上下文的任务
 */
public interface ContextTask {

    /**
     * 执行任务
     *
     * @param context 上下文
     */
    void run(Context context);
}
