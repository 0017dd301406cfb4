/*
 * Supplies the content panel for a tooltip. init stores the listener, context and style, and
 * getThemeAttrs then picks a default style attribute and style resource from the style and the
 * dark theme. initViews reads gravity, margins and text colour from that pair into the inflated
 * layout. Text set before initViews is kept in a field and applied once the TextView exists; after
 * that it goes straight to the view. The calls depend on order: init, then getThemeAttrs, then
 * initViews, and limitWidth reads views that only initViews looks up.
 */
package ui.tooltip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.R;
import androidx.coordinatorlayout.widget.ViewGroupUtils;

import widget.ViewPadding;
import theme.ThemeUtils;

public class ToolTipPopup implements ToolTipContract {

    private TextView textView;

    /**
     * Holds the default style attribute and default style resource written by getThemeAttrs and
     * read back by initViews; the same array is reused on every call.
     */
    private int[] themeAttrs = new int[2];

    /**
     * Pending text, held until initViews has a TextView to receive it; the Builder also seeds it.
     */
    private CharSequence text;
    private ImageView arrowView;

    private ToolTipListener listener;
    /**
     * Zero selects the arrowed variant in getThemeAttrs, in initViews and in the text size choice;
     * every other value selects the plain variant.
     */
    private int style;
    private Context context;
    private ScrollView scrollView;

    @Override
    public TextView getTextView() {
        return textView;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public int getLayoutRes() {
        return 2131493157;
    }

    @Override
    public void initViews(final ViewGroup container) {
        // Resolves attributes against the style pair last stored by getThemeAttrs, so that method
        // must have run for the styled values to apply; each read below falls back to 0 or null
        // when the attribute is unset.
        final TypedArray array = context.obtainStyledAttributes(null, com.heytap.cloud.R.styleable.COUIToolTips, themeAttrs[0], themeAttrs[1]);
        int panelDirection = array.getInt(7, 0);
        int panelMarginStart = array.getDimensionPixelSize(10, 0);
        int panelMarginTop = array.getDimensionPixelSize(11, 0);
        int panelMarginEnd = array.getDimensionPixelSize(9, 0);
        int panelMarginBottom = array.getDimensionPixelSize(8, 0);
        ColorStateList textColor = array.getColorStateList(12);
        // Recycled before any view work, because every needed value has already been copied into a
        // local.
        array.recycle();

        textView = (TextView) container.findViewById(R.id.message);
        // 文本带链接的情况处理
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        scrollView = container.findViewById(R.id.scrollView);
        FrameLayout.LayoutParams scrollLp = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        // 设置scrollview方向
        scrollLp.gravity = panelDirection;
        // 设置边距
        scrollLp.setMargins(panelMarginStart, panelMarginTop,panelMarginEnd, panelMarginBottom);
        // Start and end margins are set as well, so that they, not only the raw left and right,
        // are used when the layout resolves its direction.
        scrollLp.setMarginStart(panelMarginStart);
        scrollLp.setMarginEnd(panelMarginEnd);
        scrollView.setLayoutParams(scrollLp);
        // 设置文字大小
        final float fontScale = context.getResources().getConfiguration().fontScale;
        int textSize = style == 0 ? context.getResources().getDimensionPixelSize(2131167920) :
                context.getResources().getDimensionPixelSize(2131166926);
        // Scales the base size by the user's font scale through ViewPadding.scaleDimension, with 4
        // as its last argument, and the result is applied in pixels.
        textSize =
                (int) ViewPadding.scaleDimension(textSize, fontScale,
                        4);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (textColor != null) {
            textView.setTextColor(textColor);
        }
        // Null or empty pending text leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        arrowView = container.findViewById(R.id.arrow);
        // Only style 0 shows the arrow, and tapping it asks the listener to dismiss the tooltip.
        if (style == 0) {
            arrowView.setVisibility(View.VISIBLE);
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDismiss();
                }
            });
        } else {
            // 其他样式不显示箭头
            arrowView.setVisibility(View.GONE);
        }

        final int offset = context.getResources().getDimensionPixelOffset(2131165411);
        // Posted so the arrow has been laid out before its bounds are read. The rect is grown by
        // offset on every side, and the container then forwards touches inside it to the arrow,
        // giving a larger hit area than the arrow itself.
        arrowView.post(new Runnable() {
            public void run() {
                Rect r = new Rect();
                ViewGroupUtils.getDescendantRect(container, arrowView, r);
                r.inset(-offset, -offset);

                container.setTouchDelegate(new TouchDelegate(r, arrowView));
            }
        });
    }

    @Override
    public int getMaxWidth(int pureMaxWidth, final ViewGroup container) {
        // Caps the requested width at the container's measured width, so the container must
        // already be measured; for example 800 and 600 give 600.
        return Math.min(container.getMeasuredWidth(), pureMaxWidth);
    }

    @Override
    public void init(ToolTipListener listener, Context context, int style) {
        this.listener = listener;
        this.context = context;
        this.style = style;
    }

    @Override
    public void setText(CharSequence text) {
        // Before initViews the text is only stored; initViews applies it later.
        if (textView != null) {
            textView.setText(text);
        } else {
            this.text = text;
        }
    }

    private ToolTipPopup(Builder builder) {
        this.text = builder.text;
    }

    @Override
    public void limitWidth(ViewGroup container, int marginHorizontal) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
        // Subtracts the container's horizontal padding and the panel's left and right margins from
        // the given width. For example, 1000 with 16 padding on each side and 24 margins on each
        // side gives 1000 - 32 - 48 = 920.
        int availableWidth = marginHorizontal - container.getPaddingLeft() - container.getPaddingRight()
                - params.leftMargin - params.rightMargin;
        textView.setMaxWidth(availableWidth);
    }

    @Override
    public int getArrowSize() {
        return context.getResources().getDimensionPixelSize(2131167925);
    }

    @Override
    public int[] getThemeAttrs() {
        // Each variant has a light and a dark style resource, and ThemeUtils.isDarkTheme picks
        // between them, so the result follows the context's current theme.
        if (style == 0) {
            themeAttrs[0] = 2130969676;
            themeAttrs[1] = ThemeUtils.isDarkTheme(context) ? 2131886580 :
                    2131886579;
        } else {
            themeAttrs[0] = 2130969668;
            themeAttrs[1] = ThemeUtils.isDarkTheme(context) ? 2131886582 :
                    2131886581;
        }
        return themeAttrs;
    }

    @Override
    public void setContentView(View view) {
        // Does nothing before initViews has found the scroll view; otherwise it replaces any
        // children of the scroll view with the given view.
        if(scrollView!=null){
            scrollView.removeAllViews();
            scrollView.addView(view);
        }

    }

    /**
     * Builds a popup that carries only text; listener, context and style arrive later through
     * init.
     */
    public static class Builder{
        private CharSequence text;

        public ToolTipPopup build() {
            return new ToolTipPopup(this);
        }
    }
}
