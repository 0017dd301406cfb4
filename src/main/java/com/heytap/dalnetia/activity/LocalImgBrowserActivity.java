/*
 * Full-screen viewer for local images that works as a picker. The bottom layout toggles the
 * current page's entity between selected and unselected, and finish returns the ids of all
 * selected cached entities under selected_ids. The hide_bottom extra swaps the bottom layout for
 * an alternate bar; visibility toggles and inset handling act on whichever of the two is in use. A
 * checkbox mirrors the current page's selection whenever the pager is set up or a page is
 * selected.
 */
package com.heytap.dalnetia.activity;

import com.heytap.cloud.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.WindowInsetsCompat;

import com.garberex.appcompat.checkbox.COUICheckBox;
import com.heytap.cloud.ui.utils.ViewSizeUtils;
import com.heytap.cloud.ui.utils.WindowInsetsUtils;
import com.heytap.dalnetia.fragment.media.BaseImgFragment;
import com.heytap.dalnetia.template.activity.MediaBaseActivity;
import com.nearme.dalnetia.template.viewpager.media.MediaEntity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片静态查看器
 *
 */
public class LocalImgBrowserActivity extends MediaBaseActivity {

    private View alternateBar;
    private LinearLayout bottomLayout;
    private COUICheckBox checkBox;
    private boolean hideBottom;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        hideBottom = getIntent().getBooleanExtra("hide_bottom", false);
        checkBox = findViewById(R.id.check_box);
        bottomLayout = findViewById(R.id.bottom_layout);
        alternateBar = findViewById(R.id.alternate_bar);

        // A tap flips the current entity's selection, syncs the checkbox, and posts the entity on
        // the event bus.
        bottomLayout.setOnClickListener(v -> {
            MediaEntity currentMedia = getEntity(viewPager.getCurrentItem());
            if (currentMedia != null) {
                currentMedia.setSelected(!currentMedia.isSelected());
                updateCheckState(currentMedia);
                // The posted object is the same entity instance whose selection was just flipped.
                EventBus.getDefault().post(currentMedia);
            }
        });

        // Exactly one of the two bars is visible after this, chosen by hide_bottom.
        if (hideBottom) {
            bottomLayout.setVisibility(View.GONE);
            alternateBar.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            alternateBar.setVisibility(View.GONE);
        }
        setNavigationBarVisible(false);
    }

    @Override
    protected void initToolbar3() {
        super.initToolbar3();
        if (toolbar != null) {
            if (toolbar.getNavigationIcon() != null) {
                toolbar.getNavigationIcon().setTint(getColor(android.R.color.white));
            }
        }
    }

    @Override
    protected void setupPager() {
        super.setupPager();
        // Syncs the checkbox with the first page shown once the base class has set up the pager.
        updateCheckState(getEntity(viewPager.getCurrentItem()));
    }

    @Override
    protected void onPageSelectedInternal(int position) {
        super.onPageSelectedInternal(position);
        updateCheckState(getEntity(position));
        BaseImgFragment imgFragment = pagerAdapter.getImgFragment(currentPosition);
        if (imgFragment != null) {
            imgFragment.observeFullScreen();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_img_browser;
    }

    @Override
    protected void setBarsVisible(boolean visible) {
        // The fragment is told about every change; only the bar used in the current hide_bottom
        // mode is shown or hidden.
        notifyFragmentVisible(visible);
        if (!hideBottom) {
            if (bottomLayout != null) {
                bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        } else {
            if (alternateBar != null) {
                alternateBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void finish() {
        // Stays empty when nothing is cached or selected, yet the extra is still put, so the
        // result intent always carries selected_ids.
        ArrayList ids = new ArrayList<>();
        if (cachedEntities != null && cachedEntities.size() > 0) {
            for (MediaEntity entity : cachedEntities) {
                if (entity.isSelected()) {
                    ids.add(entity.getId());
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("selected_ids", ids);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onApplyWindowInsetsContentView(@NonNull View view, @NonNull WindowInsetsCompat insets) {
        super.onApplyWindowInsetsContentView(view, insets);

        int navigationBarHeight = WindowInsetsUtils.getNavigationBarHeight(getWindow());
        boolean isNavigationBarSmall = WindowInsetsUtils.isNavigationBarSmall(getWindow());
        // The bottom layout is padded by the navigation bar height. The alternate bar instead
        // becomes a full-width spacer of that height, or of zero height when the navigation bar is
        // small.
        if (!hideBottom) {
            bottomLayout.setPadding(0, 0, 0, navigationBarHeight);
        } else {
            if (isNavigationBarSmall) {
                ViewSizeUtils.setViewSize(alternateBar, ViewGroup.LayoutParams.MATCH_PARENT, 0);
            } else {
                ViewSizeUtils.setViewSize(alternateBar, ViewGroup.LayoutParams.MATCH_PARENT, navigationBarHeight);
            }
        }
    }

    /**
     * Does nothing in this viewer.
     */
    public void notifyNoticeDialog() {
    }

    /**
     * A null entity leaves the checkbox as it was.
     */
    private void updateCheckState(MediaEntity media) {
        if (media != null) {
            checkBox.setChecked(media.isSelected());
        }
    }

    /**
     * Tells the current page's fragment whether the bars are visible; a no-op when that fragment
     * is absent.
     */
    private void notifyFragmentVisible(boolean visibility) {
        BaseImgFragment imgFragment = pagerAdapter.getImgFragment(currentPosition);
        if (imgFragment != null) {
            imgFragment.observeLayoutVisibility(visibility);
        }
    }
}
