/*
 * A base presenter that keeps the attached view and a model for subclasses and drops both on
 * detachView. Subclasses call getView or isViewAttached between attachView and detachView.
 */
package com.nearme.clouddisk.presenter;

import com.nearme.clouddisk.contract.IPresenter;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V, M> implements IPresenter<V> {
    private WeakReference<V> mWr;
    private V mView;
    private M mModel;

    @Override
    public void attachView(V view) {
        // The view is read back at once into mView, and getView and isViewAttached use that field.
        mWr = new WeakReference<>(view);
        mView = mWr.get();
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView = null;
        }
        if (mModel != null) {
            mModel = null;
        }
    }

    protected M getModel() {
        return mModel;
    }

    protected V getView() {
        return mView;
    }

    /**
     * True from an attachView with a non-null view until detachView runs.
     */
    public boolean isViewAttached() {
        return this.mView != null;
    }
}
