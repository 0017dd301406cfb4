/*
 * Full-screen media viewer that pages horizontally through a static list of entities with
 * ViewPager2. initContent, called from the base onCreate, runs setupPager, which reads the start
 * position from the intent, builds the adapter, wires the page callbacks and hands the adapter
 * cachedEntities. A tap on a page toggles the system bars, the app bar and the subclass bars
 * together, and zooming an image hides them all. A page selection that follows a scroll stores the
 * position, asks the adapter to preload neighbours and refreshes the options menu. cachedEntities
 * is set through setCachedEntities and emptied on a destroy that is not a configuration change.
 */
package com.heytap.dalnetia.template.activity;

import com.heytap.cloud.R;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.cloud.base.commonsdk.baseutils.DensityUtils;
import com.heytap.cloud.ui.utils.GestureUtils;
import com.heytap.cloud.ui.utils.ResourceUtils;
import com.heytap.cloud.ui.utils.WindowInsetsUtils;
import com.heytap.dalnetia.template.fragment.BaseMediaFragment;
import com.heytap.dalnetia.template.viewpager.media.MediaPagerAdapter;
import com.nearme.dalnetia.template.viewpager.media.MediaEntity;

import java.util.ArrayList;
import java.util.List;

import app.proxy.ActivityManagerProxy;
import utils.CloudLog;

/**
 * 这是一个基类 Activity，用于显示媒体内容（如图片、视频）的查看和浏览。
 * 它提供了一系列功能来管理 ViewPager 和浏览器界面。
 * 该类继承自 DalneTiaBaseActivity，并实现了 BaseMediaFragment.MediaActionListener 和 BaseMediaFragment.ScaleAware 接口。
 */
