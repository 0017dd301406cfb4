package com.heytap.nearx.uikit.widget.grid;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.heytap.cloud.R;

/**
 * Row layout whose width can be indented to a grid column count. When percent indent is enabled,
 * each child is also measured against its own grid number and percent mode from the layout params
 * below.
 */
public class NearPercentWidthLinearLayout extends LinearLayout {

    private int mGridNumber;
    private int mGridNumberResourceId;
    private int mPaddingType;
    private int mPaddingSize;
    private boolean mPercentEnabled = true;
    private int mInitPaddingStart;
    private int mInitPaddingEnd;
    /**
     * Passed straight to measureLayout. PADDING_MODE (0) is the default, and REMEASURE_MODE (1) is
     * the other declared value.
     */
    public int mMode = PADDING_MODE;

    private static final int DEFAULT_FLAG = 0;
    private static final int LIST_FLAG = 1;
    private static final int CARD_LIST_FLAG = 2;
    private static final int REMEASURE_MODE = 1;
    private static final int PADDING_MODE = 0;
    private static final int SMALL_PADDING = 1;
    private static final int LARGE_PADDING = 0;

    private void initAttr(AttributeSet attrs) {
        if (getContext() == null) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.NearPercentWidthLinearLayout);

        // The resource id is kept apart from the resolved integer so onConfigurationChanged can
        // re-read it. It is 0 when the attribute is a literal number or is absent, and then the
        // grid number never changes with configuration.
        mGridNumberResourceId = typedArray.getResourceId(R.styleable.NearPercentWidthLinearLayout_gridNumber, 0);
        mGridNumber = typedArray.getInteger(R.styleable.NearPercentWidthLinearLayout_gridNumber,
                getContext().getResources().getInteger(R.integer.grid_guide_column_preference));
        mPaddingType = typedArray.getInteger(R.styleable.NearPercentWidthLinearLayout_paddingType, DEFAULT_FLAG);
        mPaddingSize = typedArray.getInteger(R.styleable.NearPercentWidthLinearLayout_paddingSize, DEFAULT_FLAG);
        mPercentEnabled = typedArray.getBoolean(R.styleable.NearPercentWidthLinearLayout_percentIndentEnabled, true);
        mMode = typedArray.getInt(R.styleable.NearPercentWidthLinearLayout_percentMode, PADDING_MODE);
        // Padding is captured after the superclass constructor has applied the XML padding.
        // measureLayout then always receives the construction-time values, not padding set later.
        mInitPaddingStart = getPaddingStart();
        mInitPaddingEnd = getPaddingEnd();

        typedArray.recycle();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill both dimensions whatever the orientation, unlike
        // plain LinearLayout defaults.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other type fail this check, so addView replaces them through
        // generateLayoutParams(ViewGroup.LayoutParams). That keeps the cast in onMeasure from
        // failing.
        return p instanceof LayoutParams;
    }

    /**
     * Constructs a new {@code NearPercentWidthLinearLayout} with a context object
     * and null attribute set.
     *
     * @param context The context object.
     */
    public NearPercentWidthLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * Constructs a new {@code NearPercentWidthLinearLayout} with a context object
     * and attribute set.
     *
     * @param context The context object.
     * @param attrs   The attribute set.
     */
    public NearPercentWidthLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructs a new {@code NearPercentWidthLinearLayout} with a context object
     * and attribute. This is used to give a reference to the current operation
     * environment variable tags Style set.
     *
     * @param context      The context object.
     * @param attrs        The attribute set.
     * @param defStyleAttr Attribute reference points to the default
     *                     style information (Theme a style id, hexadecimal)
     */
    public NearPercentWidthLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Constructs a new {@code NearPercentWidthLinearLayout} with a context object
     * and attribute. And use relative resource ID to provide default layout style.
     *
     * @param context      The context object.
     * @param attrs        The attribute set.
     * @param defStyleAttr Attribute reference points to the default
     *                     style information (Theme a style id, hexadecimal)
     * @param defStyleRes  The styles resource ID provides default values,
     *                     if this parameter will not be used if 0.
     */
    public NearPercentWidthLinearLayout(Context context, AttributeSet attrs,
                                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttr(attrs);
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
            // The returned spec replaces the incoming width spec for both the per-child pass and
            // LinearLayout's own measure.
            int remeasureSpec = NearResponsiveUtils.measureLayout(this, widthMeasureSpec, mGridNumber,
                    mPaddingType, mPaddingSize, mMode, mInitPaddingStart, mInitPaddingEnd, false);

            for (int i = 0; i < getChildCount(); i++) {
                NearPercentWidthLinearLayout.LayoutParams params =
                        (NearPercentWidthLinearLayout.LayoutParams) getChildAt(i).getLayoutParams();
                NearResponsiveUtils.measureChildWithPercent(getContext(), getChildAt(i),
                        remeasureSpec, mPaddingType, mPaddingSize,
                        params.mGridNumber, params.mPercentMode);
            }
            // Return here so the plain measure with the original width spec below does not run as
            // well.
            super.onMeasure(remeasureSpec, heightMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Requests layout so the next measure pass takes the new setting.
     */
    public void setPercentIndentEnabled(boolean enabled) {
        mPercentEnabled = enabled;
        requestLayout();
    }

    /**
     * Per-child grid settings read in onMeasure. Only the attribute-set constructor reads them;
     * every other constructor leaves both at 0. That includes copying another instance of this
     * class, which resolves to the LinearLayout.LayoutParams overload.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        public int mGridNumber;
        public int mPercentMode;

        /**
         * Creates a new set of layout parameters with the specified width
         * and height.
         *
         * @param width  the width, either {@link #MATCH_PARENT},
         *               {@link #WRAP_CONTENT} or a fixed size in pixels
         * @param height the height, either {@link #MATCH_PARENT},
         *               {@link #WRAP_CONTENT} or a fixed size in pixels
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        /**
         * Copy constructor. Clones the layout parameters of another
         * {@link ViewGroup.LayoutParams}.
         *
         * @param source The layout params to copy from.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Copy constructor. Clones the layout parameters of another
         * {@link ViewGroup.MarginLayoutParams}.
         *
         * @param source The layout params to copy from.
         */
        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        /**
         * Copy constructor. Clones the layout parameters from another
         * {@link LinearLayout.LayoutParams}.
         *
         * @param source The layout params to copy from.
         */
        public LayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }

        /**
         * Creates a new set of layout parameters from attribute set.
         *
         * @param context the attribute context.
         * @param attrs   the attribute set.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context, attrs);
        }

        private void init(Context context, AttributeSet attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(
                    attrs, R.styleable.NearPercentWidthLinearLayout_Layout);

            // Both default to 0 when the attribute is absent.
            mGridNumber = typedArray.getInt(R.styleable.NearPercentWidthLinearLayout_Layout_layout_gridNumber, 0);
            mPercentMode = typedArray.getInt(R.styleable.NearPercentWidthLinearLayout_Layout_layout_percentMode, 0);
            typedArray.recycle();
        }

        /**
         * Used to set the grid number.
         *
         * @param gridNumber The grid number of the grid object.
         */
        public void setGridNumber(int gridNumber) {
            mGridNumber = gridNumber;
        }

        /**
         * Used to set the percent mode.
         *
         * @param percentMode The percent mode of the grid object.
         */
        public void setPercentMode(int percentMode) {
            mPercentMode = percentMode;
        }
    }
}
