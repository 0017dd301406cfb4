/*
 * Drives app bar scaling and toolbar colours from list scrolling under a NearAppBarLayout. The
 * first qualifying vertical nested scroll captures the app bar, toolbar and list and hooks two
 * listeners: the AbsListView scroll listener when the list is a ListView, and a scroll-change
 * listener for any view. The nested scroll itself is always declined. Both paths call
 * onListScroll, which turns the first visible child's screen position into a ratio for
 * dispatchScaleRange; when the styled flag is set they also switch toolbar and status bar colours
 * and blur, with state fields keeping each switch from repeating.
 */
package com.heytap.cloud.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.cloud.R;

import logging.Logger;

import p4.ImmersiveUtils;

/** 实现 ToolBar的缩放及ToolBar的透明度变化 */
public class HeadScaleBehavior extends CoordinatorLayout.Behavior<NearAppBarLayout> implements AbsListView.OnScrollListener {

    private static String TAG = "HeadScaleBehavior";
    private static final int MAX_SCROLL_DISTANCE = 100;
    private static final int ALPHA_BASE = 100;

    private Context mContext;
    private int mMaxHeight = 0;
    private int mTotalScaleRange = 0;
    private View mChild;
    //sub: ToolBar alpha
    private int mOffset = 0;
    private int mStartOffset = 0;
    private int mEndOffset = 0;
    private NearToolbar mToolBar;
    private View mScrollView;
    /**
     * Height of each list position seen as first visible, keyed by position; 0 means not yet
     * recorded.
     */
    private SparseIntArray mChList = new SparseIntArray();
    private int mCurrentOffset;
    /**
     * Set by the scroll-change listener when scrollY > 0; while true, onScroll does nothing.
     */
    private boolean mDisableInternalScroll;
    private boolean mIsNeedUpdateToolBarAlpha;
    /**
     * True while the header colours from onScroll are applied, so each switch runs once per
     * crossing.
     */
    private boolean mHadBlur;
    private NearAppBarLayout mAppBarLayout;
    /**
     * scrollY from the previous scroll-change callback, compared with the new one to find
     * crossings of 0.
     */
    private int mLastOnScrollY;

    public HeadScaleBehavior() {
    }

