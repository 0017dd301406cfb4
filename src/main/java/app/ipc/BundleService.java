/*
 * Defines a service contract whose state queries and result handling all exchange Android Bundle
 * objects.
 */
package app.ipc;

import android.os.Bundle;

public interface BundleService {

    /**
     * 终止
     */
    void shutdown();

    /**
     * 重置
     */
    void reset();
    /**
     * 保存状态
     */
    Bundle getSavedState();

    Bundle queryValue(String key);

    Bundle handleResult(int result, Bundle bundle);
}
