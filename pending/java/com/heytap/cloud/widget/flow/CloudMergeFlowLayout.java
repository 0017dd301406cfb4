/*
 * Arranges children left to right in wrapped lines, and lets a CloudMergeFlowGroup child stand in
 * for the views it names so they move as one unit. onMeasure first collects the views to place.
 * measureChildren then splits them into lines and records each line's views, width and height in
 * parallel lists, and match-parent children are afterwards remeasured to their line height.
 * onLayout reads those lists, so it relies on the preceding measure pass. It positions each line
 * with a chain style and bias chosen for its row (first, last or middle) and moves shared cursors
 * across and down. Grouped views are measured and placed through their group, in the group's id
 * order, not as separate children.
 */
package com.heytap.cloud.widget.flow;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.cloud.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every child must carry this class's LayoutParams; checkLayoutParams and the generate methods
 * ensure it, and the unchecked casts in measuring and layout depend on that.
 */
public class CloudMergeFlowLayout extends ViewGroup {

    /**
     * A value of -1 on the first or last-row style means fall back to horizontalChainStyle. The
     * default 0, like any value other than 1 or 2, takes the spread branch, which puts equal space
     * before, between and after the children.
     */
    private static final int CHAIN_UNDEFINED = -1;
    private static final int CHAIN_SPREAD_INSIDE = 1;
    private static final int CHAIN_PACKED = 2;

    /**
     * Pixel gaps between neighbours on a line and between lines; both default to 0.
     */
    private int horizontalGap;
    private int verticalGap;

    /**
     * Bias places a line within its free width when the line has one child or is packed: 0 hugs
     * the left padding and 1 the right. readAttributes defaults the first and last-row values to
     * -1 so those rows inherit horizontalBias.
     */
    private float horizontalBias = 0.5f;
    private float firstHorizontalBias = 0.5f;
    private float lastHorizontalBias = 0.5f;

    private int horizontalChainStyle = 0;
    private int firstHorizontalChainStyle = 0;
    private int lastHorizontalChainStyle = 0;

    /**
     * Rebuilt by each measure pass and read by onLayout; lines, lineHeights and lineWidths are
     * parallel lists indexed by line.
     */
    private final List<View> visibleChildren = new ArrayList<>();
    private final ArrayList<List<View>> lines = new ArrayList<>();
    private final ArrayList<Integer> lineHeights = new ArrayList<>();
    private final ArrayList<Integer> lineWidths = new ArrayList<>();

    /**
     * Starts at 1 when there are children, and each closed line that is not the last adds one.
     */
    private int lineCount;
    /**
     * Running size of the line being built; a lineWidth of 0 makes the next child the first on a
     * line.
     */
    private int lineWidth = 0;
    private int lineHeight = 0;
    /**
     * Widest line, and the sum of line heights plus vertical gaps; onMeasure turns these into the
     * view's own size.
     */
    private int maxLineWidth;
    private int totalHeight;

    /**
     * Position of the next child during layout, shared and advanced by onLayout and layoutChild.
     */
    private int cursorY;
    private int cursorX;

    private int prevLineWidth = 0;

    public CloudMergeFlowLayout(Context context) {
        this(context, null);
    }

