package app.callbacks;

import android.content.Context;

import secure.password.VerifyListener;

/**
 * 任务回执
 */
public interface TaskCallback {
    /**
     * 执行任务
     *
     * @param context        上下文
     * @param action         动作
     * @param checkListener  check回调
     * @param pinVerifyFrom  调用授权界面from
     */
    void execute(Context context, String action,
                 VerifyListener checkListener, int pinVerifyFrom);
}
