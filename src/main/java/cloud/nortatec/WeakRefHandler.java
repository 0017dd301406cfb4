/*
 * Handler that holds its target only weakly, so queued messages do not keep it reachable. Messages
 * arriving after the target is collected are dropped; the rest go to onMessage together with the
 * target.
 */
package cloud.nortatec;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.heytap.cloud.sdk.base.CloudLogUtils;

import java.lang.ref.WeakReference;

public class WeakRefHandler<T> extends Handler {
    protected WeakReference<T> ref;

    public WeakRefHandler(T t, Looper looper) {
        super(looper);
        this.ref = new WeakReference<>(t);
    }

    // 子类重写以处理消息
    protected void onMessage(Message msg, T t) {
        // The base version throws NullPointerException, so any subclass that receives messages
        // must override it.
        throw null;
    }

    @Override
    public void handleMessage(Message msg) {
        T ref = this.ref.get();
        if (ref == null) {
            CloudLogUtils.w("StaticHandler", "ref.get is null.");
            return;
        }
        onMessage(msg, ref);
        super.handleMessage(msg);
    }
}
