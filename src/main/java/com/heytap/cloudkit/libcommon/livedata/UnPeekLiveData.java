/*
 * LiveData that delivers only values set after an observer subscribed, so a late observer does not
 * receive the value it already holds. A shared counter rises on each setValue. Every registered
 * observer is wrapped in an UnPeekObserver, which records the counter at registration and forwards
 * a change only once the counter has moved past that point. Wrappers compare equal by the observer
 * they wrap, which lets removeObserver find the registered wrapper from the caller's raw observer.
 */
package com.heytap.cloudkit.libcommon.livedata;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class UnPeekLiveData<T> extends LiveData<T> {

    /**
     * Starts at -1 and is incremented before each value is stored. For example, after two setValue
     * calls it is 1. An observer registered then gets startVersion 1, so it ignores the current
     * value until a third set raises the counter to 2.
     */
    private final AtomicInteger version = new AtomicInteger(-1);

    /**
     * When false, every wrapper drops null values instead of forwarding them.
     */
    protected boolean allowNullValue = true;

    private UnPeekLiveData<T>.UnPeekObserver createForeverObserver(@NonNull Observer<? super T> observer, int version) {
        return new UnPeekObserver(observer, version, true);
    }

    private UnPeekLiveData<T>.UnPeekObserver createObserver(@NonNull Observer<? super T> observer, int version) {
        return new UnPeekObserver(observer, version);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, createObserver(observer, version.get()));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(createForeverObserver(observer, version.get()));
    }

    /**
     * LiveData hands a posted value to setValue on the main thread, so the override below still
     * raises the version.
     */
    @Override
    public void postValue(T t) {
        super.postValue(t);
    }

    /**
     * An observer whose toString is empty, such as a non-forever wrapper, is removed as it is. Any
     * other observer is wrapped first, because the new wrapper equals the registered one through
     * its inner observer and so matches the registration.
     */
    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        if (TextUtils.isEmpty(observer.toString())) {
            super.removeObserver(observer);
        } else {
            super.removeObserver(createObserver(observer, -1));
        }
    }

    @Override
    public void setValue(T t) {
        // The increment must come before super.setValue, because dispatch to observers happens
        // inside that call and wrappers compare against the counter that was already raised.
        version.getAndIncrement();
        super.setValue(t);
    }

    /**
     * Holds the caller's observer together with the version seen at registration. isForever
     * changes only toString, which is what removeObserver reads.
     */
    class UnPeekObserver implements Observer<T> {

        private int startVersion = -1;

        private boolean isForever;

        private final Observer<? super T> observer;

        public UnPeekObserver(@NonNull Observer<? super T> observer, int version) {
            this.observer = observer;
            this.startVersion = version;
        }

        public UnPeekObserver(@NonNull Observer<? super T> observer, int version, boolean forever) {
            this(observer, version);
            this.isForever = forever;
        }

        /**
         * Equality and hash use only the wrapped observer and ignore startVersion and isForever,
         * so a fresh wrapper matches the one that was registered.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            UnPeekLiveData<?>.UnPeekObserver sub = (UnPeekLiveData<?>.UnPeekObserver) obj;
            return java.util.Objects.equals(this.observer, sub.observer);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(observer);
        }

        @Override
        public void onChanged(T e) {
            // The comparison is strictly greater, so the value that was current at registration,
            // whose version equals startVersion, is skipped.
            if (version.get() > startVersion) {
                if (null == e && !allowNullValue) {
                    return;
                }
                observer.onChanged(e);
            }
        }

        @NonNull
        @Override
        public String toString() {
            return isForever ? "IS_FOREVER" : "";
        }
    }
}
