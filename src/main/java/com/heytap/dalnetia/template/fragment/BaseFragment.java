/*
 * Base for fragments that pair their view with a presenter. onCreateView inflates the layout and
 * builds the loading layout. It then creates the presenter and attaches this fragment to it as its
 * view, and finally calls initView and loadData. onDestroyView undoes this: it detaches the
 * presenter and cancels any pending loading work.
 */
package com.heytap.dalnetia.template.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.heytap.cloud.ui.view.CloudDefaultLoadingView;
import com.heytap.cloud.ui.view.CloudLoadingLayout;
import com.nearme.clouddisk.contract.IPresenter;

public abstract class BaseFragment<V, P extends IPresenter<V>> extends Fragment {
    protected P presenter;
    protected ViewGroup container;
    protected CloudLoadingLayout loadingLayout;

    protected P createPresenter() {
        return null;
    }

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void loadData();

    protected CloudLoadingLayout createLoadingLayout() {
        return new CloudDefaultLoadingView(getActivity());
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the parent
        // itself.
        this.container = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        this.loadingLayout = createLoadingLayout();
        // The default createPresenter returns null, so a subclass without a presenter skips the
        // attach below.
        presenter = createPresenter();
        if (presenter != null) {
            // Unchecked cast: a subclass that returns a presenter must also implement V.
            presenter.attachView((V) this);
        }
        // initView runs after container and presenter are set, so it can find views inside
        // container; loadData runs last, once both views and presenter exist.
        initView(savedInstanceState);
        loadData();
        return this.container;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
        if (loadingLayout != null) {
            loadingLayout.cancelPending();
        }
    }
}
