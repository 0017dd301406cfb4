/*
 * LiveData that does not replay a value set before an observer subscribed. Every setValue bumps an
 * atomic version counter, and so does every postValue once it reaches the main thread. observe and
 * observeForever wrap each observer with the version current at subscription. The wrapper forwards
 * a value only when the counter has moved past that start and the value is non-null or nulls are
 * allowed. removeObserver relies on wrappers comparing equal by the observer they hold.
 */
package com.heytap.cloud.commonbase.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 阻止脏数据的可发送LiveData，适用于event类型数据观察，其他非该类型的观察可以跳过。
 * 使用只会有新版本回调。
 */
public class UnPeekLiveData<T> extends LiveData<T> {

    /**
     * 原子的整数,用作记录发送次数
     */
    private final AtomicInteger version = new AtomicInteger(-1);

    /**
     * When false, null values still bump the version but reach no wrapped observer.
     */
    protected boolean allowNullValues = true;

    /**
     * Equality and hash use only the inner observer, so a new wrapper around the same observer
     * matches the registered one. toString marks forever wrappers.
     */
    class ObserverWrapper implements Observer<T> {

        private final Observer<? super T> observer;

        /**
         * 整数 startVersion是object属于某一时刻发送次数的startVersion，forever时
         * 是监听时的version
         */
        private int startVersion = -1;

        /**
         * 是否一直存在的观察
         */
        private boolean forever;

        public ObserverWrapper(@NonNull Observer<? super T> observer, int startVersion, boolean forever) {
            this(observer, startVersion);
            this.forever = forever;
        }

        public ObserverWrapper(@NonNull Observer<? super T> observer, int startVersion) {
            this.observer = observer;
            this.startVersion = startVersion;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ObserverWrapper that = (ObserverWrapper) obj;
            return Objects.equals(observer, that.observer);
        }

        @Override
        public int hashCode() {
            return Objects.hash(observer);
        }

        /**
         * Example: the version starts at -1 and setValue(a) makes it 0. An observer added now
         * starts at 0, so LiveData's replay of a is dropped because 0 > 0 is false. The next
         * setValue(b) makes the version 1 and is delivered.
         */
        @Override
        public void onChanged(T t) {
            //通知观察者
            if (UnPeekLiveData.this.version.get() > this.startVersion && (t != null
                    || UnPeekLiveData.this.allowNullValues)) {
                observer.onChanged(t);
            }
        }

        @NonNull
        @Override
        public String toString() {
            return forever ? "IS_FOREVER" : "";
        }
    }

    private ObserverWrapper wrapObserver(@NonNull Observer<? super T> observer, int version) {
        return new ObserverWrapper(observer, version);
    }

    private ObserverWrapper wrapForever(@NonNull Observer<? super T> observer, int version) {
        return new ObserverWrapper(observer, version, true);
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // The version is captured before registering, so the current value LiveData hands a new
        // observer is filtered out.
        super.observe(owner, wrapObserver(observer, version.get()));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrapForever(observer, version.get()));
    }

    @Override
    public void postValue(T value) {
        // LiveData's posted runnable calls setValue on the main thread, so posted values bump the
        // version there too.
        super.postValue(value);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // An empty toString marks a plain lifecycle wrapper, which is removed as it is. Anything
        // else, such as a caller's own observer, is wrapped so that equality on the inner observer
        // finds the registered wrapper.
        if (TextUtils.isEmpty(observer.toString())) {
            super.removeObserver(observer);
        } else {
            super.removeObserver(wrapObserver(observer, -1));
        }
    }

    @Override
    public void setValue(T value) {
        //计数增加
        version.getAndIncrement();
        // The counter must rise before dispatch, because super.setValue notifies observers
        // synchronously and each wrapper compares against the new version.
        super.setValue(value);
    }
}