    public CloudMergeFlowLayout(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public CloudMergeFlowLayout(Context context, AttributeSet set, int defAttrStyle) {
        this(context, set, defAttrStyle, 0);
    }

    public CloudMergeFlowLayout(Context context, AttributeSet set, int defAttrStyle, int defRes) {
        super(context, set, defAttrStyle, defRes);
        readAttributes(context, set, defAttrStyle, defRes);
    }

    /**
     * Records one finished line and returns an empty list for the next one. Only lines that are
     * not the last add verticalGap: heights 40 and 30 with a gap of 8 give totalHeight 48 + 30 =
     * 78.
     */
    private ArrayList<View> addLine(int lineWidth, int lineHeight, List<View> views, boolean lastLine) {
        lineWidths.add(lineWidth);
        lineHeights.add(lineHeight);
        lines.add(views);
        maxLineWidth = Math.max(maxLineWidth, lineWidth);
        totalHeight += lastLine ? lineHeight : lineHeight + verticalGap;
        if (!lastLine) {
            lineCount++;
        }
        return new ArrayList<>();
    }

    /**
     * An EXACTLY height becomes AT_MOST of the same size, so a match-parent child is not stretched
     * to the whole view while lines are built; remeasureLines later fits it to its line.
     */
    private int toUnspecifiedSpec(int measureSpec) {
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            measureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }
        return measureSpec;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Returning false for foreign params makes the framework convert them through
     * generateLayoutParams, so the casts below always see this LayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public float getFirstHorizontalBias() {
        return firstHorizontalBias;
    }

    public int getFirstHorizontalChainStyle() {
        return firstHorizontalChainStyle;
    }

    public float getHorizontalBias() {
        return horizontalBias;
    }

    public int getHorizontalChainStyle() {
        return horizontalChainStyle;
    }

    public int getHorizontalGap() {
        return horizontalGap;
    }

    public float getLastHorizontalBias() {
        return lastHorizontalBias;
    }

    public int getLastHorizontalChainStyle() {
        return lastHorizontalChainStyle;
    }

    /**
     * The value comes from the last measure pass.
     */
    public int getLineCount() {
        return lineCount;
    }

    public int getVerticalGap() {
        return verticalGap;
    }

    /**
     * Must run after resetMeasureState, because it walks visibleChildren and appends to freshly
     * cleared line lists.
     */
    @Override
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        lineWidth = 0;
        prevLineWidth = 0;
        lineHeight = 0;
        List<View> line = new ArrayList<>();
        int childCount = visibleChildren.size();
        for (int i = 0; i < childCount; i++) {
            View child = visibleChildren.get(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();

            // An empty running line means this child opens a line, so it gets no leading gap and
            // can never wrap.
            boolean breakLine = lineWidth == 0;
            boolean lastChild = i == childCount - 1;
            int spacing = breakLine ? 0 : horizontalGap;
            // shouldWrap measures the child (or a group's members), so it has to run before the
            // measured width and height are read below.
            boolean wrapContent = shouldWrap(child, widthMeasureSpec, heightMeasureSpec, lineWidth + spacing);

            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            // A breakLine child always sits alone on its own line; otherwise the child either
            // starts a new line or joins the current one.
            if (params.breakLine) {
                line = startLineWithChild(child, line, childWidth, childHeight,
                        breakLine, lastChild);
            } else {
                if (wrapContent) {
                    line = wrapToNewLine(child, line, childWidth,
                            childHeight, breakLine, lastChild);
                } else {
                    line = appendToLine(child, line, childWidth, childHeight,
                            breakLine, lastChild);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each line starts at the top padding and proceeds downward in the order the measure pass
        // recorded.
        cursorX = 0;
        cursorY = getPaddingTop();
        int count = lines.size();
        for (int i = 0; i < count; i++) {
            int childCount = lines.get(i).size();
            int lineHeight = lineHeights.get(i);
            int lineWidth = lineWidths.get(i);

            int chain = getChainStyle(i);
            float bias = getHorizontalBiasFor(i);

            int spacing = computeSpacing(childCount, lineWidth, chain);
            // Single-child and packed lines are shifted as a block by bias. With width 320,
            // padding 10 each side, lineWidth 200 and bias 0.5: (310 - 200 - 10) * 0.5 = 50, so
            // cursorX = 60.
            if (childCount <= 1 || CHAIN_PACKED == chain) {
                int paddingStart = getPaddingLeft();
                int maxX = getMeasuredWidth() - getPaddingRight();
                this.cursorX = paddingStart + (int) ((maxX - lineWidth - paddingStart) * bias);
            } else {
                this.cursorX = getPaddingLeft();
            }

            for (int j = 0; j < childCount; j++) {
                boolean addSpacing = shouldSpaceChild(childCount, j, chain);
                layoutChild(lines.get(i).get(j), lineHeight, j != 0, addSpacing, spacing);
            }
            // verticalGap is added after every line; no later line uses the trailing gap.
            cursorY += lineHeight + verticalGap;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Resetting first drops the lines left by the previous pass, so lines are never appended
        // twice.
        resetMeasureState();
        measureChildren(widthMeasureSpec, toUnspecifiedSpec(heightMeasureSpec));
        int width = maxLineWidth + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        width = ViewGroup.resolveSize(width, widthMeasureSpec);
        height = ViewGroup.resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Runs after setMeasuredDimension because remeasureMatchParentChild reads this view's
        // final measured width.
        remeasureLines();
    }

    /**
     * Private methods
     */
    private boolean shouldSpaceChild(int childCount, int position, int chain) {
        // Packed lines and single children get no extra spacing. Spread-inside skips the space
        // before the first child, so its space only falls between children.
        return childCount > 1
                && CHAIN_PACKED != chain
                && (CHAIN_SPREAD_INSIDE != chain || position > 0);
    }

    /**
     * Free width is the content width minus lineWidth, and lineWidth already includes the
     * horizontal gaps. With 100 px free and 3 children, spread gives 100 / 4 = 25 and
     * spread-inside gives 100 / 2 = 50.
     */
    private int computeSpacing(int childCount, int lineWidth, int chain) {
        if (childCount <= 1 || CHAIN_PACKED == chain) {
            return 0;
        } else {
            int lineWidthAvailable = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - lineWidth;
            if (CHAIN_SPREAD_INSIDE == chain) {
                return lineWidthAvailable / (childCount - 1);
            }
            return lineWidthAvailable / (childCount + 1);
        }
    }

    /**
     * additionalLineWidth is the width already used on the line plus the gap before this child; 0
     * means the child opens a line.
     */
    private boolean shouldWrap(View child, int widthMeasureSpec, int heightMeasureSpec, int additionalLineWidth) {
        if (child instanceof CloudMergeFlowGroup) {
            return checkGroupWrap((CloudMergeFlowGroup) child, widthMeasureSpec, heightMeasureSpec, additionalLineWidth);
        }
        return checkChildWrap(child, widthMeasureSpec, heightMeasureSpec, additionalLineWidth);
    }

    /**
     * Row 0 takes the first-row style and the last row takes the last-row style, each unless set
     * to -1; a single line counts as row 0.
     */
    private int getChainStyle(int row) {
        return row == 0 ? (firstHorizontalChainStyle == CHAIN_UNDEFINED ? horizontalChainStyle
                : firstHorizontalChainStyle) :
                row == lines.size() - 1 ? (lastHorizontalChainStyle == CHAIN_UNDEFINED ?
                        horizontalChainStyle : lastHorizontalChainStyle) :
                        horizontalChainStyle;
    }

    /**
     * Same row rule as getChainStyle, with -1 meaning inherit horizontalBias.
     */
    private float getHorizontalBiasFor(int row) {
        return row == 0 ? (firstHorizontalBias == -1 ? horizontalBias : firstHorizontalBias) :
                row == lines.size() - 1 ? (lastHorizontalBias == -1 ? horizontalBias :
                        lastHorizontalBias) : horizontalBias;
    }

    /**
     * Gaps default to 0, bias to 0.5 and the base chain style to 0. The first and last-row
     * overrides default to -1 so they inherit.
     */
    private void readAttributes(Context ctx, AttributeSet set, int defStyle, int defRes) {
        TypedArray a = ctx.obtainStyledAttributes(set, R.styleable.CloudMergeFlowLayout, defStyle, defRes);
        horizontalGap = a.getDimensionPixelSize(4, 0);
        verticalGap = a.getDimensionPixelSize(7, 0);
        horizontalBias = a.getFloat(2, 0.5f);
        firstHorizontalBias = a.getFloat(0, -1.0f);
        lastHorizontalBias = a.getFloat(5, -1.0f);
        horizontalChainStyle = a.getInt(3, 0);
        firstHorizontalChainStyle = a.getInt(1, -1);
        lastHorizontalChainStyle = a.getInt(6, -1);
        a.recycle();
    }

    /**
     * addGap adds horizontalGap before the child and addSpacing adds the chain spacing; both sit
     * after the child's left margin.
     */
    private void layoutChild(final View child, final int lineHeight, boolean addGap, boolean addSpacing, int spacing) {
        if (child == null) {
            return;
        }

        if (child instanceof CloudMergeFlowGroup) {
            CloudMergeFlowGroup group = (CloudMergeFlowGroup) child;
            // Group members are laid out one after another from the current cursor. Only the first
            // member receives the gap and chain spacing, matching checkGroupWrap, which sums
            // member widths without gaps.
            for (int i = 0; i < group.getIdList().size(); i++) {
                View member = findViewById(group.getIdList().get(i));
                layoutChild(member, lineHeight, addGap && i == 0, addSpacing && i == 0, spacing);
            }
            return;
        }

        LayoutParams params = (LayoutParams) child.getLayoutParams();
        // The cursor advances first, so the child's left edge falls after its margin, any gap and
        // any spacing.
        this.cursorX = this.cursorX + params.leftMargin + (addGap ? horizontalGap : 0) + (addSpacing ? spacing : 0);
        final int top;
        // Gravity 1 centres the child in the line and 2 bottom-aligns it; any other value
        // top-aligns it. Centring a 20 px child with top margin 4 in a 40 px line gives top =
        // cursorY + 10 + 2.
        switch (params.gravity) {
            case 1: {
                // Centered vertically within the line
                top = this.cursorY + (lineHeight - child.getMeasuredHeight()) / 2 + (params.topMargin - params.bottomMargin) / 2;
                break;
            }
            case 2: {
                // Aligned to the bottom of the line
                top = this.cursorY + lineHeight - child.getMeasuredHeight() - params.bottomMargin;
                break;
            }
            default: {
                top = this.cursorY + params.topMargin;
                break;
            }
        }
        // The bottom edge is clamped so a child never extends past its line.
        final int bottom = Math.min(top + child.getMeasuredHeight(), this.cursorY + lineHeight);
        child.layout(cursorX, top, this.cursorX + child.getMeasuredWidth(), bottom);

        // Moves past the child and its right margin, ready for the next gap.
        this.cursorX += child.getMeasuredWidth() + params.rightMargin;
    }

    /**
     * Measures the child against the full parent spec, then wraps if it does not fit the space
     * left. With width 300, padding 10 + 10 and 208 already used, 72 px remain, so an 80 px child
     * wraps.
     */
    private boolean checkChildWrap(View child, int widthMeasureSpec, int heightMeasureSpec, int additionalLineWidth) {
        measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        MarginLayoutParams params = (LayoutParams) child.getLayoutParams();
        int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
        return additionalLineWidth != 0 && childWidth > MeasureSpec.getSize(widthMeasureSpec) -
                additionalLineWidth - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Measures every visible member, sums their widths with margins and takes the tallest height.
     * The group itself is then measured to exactly that size, and measureChildren reads the
     * group's measured size.
     */
    private boolean checkGroupWrap(CloudMergeFlowGroup group, int widthMeasureSpec, int heightMeasureSpec, int additionalLineWidth) {
        List<Integer> idList = group.getIdList();
        int width = 0;
        int height = 0;
        for (int i = 0; i < idList.size(); i++) {
            final View member = findViewById(idList.get(i));
            if (member == null || member.getVisibility() == View.GONE) {
                continue;
            }
            // Passing the running width as widthUsed leaves each later member less room.
            measureChildWithMargins(member, widthMeasureSpec, width, heightMeasureSpec, 0);
            MarginLayoutParams params = (LayoutParams) member.getLayoutParams();
            width += member.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            height = Math.max(height, member.getMeasuredHeight() + params.topMargin + params.bottomMargin);
        }
        // CloudMergeFlowGroup.onMeasure adopts these exact sizes while its parent is this layout.
        group.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return additionalLineWidth != 0 && width > MeasureSpec.getSize(widthMeasureSpec) -
                additionalLineWidth - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Groups forward the call to their members.
     */
    private void remeasureMatchParentChild(@Nullable View child, int lineHeight) {
        if (child == null || child.getVisibility() == GONE) {
            return;
        }

        if (child instanceof CloudMergeFlowGroup) {
            for (Integer id : ((CloudMergeFlowGroup) child).getIdList()) {
                View member = findViewById(id);
                remeasureMatchParentChild(member, lineHeight);
            }
            return;
        }

        LayoutParams params = (LayoutParams) child.getLayoutParams();
        // Only match-parent heights are refitted; other children keep their measured size.
        if (params.height != LayoutParams.MATCH_PARENT) {
            return;
        }

        int matchLineHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
        // A child that already fills its line with margins is left alone, which avoids a redundant
        // measure.
        if (matchLineHeight == lineHeight) {
            return;
        }

        // The parent spec is built from this view's final width and the line height, so the child
        // fills the line minus its vertical margins.
        int parentWidthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int parentHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lineHeight, MeasureSpec.EXACTLY);
        int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(parentWidthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + params.leftMargin + params.rightMargin, params.width);
        int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(parentHeightMeasureSpec,
                params.topMargin + params.bottomMargin, params.height);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    /**
     * Line sizes are not recomputed here, so remeasuring cannot move any line.
     */
    private void remeasureLines() {
        for (int i = 0; i < lines.size(); i++) {
            List<View> line = lines.get(i);
            int lineHeight = lineHeights.get(i);
            for (View child : line) {
                remeasureMatchParentChild(child, lineHeight);
            }
        }
    }

    /**
     * The first child sets the line height; later children add the gap to the width and raise the
     * height to the tallest. The last child closes the line as the final one.
     */
    private List<View> appendToLine(@NonNull View child, @NonNull List<View> line,
                                    final int childWidth, final int childHeight,
                                    boolean firstChild, boolean lastChild) {
        line.add(child);
        if (firstChild) {
            lineWidth += childWidth;
            lineHeight = childHeight;
        } else {
            lineWidth += childWidth + horizontalGap;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        if (lastChild) {
            prevLineWidth = lineWidth;
            line = addLine(prevLineWidth, lineHeight, line, true);
            lineWidth = 0;
        }
        return line;
    }

    /**
     * Closes any open line, then places the child alone on its own line. Resetting lineWidth makes
     * the next child open a fresh line.
     */
    private List<View> startLineWithChild(@NonNull View child, @NonNull List<View> line,
                                          int childWidth, int childHeight,
                                          boolean firstChild, boolean lastChild) {
        if (!firstChild) {
            prevLineWidth = lineWidth;
            // Close the current line and start a new one for the child
            line = addLine(prevLineWidth, lineHeight, line, false);
        }
        line.add(child);
        lineHeight = childHeight;
        prevLineWidth = childWidth;
        line = addLine(prevLineWidth, lineHeight, line, lastChild);
        lineWidth = 0;
        return line;
    }

    /**
     * Reached only when the line is not empty, so the closed line is never empty. The child opens
     * the new line, which is closed at once if it is the last child.
     */
    private List<View> wrapToNewLine(@NonNull View child, @NonNull List<View> line,
                                     int childWidth, int childHeight,
                                     boolean firstChild, boolean lastChild) {
        prevLineWidth = lineWidth;
        List<View> newLine = addLine(prevLineWidth, lineHeight, line, false);
        newLine.add(child);
        lineHeight = childHeight;
        lineWidth = childWidth;
        if (lastChild) {
            prevLineWidth = lineWidth;
            newLine = addLine(prevLineWidth, lineHeight, newLine, true);
            lineWidth = 0;
        }
        return newLine;
    }

    /**
     * First pass gathers every id claimed by a group. Second pass keeps groups, id-less views and
     * unclaimed views that are not GONE. Claimed views are handled only through their group.
     */
    private void collectVisibleChildren() {
        visibleChildren.clear();

        Set<Integer> groupedIds = new HashSet<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CloudMergeFlowGroup) {
                groupedIds.addAll(((CloudMergeFlowGroup) child).getIdList());
            }
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE
                    && (child instanceof CloudMergeFlowGroup
                    || child.getId() == ViewGroup.NO_ID
                    || !groupedIds.contains(child.getId()))) {
                visibleChildren.add(child);
            }
        }
    }

    private void resetMeasureState() {
        collectVisibleChildren();
        lines.clear();
        lineWidths.clear();
        lineHeights.clear();
        maxLineWidth = 0;
        totalHeight = 0;
        // Starts at one line because addLine does not count the final line it closes.
        lineCount = visibleChildren.size() > 0 ? 1 : 0;
    }

    /**
     * Public methods
     */
    public void setFirstHorizontalBias(float bias) {
        firstHorizontalBias = bias;
        // The relayout rules use counts from the last measure pass, so nothing is requested before
        // the first measure.
        if (visibleChildren.size() > 0) {
            requestLayout();
        }
    }

    public void setFirstHorizontalChainStyle(int style) {
        firstHorizontalChainStyle = style;
        if (visibleChildren.size() > 0) {
            requestLayout();
        }
    }

    public void setHorizontalBias(float bias) {
        horizontalBias = bias;
        if (visibleChildren.size() > 0) {
            requestLayout();
        }
    }

    public void setHorizontalChainStyle(int style) {
        horizontalChainStyle = style;
        if (visibleChildren.size() > 0) {
            requestLayout();
        }
    }

    public void setHorizontalGap(int gap) {
        horizontalGap = gap;
        // The gap only matters when some line holds more than one child, that is, when there are
        // more children than lines.
        if (visibleChildren.size() > lineCount) {
            requestLayout();
        }
    }

    public void setLastHorizontalBias(float bias) {
        lastHorizontalBias = bias;
        // Last-row settings and the vertical gap only differ from the base settings when there is
        // more than one line.
        if (lineCount > 1) {
            requestLayout();
        }
    }

    public void setLastHorizontalChainStyle(int style) {
        lastHorizontalChainStyle = style;
        if (lineCount > 1) {
            requestLayout();
        }
    }

    public void setVerticalGap(int gap) {
        verticalGap = gap;
        if (lineCount > 1) {
            requestLayout();
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        /**
         * breakLine puts the child alone on its own line. gravity 0, 1 or 2 selects top, centre or
         * bottom alignment within the line.
         */
        public boolean breakLine = false;
        public int gravity = 0;

        public LayoutParams(Context context, AttributeSet set) {
            super(context, set);
            readAttributes(context, set);
        }

        private void readAttributes(Context context, AttributeSet set) {
            TypedArray a = context.obtainStyledAttributes(set, R.styleable.CloudMergeFlowLayout_Layout);
            breakLine = a.getBoolean(0, false);
            gravity = a.getInt(1, 0);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Used by generateLayoutParams to convert params that fail checkLayoutParams; breakLine
         * and gravity keep their defaults.
         */
        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }
    }
}
