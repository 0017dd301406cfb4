/*
 * Declares a task that runs as a Callable producing V, carrying an id, a priority, a listener of
 * type T, start parameters and abort and stop hooks.
 */
package app.cloudtask;

import android.os.Bundle;

import com.heytap.cloud.scheduler.bean.CloudStartTaskParam;

import java.util.concurrent.Callable;

public interface CloudTask<T, V> extends Callable<V> {
    String obtainTaskId();
    boolean isOifaceBind();
    void setCloudTaskListener(T callback);
    void setCloudStartTaskParam(CloudStartTaskParam param);
    long priority();
    void abort(String reason, V value);
    void stop(Bundle extras);
    boolean isAbort(V value);
}
