/*
 * A LiveData that does not replay an already-set value to observers registered later. A shared
 * version counter goes up on every setValue. Each observer is wrapped in a VersionedObserver that
 * records the version at registration and forwards a value only when the current version is
 * higher. Wrappers compare equal by the observer they wrap, so removeObserver can pass a fresh
 * wrapper to remove the registered one.
 */
package com.cloud.base.commonsdk.livedata;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * UnPeek解决方案的LiveData
 */
public class UnPeekLiveData<T> extends LiveData<T> {

    /**
     * Starts at -1 and becomes 0 on the first setValue. Each wrapper's startVersion is compared
     * against this shared counter.
     */
    private final AtomicInteger version = new AtomicInteger(-1);
    /**
     * When a subclass sets this to false, null values are dropped instead of forwarded.
     */
    protected boolean allowNullValue = true;

    class VersionedObserver implements Observer<T> {

        private int startVersion = -1;
        private final Observer<? super T> observer;
        /**
         * Affects only toString, which removeObserver uses to tell wrappers apart from plain
         * observers.
         */
        private boolean forever;

        public VersionedObserver(@NonNull Observer<? super T> observer, int startVersion) {
            this.observer = observer;
            this.startVersion = startVersion;
        }

        public VersionedObserver(@NonNull Observer<? super T> observer, int version, boolean forever) {
            this(observer, version);
            this.forever = forever;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            VersionedObserver that = (VersionedObserver) obj;
            // Equality ignores startVersion and forever, so a wrapper built with -1 matches the
            // registered wrapper for the same observer.
            return Objects.equals(observer, that.observer);
        }

        @Override
        public int hashCode() {
            return Objects.hash(observer);
        }

        @Override
        public void onChanged(T t) {
            // Example: an observer registered at version 2 receives the current value on
            // activation, but 2 > 2 is false, so it is skipped. The next setValue makes the
            // version 3, and that value is delivered.
            if (version.get() > startVersion) {
                if (t != null || allowNullValue) {
                    observer.onChanged(t);
                }
            }
        }

        // removeObserver relies on an empty string for non-forever observers
        @NonNull
        @Override
        public String toString() {
            return forever ? "IS_FOREVER" : "";
        }
    }

    private VersionedObserver createForeverObserver(@NonNull final Observer<? super T> observer, final int startVersion) {
        return new VersionedObserver(observer, startVersion, true);
    }

    private VersionedObserver createObserver(@NonNull final Observer<? super T> observer, final int startVersion) {
        return new VersionedObserver(observer, startVersion);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        // Captures the current version, so only values set after this call reach the observer.
        super.observe(owner, createObserver(observer, version.get()));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(createForeverObserver(observer, version.get()));
    }

    @Override
    public void postValue(T value) {
        // LiveData delivers a posted value on the main thread through setValue, so the override
        // below still increments the version.
        super.postValue(value);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // A non-forever wrapper, such as the one LiveData passes when a lifecycle ends, has an
        // empty toString and is removed as is. A caller's plain observer normally has a non-empty
        // toString, so it is wrapped in a new VersionedObserver that equals the registered
        // wrapper.
        if (TextUtils.isEmpty(observer.toString())) {
            super.removeObserver(observer);
        } else {
            super.removeObserver(createObserver(observer, -1));
        }
    }

    @Override
    public void setValue(T value) {
        // The version is incremented before dispatch so that observers notified synchronously
        // inside super.setValue see a version above their startVersion.
        version.getAndIncrement();
        super.setValue(value);
    }
}
