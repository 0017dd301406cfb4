/*
 * Shows one zoomable image page and a badge for live photos. initView finds the ScaleImageView,
 * switches GIFs to matrix scaling, starts the live-photo check on a fragment-scoped view model,
 * stores the host activity and then registers the first observer, which shows the badge only when
 * the check reports true. Three public observe methods let the host add more observers on the same
 * result: one hides the badge in full-screen windows, one shows a notice dialog, and one applies a
 * visibility the caller chooses. The badge's top margin is computed after the host toolbar is laid
 * out, so the badge sits below the toolbar and the status bar. The image view is released in
 * preload and when the view is destroyed.
 */
package com.heytap.dalnetia.fragment.media;

import com.heytap.cloud.R;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.heytap.cloud.disk.viewmodel.DalneTiaCloudImgViewModel;
import com.nearme.dalnetia.widget.ScaleImageView;
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper;
import com.heytap.cloud.ui.utils.DimensionUtils;
import com.heytap.cloud.ui.utils.WindowInsetsUtils;
import com.heytap.dalnetia.template.activity.MediaBaseActivity;
import com.heytap.dalnetia.template.fragment.BaseMediaFragment;
import com.nearme.dalnetia.template.viewpager.media.MediaEntity;

import utils.CloudLog;

public class BaseImgFragment
        extends BaseMediaFragment
        implements ScaleImageView.OnStateChangedListener {
    /**
     * Log tag for most messages in this class; isFullScreen writes the same text as a literal
     * instead.
     */
    private static final String TAG = "ImageFragment";
    private ScaleImageView scaleImageView;
    /**
     * Live photo badge; it is null until initView finds it, which is why every visibility helper
     * checks it first.
     */
    private LinearLayout oliveLayout;
    /**
     * 宿主 Activity 引用，用于判断系统级状态（如全屏模式、获取 Toolbar）。
     * 在 initView 中获取。
     */
    private FragmentActivity hostActivity = null;
    /**
     * OLIVE 实况照片 ViewModel，作用域为当前 Fragment。
     */
    private DalneTiaCloudImgViewModel viewModel = null;

    /**
     * 判断当前是否处于全屏模式。
     * <p>
     * 通过检测宿主 Activity 窗口标记 {@code FLAG_FULLSCREEN} 获知全屏状态，
     * 用于在全屏模式下隐藏实况照片角标，避免遮挡内容。
     *
     * @return true：当前为全屏模式；false：非全屏或 Activity 未初始化
     */
    private boolean isFullScreen() {
        // Starts as false, so a missing activity or a failure while reading the window flags
        // leaves the badge visible rather than hidden.
        boolean isFullScreen = false;
        try {
            //获取当前是不是全屏模式
            if (hostActivity != null) {
                int winFlags = hostActivity.getWindow().getAttributes().flags;
                // Example: flags that include FLAG_FULLSCREEN (0x400) give a nonzero AND and so
                // true; flags without that bit give 0 and so false.
                isFullScreen = (winFlags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
            }
        } catch (Exception e) {
            CloudLog.debug("ImageFragment", "getIsFullScreen Exception msg :" + e.getMessage());
        }
        return isFullScreen;
    }

    /**
     * 观察实况照片标识，根据全屏状态决定角标可见性。
     * <p>
     * 仅在标识为 true 时生效：全屏模式下隐藏角标，非全屏时显示 OLIVE 标识。
     *
     * @param isOlive 实况照片标识
     */
    private void applyFullScreenVisibility(Boolean isOlive) {
        // When isOlive is false nothing changes, so the badge keeps the state that
        // setLayoutVisible gave it.
        if (oliveLayout != null && isOlive) {
            oliveLayout.setVisibility(isFullScreen() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 观察实况照片标识，为实况照片弹出提示对话框。
     *
     * @param isOlive 实况照片标识
     */
    private void showNoticeDialog(Boolean isOlive) {
        // The dialog is built only for live photos and only when a host activity is known; it
        // cannot be cancelled, and its positive button has no listener of its own.
        if (isOlive && hostActivity != null) {
            CloudCommonDialogHelper.createDialogBuilder(hostActivity)
                    .setTitle(R.string.disk_olive_photo_title)
                    .setMessage(R.string.disk_olive_photo_content)
                    .setPositiveButton(R.string.cloud_belrafen_i_known, null)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * 根据实况照片标识控制角标可见性，仅 OLIVE 类型显示角标。
     *
     * @param isOlive 实况照片标识
     */
    private void setLayoutVisible(Boolean isOlive) {
        if (oliveLayout != null) {
            // Unlike the other observers, a false value here actively hides the badge, so this
            // observer sets the base state.
            oliveLayout.setVisibility(isOlive ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 获取 Toolbar 高度、状态栏高度和边距，设置 oliveLayout 的上边距，
     * 使其定位在 Toolbar 下方。
     *
     * @param toolbar COUIToolbar 实例
     */
    private void setOliveLayoutHeight(COUIToolbar toolbar) {
        // Runs inside toolbar.post, so getHeight reports the laid-out toolbar. Example: a 168 px
        // toolbar, an 84 px status bar and 16 dp at density 3 (48 px) give a top margin of 300 px.
        int toolBarHeight = toolbar.getHeight();
        int statusBarHeight = WindowInsetsUtils.getStatusBarHeight(hostActivity.getWindow());
        int marginTop = DimensionUtils.dpToPx(16);
        // The cast requires the badge's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) oliveLayout.getLayoutParams();
        params.topMargin = toolBarHeight + statusBarHeight + marginTop;
        oliveLayout.setLayoutParams(params);
        CloudLog.debug(TAG, "setOliveLayoutHeight toolBarHeight :" + toolBarHeight + " statusBarHeight: " + statusBarHeight + " marginTop :" + marginTop);
    }

    /**
     * 条件控制角标可见性，仅在监听标识为 true 时根据期望可见性设置 oliveLayout。
     * <p>
     * 用于 {@code observeLayoutVisibility}。
     *
     * @param visible 角标期望可见性
     * @param isOlive 实况照片标识
     */
    private void setLayoutVisibleIf(boolean visible, Boolean isOlive) {
        if (isOlive && oliveLayout != null) {
            oliveLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    public static BaseImgFragment newInstance(@NonNull MediaEntity entity) {
        // Goes through the base class helper attachEntity, as the other media fragment factories
        // do.
        return attachEntity(new BaseImgFragment(), entity);
    }

    /**
     * Called at the end of initView, after viewModel and hostActivity are set; the height update
     * needs hostActivity to reach the toolbar.
     */
    private void observeViewModel() {
        postLayoutHeightUpdate();
        //实况照片观察
        if (viewModel != null) {
            // Bound to the view lifecycle owner, so delivery follows the fragment's view and not
            // the fragment itself.
            viewModel.isOlivePhoto(mediaEntity).observe(getViewLifecycleOwner(), this::setLayoutVisible);
        }
    }

    private void postLayoutHeightUpdate() {
        //oliveLayout高度设置，toolbar等设置完成后，获取高度，
        try {
            // Only a MediaBaseActivity host exposes getToolbar here; with any other host the badge
            // keeps the margin from the layout.
            if (hostActivity instanceof MediaBaseActivity) {
                COUIToolbar toolbar = ((MediaBaseActivity) hostActivity).getToolbar();
                if (toolbar != null && oliveLayout != null) {
                    // Posting defers the measurement until the toolbar's queued layout work has
                    // run, so its height is the measured one.
                    toolbar.post(() -> setOliveLayoutHeight(toolbar));
                }
            }
        } catch (Exception e) {
            CloudLog.debug(TAG, "setOliveLayoutHeight Exception msg :" + e.getMessage());
        }
    }

    @Override
    public void onScaleChange() {
        // Passes scale changes from the image view on to the host listener; when no listener is
        // attached the event is dropped.
        if (mediaListener != null) {
            mediaListener.onScaleChanged();
        }
    }

    @CallSuper
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Views are looked up in container, the page root inflated from getLayoutId.
        scaleImageView = container.findViewById(R.id.image_view);
        scaleImageView.setOnStateChangedListener(this);
        // GIFs get the MATRIX scale type and the GIF flag on the view; other images keep the scale
        // type from the layout.
        if (mediaEntity.isGif()) {
            scaleImageView.setScaleType(ImageView.ScaleType.MATRIX);
            scaleImageView.setCurrentGifImage(true);
        }
        // 统一绑定点击监听
        bindClickListeners(scaleImageView);
        // 实况照片配置
        oliveLayout = container.findViewById(R.id.olive_layout);
        //实况照片ViewModel，作用域为当前Fragment
        viewModel = new ViewModelProvider(this).get(DalneTiaCloudImgViewModel.class);
        // Starts the live photo check. The observers read its result through
        // isOlivePhoto(entity).
        viewModel.startCheckOlive(mediaEntity);
        //宿主Activity引用，需在observeViewModel之前获取
        hostActivity = getActivity();
        // Must stay last, because it needs viewModel for the observer and hostActivity for the
        // toolbar lookup; subclasses call super first to get this setup.
        observeViewModel();
    }

    @Override
    protected ImageView getImageView() {
        // CloudImgFragment.loadData loads into this view and skips loading while it is still null.
        return scaleImageView;
    }

    @Override
    public void preload() {
        // Releases the current image rather than loading one; the null check covers calls made
        // before initView.
        if (scaleImageView != null){
            scaleImageView.release();
        }
    }

    /**
     * Each call adds one more observer on the live-photo result, and the call does nothing before
     * initView has set viewModel.
     */
    public void observeFullScreen() {
        if (viewModel != null) {
            viewModel.isOlivePhoto(mediaEntity).observe(getViewLifecycleOwner(), this::applyFullScreenVisibility);
        }
    }

    /**
     * Same pattern as observeFullScreen, but the observer shows the notice dialog.
     */
    public void observeNoticeDialog() {
        if (viewModel != null) {
            viewModel.isOlivePhoto(mediaEntity).observe(getViewLifecycleOwner(), this::showNoticeDialog);
        }
    }

    /**
     * 监听实况照片标识，控制角标可见性，用于 UI 模式切换场景。
     * <p>
     * 仅当标识为 true 时按 {@code visible} 设置角标可见性，标识为 false 时不做处理。
     *
     * @param visible true：显示角标；false：隐藏角标
     */
    public void observeLayoutVisibility(boolean visible) {
        if (viewModel != null) {
            // The lambda captures visible, so this call's value is applied again each time the
            // result is delivered.
            viewModel.isOlivePhoto(mediaEntity).observe(getViewLifecycleOwner(), isOlive -> setLayoutVisibleIf(visible, isOlive));
        }
    }

    @Override
    public void onDestroyView() {
        // The image view's resources are freed before the base class tears the view down.
        if (scaleImageView != null) {
            scaleImageView.release();
        }
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        // Same layout that CloudImgFragment returns.
        return R.layout.cloud_belrafen_misc_image_view;
    }
}
