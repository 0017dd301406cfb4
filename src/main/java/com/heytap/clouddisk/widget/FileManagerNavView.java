/*
 * Keeps a horizontal breadcrumb bar of folder paths in sync with navigation. navigateTo either
 * appends a new crumb or, when the path is already present, cuts away every crumb after it. An
 * insertion-ordered map pairs each path with its inflated view. When the head is fixed, the first
 * crumb lives in a separate fixed container and the rest scroll inside contentLayout. Earlier
 * crumbs become clickable and report their path to the listener, while the newest one is disabled.
 */
package com.heytap.clouddisk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.base.commonsdk.baseutils.ResourceUtil;
import com.heytap.cloud.R;
import com.heytap.nearx.uikit.utils.NearThemeUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FileManagerNavView extends LinearLayout {

    /**
     * Holds the owner only through a weak reference, so a click after the bar is gone does nothing
     * instead of keeping it alive.
     */
    private static class NavItem {
        final View itemView;
        final TextView titleView;
        private final WeakReference<FileManagerNavView> ownerRef;
        private String path;

        public NavItem(FileManagerNavView owner, View itemView, String path) {
            this.ownerRef = new WeakReference<>(owner);
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.nav_title);

            this.path = path;
        }

        /**
         * Passing true makes the crumb clickable with a different colour; passing false disables
         * it in the theme's primary colour, which is the state the newest crumb is kept in.
         */
        public void setSelectedState(boolean isLast) {
            titleView.setTextColor(isLast ? ResourceUtil.getColor(R.color.cd_transfer_data) :
                    NearThemeUtil.getAttrColor(titleView.getContext(), R.attr.nxColorPrimary));
            titleView.setEnabled(isLast);
            // Disabled crumbs get a null listener, so only crumbs passed true forward their path
            // to the bar's listener.
            titleView.setOnClickListener(isLast ? new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileManagerNavView owner = ownerRef.get();
                    if (owner != null && owner.navBarClickListener != null) {
                        owner.navBarClickListener.onNavClick(path);
                    }
                }
            } : null);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }

    /**
     * Iteration order is the on-screen order, which truncateTo relies on to map keys to child
     * indices.
     */
    private Map<String, NavItem> navItems = new LinkedHashMap<>();
    /**
     * When true, the first crumb is added to fixHeadView rather than contentLayout, so
     * contentLayout indices are shifted by one.
     */
    private boolean fixHead = true;
    private String currentKey = null;
    private boolean initialized;

    public LinearLayout contentLayout;
    public FrameLayout fixHeadView;
    private HorizontalScrollView scrollView;

    private OnNavBarClickListener navBarClickListener;

    public interface OnNavBarClickListener {
        void onNavClick(String path);
    }

    public FileManagerNavView(Context context) {
        this(context, null);
    }

    public FileManagerNavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileManagerNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Drops every item after the target and removes their views; indices are relative to
    // contentLayout, which does not hold the first item when the head is fixed.
    private void truncateTo(String target) {
        Iterator<String> iterator = navItems.keySet().iterator();
        // Starting at -1 under a fixed head makes the first key's index -1 and the second key's
        // index 0, matching contentLayout children.
        int position = fixHead ? -1 : 0;
        int total = navItems.size() + position;
        int index = position;
        boolean isTrim = false;
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (isTrim) {
                // Only keys after the target are removed, because isTrim is set after this check
                // on the target's own pass.
                iterator.remove();
            }
            if (!isTrim && TextUtils.equals(key, target)) {
                NavItem navItem = navItems.get(key);
                if (navItem != null) {
                    navItem.setSelectedState(false);
                }
                // Trace with a fixed head and items A, B, C, target B: total = 2, B sits at index
                // 0, so position = 1 and removeViews(1, 1) drops C.
                position = index + 1;
                isTrim = true;
            }
            index++;
        }
        if (position <= total) {
            contentLayout.removeViews(position, total - position);
            scrollToEnd();
        } else if (fixHead) {
            fixHeadView.removeAllViews();
        }
    }

    private void addItem(String path, String title) {
        NavItem item = createItem(path, title);
        if (currentKey != null) {
            NavItem lastItem = navItems.get(currentKey);
            if (lastItem != null) {
                lastItem.setSelectedState(true);
            }
        }
        navItems.put(path, item);
        // The first crumb ever added goes to the fixed container, so setFixHead must be settled
        // before any crumb is added.
        if (fixHead && navItems.size() == 1) {
            fixHeadView.addView(item.itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            contentLayout.addView(item.itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        scrollToEnd();
    }

    private void scrollToEnd() {
        // Posted so the scroll runs after the new or removed children have been laid out;
        // scrolling right away would use the old width.
        post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    private NavItem createItem(String path, String title) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.file_nav_child_view, this, false);
        NavItem item = new NavItem(this, itemView, path);
        item.setSelectedState(false);
        item.setTitle(title);
        return item;
    }

    /**
     * Resets currentKey too, so the next added crumb does not try to restyle a crumb that no
     * longer exists.
     */
    public void clear() {
        currentKey = null;
        navItems.clear();
        if (fixHead) {
            fixHeadView.removeAllViews();
        }
        contentLayout.removeAllViews();
    }

    /**
     * Navigating to the current path leaves every crumb in place; currentKey is updated after
     * either branch so that addItem can still restyle the previous crumb.
     */
    public void navigateTo(String path, String title) {
        if (navItems.containsKey(path)) {
            truncateTo(path);
        } else {
            addItem(path, title);
        }
        currentKey = path;
    }

    public int getItemCount() {
        return navItems.size();
    }

    /**
     * Every other method uses these three child views, so the inflated layout must contain all
     * three ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        fixHeadView = findViewById(R.id.fix_head_view);
        contentLayout = findViewById(R.id.file_nav_content);
        scrollView = findViewById(R.id.scroll_view);
    }

    /**
     * May be called only once; a second call throws. Visibility is applied only if inflation has
     * already found fixHeadView.
     */
    public void setFixHead(boolean isHead) {
        if (initialized) {
            throw new IllegalArgumentException("Your have init yet, please don't init once again!");
        }
        initialized = true;
        this.fixHead = isHead;
        if (fixHeadView != null) {
            fixHeadView.setVisibility(isHead ? VISIBLE : GONE);
        }
    }

    public void setNavBarClickListener(OnNavBarClickListener listener) {
        this.navBarClickListener = listener;
    }
}