public abstract class MediaBaseActivity
        extends DalneTiaBaseActivity
        implements BaseMediaFragment.MediaActionListener, BaseMediaFragment.ScaleAware<MediaEntity> {

    /**
     * 状态栏与标题栏是否已隐藏。
     */
    private boolean barsHidden = false;
    /**
     * 页面是否发生滑动。
     */
    private boolean pageScrolled = false;
    protected ViewPager2 viewPager;
    /**
     * Start page read from the intent, then updated on every page selection.
     */
    protected int currentPosition;
    /**
     * 需要展示的媒体集合
     */
    protected static List<MediaEntity> cachedEntities;
    /**
     * Created by createAdapter in initData; removeEntity and getEntity assume it is set.
     */
    protected MediaPagerAdapter pagerAdapter;

    /**
     * 设置是否显示AppBar。
     *
     * @param visible 是否显示
     */
    private void setAppBarVisible(boolean visible) {
        if (appBarLayout != null){
            appBarLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void resetTitle() {
        // Clears the title and subtitle that the base toolbar setup may show.
        setTitle(null);
        setToolbarSubtitle(null);
    }

    public static void setCachedEntities(List<MediaEntity> entities) {
        if (cachedEntities == null) {
            cachedEntities = new ArrayList<>();
        }
        // The list is kept by reference, so removeEntity and onDestroy change the caller's own
        // list.
        cachedEntities = entities;
    }

    protected abstract void setBarsVisible(boolean visible);

    /**
     * 当媒体项被单击后，切换状态栏和导航栏的可见性
     */
    private void toggleBars() {
        // Each tap flips barsHidden and moves the app bar and the subclass bars to the new state
        // together.
        if (barsHidden) {
            WindowInsetsUtils.setSystemBarsVisible(getWindow(), false);
            setAppBarVisible(true);
            setBarsVisible(true);
            barsHidden = false;
        } else {
            WindowInsetsUtils.setSystemBarsVisible(getWindow(), true);
            setAppBarVisible(false);
            setBarsVisible(false);
            barsHidden = true;
        }
    }

    private void initData() {
        // Falls back to the first page when the intent has no view_position.
        currentPosition = getIntent().getIntExtra("view_position", 0);
        pagerAdapter = createAdapter();
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        // Keeps one page on each side of the visible page alive.
        viewPager.setOffscreenPageLimit(1);
        // Adds a 60 px gap between pages while swiping.
        viewPager.setPageTransformer(new MarginPageTransformer(60));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                onPageScrollStarted(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                onPageScrolledInternal(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                onPageSelectedInternal(position);
            }
        });
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setEntities(cachedEntities);
        // Entities are set before the jump without animation, so currentPosition has items to land
        // on.
        viewPager.setCurrentItem(currentPosition, false);
    }

    /**
     * 页面滑动状态变化
     *
     * @param state 滑动状态
     */
    protected void onPageScrollStarted(int state) {

        // Any change of scroll state sets the flag; onResume resets it, so a selection with no
        // scroll state change since then skips the neighbour preload.
        pageScrolled = true;
    }


    /**
     * 页面滑动中
     *
     * @param position             当前页位置
     * @param positionOffset       页面偏移比例
     * @param positionOffsetPixels 页面偏移像素
     */
    protected void onPageScrolledInternal(int position, float positionOffset, int positionOffsetPixels) {
    }



    /**
     * 页面切换完成
     *
     * @param position 选中页位置
     */
    protected void onPageSelectedInternal(int position) {
        // The position is stored on every selection, scrolled or not.
        currentPosition = position;
        if (pageScrolled) { // 当页面发生滑动时
            notifyPageChanged(position);
            supportInvalidateOptionsMenu();
            pageScrolled = false;
        }
    }

    public void notifyPageChanged(int position) {
        if (pagerAdapter != null) {
            // Does nothing before the adapter exists.
            pagerAdapter.preloadNeighbors(position);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        viewPager = findViewById(R.id.view_pager);
        viewPager.setBackgroundColor(ResourceUtils.getColor(android.R.color.black));
        // isS is used only in the log line below.
        boolean isS = ActivityManagerProxy.INSTANCE.isSupported();
        CloudLog.debug("MediaBaseActivity", "doInitView "
                + " isVirtualKeyOpen ：" + GestureUtils.isVirtualKeyOpen(this) + " isS : " + isS);
    }

    @Override
    protected void initToolbar3() {
        super.initToolbar3();
        //设置顶部安全区
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // appBarLayout is used here and below without a null check, so this layout must
            // contain the app bar; getToolbar() likewise needs the toolbar.
            appBarLayout.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
        }
        resetTitle();
        setToolbarTitleColor(this.getColor(android.R.color.white));
        setToolbarSubtitleColor(this.getColor(android.R.color.white));
        appBarLayout.setBackgroundColor(Color.BLACK);
        Drawable backIcon = AppCompatResources.getDrawable(this, R.drawable.cloud_belrafen_ic_back_24dp);
        if (backIcon != null) {
            backIcon.setTint(ContextCompat.getColor(this, R.color.cloud_belrafen_media_back_icon));
        }
        getToolbar().setNavigationIcon(backIcon);
        // Turns off the light status bar style so it matches the black app bar.
        WindowInsetsUtils.setLightStatusBar(this.getWindow(), false);
    }

    @Override
    protected final void initContent() {
        // Final, so subclasses customise through setupPager, whose @CallSuper keeps initData
        // running.
        setupPager();
    }

    /**
     * 将 ViewPager 和其对应的适配器设置在此处。
     */
    @CallSuper
    protected void setupPager() {
        initData();
    }

    protected void removeEntity(MediaEntity entity) {
        // Example: with one page left the viewer closes instead, and the entity stays in the list.
        if (pagerAdapter.getItemCount() <= 1) {
            finish();
            return;
        }
        if (cachedEntities != null && !cachedEntities.isEmpty()) {
            int size = cachedEntities.size();
            for (int i = 0; i < size; i++) {
                // Matches by id and removes only the first match, at the same index in the list
                // and the adapter, which keeps the two in step.
                if (cachedEntities.get(i).getId() == entity.getId()) {
                    cachedEntities.remove(i);
                    pagerAdapter.removeItem(i);
                    break;
                }
            }
        }
    }

    protected MediaEntity getEntity(int index) {
        return pagerAdapter.getEntity(index);
    }

    protected MediaPagerAdapter createAdapter() {
        return new MediaPagerAdapter(this);
    }

    @Override
    public void onMediaClick() { // 媒体单击时切换状态栏与标题栏的显示
        toggleBars();
    }

    @Override
    public void onMediaLongClick() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On a configuration change the static list survives for the recreated activity; otherwise
        // it is emptied, which also empties the list passed to setCachedEntities.
        if (!isChangingConfigurations()) {
            if (cachedEntities != null) {
                cachedEntities.clear();
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cloud_belrafen_media_base_viewpager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a scroll flag that may be left over from before the pause.
        pageScrolled = false;
    }

    @Override
    public void onScaleChanged() { // 图片缩放时隐藏状态栏与标题栏
        // Only hides; a later tap sees barsHidden as true and shows the bars again.
        barsHidden = true;
        setAppBarVisible(false);
        WindowInsetsUtils.setSystemBarsVisible(getWindow(), true);
        setBarsVisible(false);
    }

}
