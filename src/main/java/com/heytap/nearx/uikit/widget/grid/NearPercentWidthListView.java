package com.heytap.nearx.uikit.widget.grid;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.IntegerRes;

import com.heytap.cloud.R;
import com.heytap.nearx.uikit.widget.list.NearListView;

/**
 * List whose width is indented to a grid column count through padding set in measureLayout. Unlike
 * the linear layout, it passes mode 0 and does not replace the width spec.
 */
public class NearPercentWidthListView extends NearListView {

    private int mGridNumber;
    private int mGridNumberResourceId;
    private int mPaddingType;
    private int mPaddingSize;
    private boolean mPercentEnabled = true;
    private int mInitPaddingStart;
    private int mInitPaddingEnd;
    private boolean mIsParentChildHierarchy;

    private static final int DEFAULT_FLAG = 0;
    private static final int LIST_FLAG = 1;
    private static final int CARD_LIST_FLAG = 2;

    private static final int SMALL_PADDING = 1;
    private static final int LARGE_PADDING = 0;

    /**
     * Constructs a new {@code NearPercentWidthListView} with a context object
     * and null attribute set.
     *
     * @param context The context object.
     */
    public NearPercentWidthListView(Context context) {
        this(context, null);
    }

    /**
     * Constructs a new {@code NearPercentWidthListView} with a context object
     * and attribute set.
     *
     * @param context The context object.
     * @param attrs   The attribute set.
     */
    public NearPercentWidthListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs);
        // Captured after initAttr and the superclass constructor, so these are the padding values
        // as constructed.
        mInitPaddingStart = getPaddingStart();
        mInitPaddingEnd = getPaddingEnd();
    }

    /**
     * Constructs a new {@code NearPercentWidthListView} with a context object
     * and attribute. This is used to give a reference to the current operation
     * environment variable tags style set.
     *
     * @param context      The context object.
     * @param attrs        the attribute set.
     * @param defStyleAttr Attribute reference points to the default
     *                     style information (Theme a style id, hexadecimal)
     */
    public NearPercentWidthListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(attrs);
        mInitPaddingStart = getPaddingStart();
        mInitPaddingEnd = getPaddingEnd();
        setScrollBarStyle(SCROLLBARS_OUTSIDE_INSET);
    }

    public int getFlag() {
        return mPaddingType;
    }

    public int getPercentWidthResourceId() {
        return mGridNumberResourceId;
    }

    private void initAttr(AttributeSet attrs) {
        if (getContext() == null) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.NearPercentWidthListView);

        mGridNumberResourceId = typedArray.getResourceId(R.styleable.NearPercentWidthListView_nxListGridNumber, 0);
        mGridNumber = typedArray.getInteger(R.styleable.NearPercentWidthListView_nxListGridNumber,
                getContext().getResources().getInteger(R.integer.grid_guide_column_preference));
        // The default padding type here is LIST_FLAG, while the linear layout defaults to
        // DEFAULT_FLAG.
        mPaddingType = typedArray.getInteger(R.styleable.NearPercentWidthListView_paddingType, LIST_FLAG);
        mPaddingSize = typedArray.getInteger(R.styleable.NearPercentWidthListView_paddingSize, DEFAULT_FLAG);
        mIsParentChildHierarchy = typedArray.getBoolean(R.styleable.NearPercentWidthListView_isParentChildHierarchy, false);

        typedArray.recycle();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getContext() == null) {
            return;
        }
        if (mGridNumberResourceId != 0) {
            mGridNumber = getContext().getResources().getInteger(mGridNumberResourceId);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mPercentEnabled) {
            // The returned spec is ignored, so super.onMeasure below still gets the incoming width
            // spec.
            NearResponsiveUtils.measureLayout(this, widthMeasureSpec, mGridNumber,
                    mPaddingType, mPaddingSize, 0, mInitPaddingStart, mInitPaddingEnd, mIsParentChildHierarchy);
        } else {
            // With percent indent off, padding goes back to the construction-time start and end
            // values on every measure.
            setPadding(mInitPaddingStart, getPaddingTop(), mInitPaddingEnd, getPaddingBottom());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFlag(int flag) {
        mPaddingType = flag;
    }

    public void setIsParentChildHierarchy(boolean isParentChildHierarchy) {
        mIsParentChildHierarchy = isParentChildHierarchy;
        requestLayout();
    }

    public void setPercentIndentEnabled(boolean enabled) {
        mPercentEnabled = enabled;
        requestLayout();
    }

    /**
     * Stores the id so onConfigurationChanged re-resolves it, and resolves it now so the grid
     * number takes effect without waiting for a configuration change.
     */
    public void setPercentWidthResourceId(@IntegerRes int resourceId) {
        mGridNumberResourceId = resourceId;
        mGridNumber = getContext().getResources().getInteger(mGridNumberResourceId);
    }
}
