/*
 * Declares what a tooltip content panel gives its host: setup through init and initViews, sizing
 * through getMaxWidth, limitWidth and getArrowSize, styling through getThemeAttrs, and content
 * through setText and setContentView.
 */
package ui.tooltip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * tooltip面板用到的方法
 */


public interface ToolTipContract {

    void onDismiss();

    int getLayoutRes();

    void initViews(ViewGroup container);

    int getMaxWidth(int pureWidth, ViewGroup container);

    /**
     * Gives the panel its listener, context and style; ToolTipPopup needs these before
     * getThemeAttrs or initViews can run.
     */
    void init(ToolTipListener listener, Context context, int style);

    void setText(CharSequence text);

    /**
     * 限制tooltip文本最大宽度
     * @param container viewgroup
     * @param marginHorizontal 最大宽度
     */
    void limitWidth(ViewGroup container, int marginHorizontal);

    /**
     * 获取箭头大小
     * @return 箭头大小
     */
    int getArrowSize();


    /**
     * 获取textView
     */
    TextView getTextView();

    /**
     * 获取当前的主题属性
     */
    int[] getThemeAttrs();

    void setContentView(View scrollView);
}