    /**
     * Reads index 0 of cloudToolBar as a boolean, default false. mContext is read only on paths
     * gated by that flag, and the no-argument constructor leaves both unset.
     */
    public HeadScaleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.heytap.cloud.R.styleable.cloudToolBar);
            if (typedArray != null) {
                if (typedArray.hasValue(0)) {
                    mIsNeedUpdateToolBarAlpha = typedArray.getBoolean(0, false);
                }
                typedArray.recycle();
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, final NearAppBarLayout abl, View child, final View scrollList, int axes, int type) {
        boolean isDirectScrollTop = (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        if (isDirectScrollTop && abl.hasScaleableChildren() && coordinatorLayout.getHeight() - child.getHeight() <= abl.getHeight()) {
            if (mMaxHeight <= 0 || mTotalScaleRange <= 0) {
                mMaxHeight = abl.getMeasuredHeight();
                mTotalScaleRange = abl.getTotalScaleRange();
                mAppBarLayout = abl;
                mScrollView = scrollList;
                mToolBar = (NearToolbar) abl.findViewById(R.id.toolbar);
                AbsListView scrollList1 = null;
                if (scrollList instanceof ListView) {
                    scrollList1 = (AbsListView) scrollList;
                    //set scroll listener
                    ((ListView) scrollList).setOnScrollListener(this);
                }

                final AbsListView finalScrollList = scrollList1;

                View.OnScrollChangeListener onScrollChangeListener = new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // While scrollY is positive, onScroll stops handling scrolls.
                        mDisableInternalScroll = scrollY > 0;
                        onListScroll();
                        updateToolBarAlpha(finalScrollList, scrollX, scrollY, oldScrollX, oldScrollY);
                    }
                };
                scrollList.setOnScrollChangeListener(onScrollChangeListener);
                return false;
            }
        }
        return false;
    }


    private void onListScroll() {
        // Cleared each call so the first visible child is found again every time; if there is
        // none, the list view itself is measured.
        mChild = null;

        // use the first visible child of the list, or the list itself
        if (mScrollView instanceof ViewGroup && ((ViewGroup) mScrollView).getChildCount() > 0) {
            ViewGroup viewGroup = (ViewGroup) mScrollView;
            if (viewGroup.getChildCount() > 0) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i).getVisibility() == View.VISIBLE) {
                        mChild = viewGroup.getChildAt(i);
                        break;
                    }
                }
            }
        }

        if (mChild == null) {
            mChild = mScrollView;
        }
        int[] locations = new int[2];
        mChild.getLocationOnScreen(locations);
        int y = locations[1];
        int currentYOffset = 0;
        // Maps screen y to an offset: with mMaxHeight 300, y of 100 gives 200, any y above 300
        // gives 0 and a negative y gives 300.
        if (y < 0) {
            currentYOffset = mMaxHeight;
        } else if (y <= mMaxHeight) {
            currentYOffset = mMaxHeight - y;
        }
        // Skips the dispatch when the offset is unchanged, so repeated callbacks at one position
        // cost nothing.
        if (mCurrentOffset == currentYOffset) {
            return;
        } else {
            mCurrentOffset = currentYOffset;
        }

        float ratio = Math.abs(currentYOffset) / (float) mMaxHeight;
        mAppBarLayout.dispatchScaleRange(ratio);
    }

    private void updateToolBarAlpha() {
        if (mIsNeedUpdateToolBarAlpha && mToolBar != null) {
            mStartOffset = 0;
            mEndOffset = mContext.getResources().getDimensionPixelOffset(com.heytap.cloud.R.dimen.toolbar_alpha_change_height) - mToolBar.getHeight();
            mOffset = mCurrentOffset;
            if (mCurrentOffset <= mStartOffset) {
                mToolBar.getBackground().setAlpha(0);
            } else if (mCurrentOffset > mStartOffset && mCurrentOffset < mEndOffset) {
                int alpha = Math.round((float) (mCurrentOffset - mStartOffset) / mEndOffset * 255.0F);
                mToolBar.getBackground().setAlpha(alpha);
            } else if (mCurrentOffset >= mEndOffset) {
                mToolBar.getBackground().setAlpha(255);
            }
        }
    }

    /**
     * Estimates how far the list has scrolled from item heights cached as positions reach the top;
     * an empty list gives 0.
     */
    private int getScrollY(AbsListView view) {
        //  获得ScrollY
        View firstVisibleItem = view.getChildAt(0);
        if (firstVisibleItem == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int pos = firstVisiblePosition;
        int top = firstVisibleItem.getTop();
        // cache the height of the first visible item
        if (mChList.get(pos, 0) == 0) {
            Logger.log(TAG, "save pos : " + pos + " height= " + firstVisibleItem.getHeight());
            mChList.put(pos, firstVisibleItem.getHeight());
        }
        // With padding 10, top -30, first position 2 and cached heights 120 and 120, y is 30 + 240
        // + 10 = 280; positions never seen at the top add 0.
        int y = -top + getItemViewsHeight(pos) + view.getPaddingTop();
        Logger.log(TAG, "top:" + top + " firstPos:" + pos + " scrollY:" + y);
        return y;
    }

    /**
     * Sums cached heights for positions 0 to toPosition - 1; a toPosition of 0 or less gives 0.
     */
    private int getItemViewsHeight(int toPosition) {
        int i = toPosition - 1;
        if (i >= 0) {
            int h = 0;
            for (int k = 0; k <= i; k++) {
                h += mChList.get(k, 0);
            }
            Logger.log(TAG, "totalHeight:" + h);
            return h;
        }

        return 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // While the scroll-change path reports a positive scrollY, this listener leaves all work
        // to that path.
        if (mDisableInternalScroll) {
            return;
        }
        onListScroll();
        if (mIsNeedUpdateToolBarAlpha && mToolBar != null) {
            int y = getScrollY(view);
            // At or above the top, header colours set earlier are replaced by the toolbar colour,
            // once per crossing.
            if (y <= 0) {
                if (mHadBlur) {
                    mToolBar.setBackgroundColor(mContext.getResources().getColor(com.heytap.cloud.R.color.toolbar_bg_color));
                    if (mContext instanceof Activity) {
                        ImmersiveUtils.setStatusBarColor((Activity) mContext, com.heytap.cloud.R.color.toolbar_bg_color);
                    }
                    mHadBlur = false;
                }
            } else if (y <= MAX_SCROLL_DISTANCE && !mHadBlur) {
                mAppBarLayout.setBlurView(mScrollView);
                mToolBar.setBackgroundColor(mContext.getResources().getColor(com.heytap.cloud.R.color.headview_bg_color));
                if (mContext instanceof Activity) {
                    ImmersiveUtils.setStatusBarColor((Activity) mContext, com.heytap.cloud.R.color.headview_bg_color);
                }
                mHadBlur = true;
            }
        }
    }

    /**
     * Acts only when scrollY crosses 0 compared with the previous callback: up from 0 turns on
     * blur and the header colour, back to 0 restores the toolbar colour.
     */
    private void updateToolBarAlpha(@Nullable AbsListView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (mIsNeedUpdateToolBarAlpha && mToolBar != null) {

            int lastScrollY = scrollY;

            if (lastScrollY > 0 && mLastOnScrollY <= 0) {

                mAppBarLayout.setBlurView(mScrollView);
                mToolBar.setBackgroundColor(mContext.getResources().getColor(com.heytap.cloud.R.color.headview_bg_color));
                if (mContext instanceof Activity) {
                    ImmersiveUtils.setStatusBarColor((Activity) mContext, com.heytap.cloud.R.color.headview_bg_color);
                }
            } else if (lastScrollY <= 0 && mLastOnScrollY > 0) {
                // If the list's estimated scroll is still positive, this returns before
                // mLastOnScrollY is updated, so the next callback sees the same crossing and tries
                // again.
                if (view != null && getScrollY(view) > 0) {
                    // try again
                    return;
                }
                mToolBar.setBackgroundColor(mContext.getResources().getColor(com.heytap.cloud.R.color.toolbar_bg_color));
                if (mContext instanceof Activity) {
                    ImmersiveUtils.setStatusBarColor((Activity) mContext, com.heytap.cloud.R.color.toolbar_bg_color);
                }
            }

            mLastOnScrollY = lastScrollY;

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
