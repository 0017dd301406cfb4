/*
 * Defines a permission-request contract: callers check single permissions, then start a request
 * whose outcome arrives asynchronously through a callback that reports status, progress, messages
 * and a final allow-or-deny result.
 */
package app.ipc;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public interface RequestHandler {
    /**
     * 释放资源
     */
    void release();

    /**
     * 是否拥有权限
     */
    boolean hasPermission(String permission);

    /**
     * 请求权限
     */
    void requestPermissions(int result, String[] requested, Bundle extra, List<String> permissions, RequestCallback callback);

    interface RequestCallback {
        void onStatus(int status);

        void onResult(boolean allow, ArrayList<String> rdnTrace);

        void onProgress(String packName, int current);

        void onMessage(String message);
    }
}
