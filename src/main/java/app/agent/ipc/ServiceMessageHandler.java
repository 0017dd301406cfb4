package app.agent.ipc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner (activity, fragment, service) weakly and hands each message to
 * it while it is still alive; messages that arrive after the owner is gone are dropped.
 */
public abstract class ServiceMessageHandler<T> extends Handler {
    private final WeakReference<T> reference;

    /** Runs on the main thread. */
    public ServiceMessageHandler(T owner) {
        this(Looper.getMainLooper(), owner);
    }

    public ServiceMessageHandler(Looper looper, T owner) {
        super(looper);
        reference = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(@NonNull Message msg) {
        T owner = reference.get();
        if (owner != null) {
            handleMessage(msg, owner);
        }
    }

    protected abstract void handleMessage(Message msg, @NonNull T owner);
}
