/*
 * Runs a subclass's onLazyLoad on the second visibility dispatch. The first call from
 * onFragmentVisible or onResume only sets hasBeenVisible. The next call runs onLazyLoad and sets
 * hasLoaded, after which onResume stops dispatching.
 */
package com.heytap.clouddisk.template.fragment;

import com.heytap.dalnetia.template.fragment.BaseFragment;

import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.heytap.cloud.R;
import com.heytap.nearx.uikit.widget.NearRecyclerView;

public abstract class BaseLazyFragment extends BaseFragment {
    /** 懒加载首次加载 */
    private boolean hasBeenVisible;
    /** 是否已执行懒加载 */
    private boolean hasLoaded;

    /**
     * 懒加载分发
     */
    private void dispatchLazyLoad() {
        if (hasBeenVisible) {
            onLazyLoad();
            hasLoaded = true;
        } else {
            hasBeenVisible = true;
        }
    }

    protected abstract void onLazyLoad();

    /**
     * This is final and not guarded by hasLoaded, so every visibility event after the first calls
     * onLazyLoad again.
     */
    @Override
    protected final void onFragmentVisible() {
        dispatchLazyLoad();
    }

    /**
     * A null list is ignored. Phones get the bottom padding dimension and other devices get none;
     * clipToPadding false lets rows scroll through the padded area.
     */
    protected void applyListPadding(NearRecyclerView recyclerView, boolean isPhone) {
        if (null == recyclerView) {
            return;
        }

        if (isPhone) {
            recyclerView.setPadding(0, 0, 0,
                    ResourceUtil.getDimensionPixelSize(R.dimen.cd_recycle_view_padding_bottom));
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
        }
        recyclerView.setClipToPadding(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasLoaded) {
            dispatchLazyLoad();
        }
    }
}
