package com.nearme.clouddisk.contract;

/** A screen's presenter: bound to its view while the view lives. */
public interface IPresenter<V> {
    void attachView(V view);

    void detachView();
}
