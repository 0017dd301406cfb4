// Stand-in for the app market's download SDK (not served by any registry): its lazy singleton holder
// (a builds the instance, b returns the one instance).
package com.heytap.market.external.download.client.core.ipc.aidl.remote;

public abstract class a_2<T, A> {
    private volatile T instance;

    protected abstract T a(A arg);

    public T b(A arg) {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = a(arg);
                }
            }
        }
        return instance;
    }
}
