/*
 * Shows a fixed number of code boxes and fills them from a hidden EditText or from calls such as
 * appendCode. The constructor reads the box count and the masking flag from attributes, inflates a
 * layout holding a container and the EditText, and builds one CodeItemView per box. Every change
 * goes into the shared codes list. refreshItems then copies each entry into its box and moves the
 * highlight, and notifyResult reports the joined code to the listener: onSuccess once the list
 * holds codeCount entries, onInputChanged otherwise. The soft keyboard is switched off for the
 * EditText.
 */
package com.heytap.cloud.secure.securepassword.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.heytap.cloud.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import theme.ThemeUtils;
import v6.RoundRectPath;

public class MyNearCodeInputView extends RelativeLayout {

    /**
     * Boxes are kept in display order, and box i shows codes.get(i).
     */
    private List<CodeItemView> codeViews;

    /**
     * Holds the entered characters, one per entry. Each write path truncates its input to
     * codeCount characters, and the list may be replaced by a new list rather than changed in
     * place.
     */
    private List<String> codes;


    private final int defaultLength = 6;


    /**
     * When true, every filled box draws a dot instead of its character.
     */
    private boolean enableSecurity = false;


    /**
     * Integer 类型，验证码框的个数，默认为6个
     */
    private int codeCount;

    /**
     * 验证监听器，默认没有监听器
     */
    private MyNearCodeInputView.OnInputListener listener;

    public interface OnInputListener {
        /**
         * 验证码改变
         * @param code
         */
        void onInputChanged(String code);

        /**
         * 验证码输入完成
         * @param code
         */
        void onSuccess(String code);

    }

    /**
     * Reports only when a listener is set. With codeCount 6, five entries give
     * onInputChanged("12345") and six give onSuccess("123456").
     */
    private void notifyResult() {
        if (listener != null) {
            if (codes.size() == codeCount) {
                listener.onSuccess(getPhoneCode());
            } else {
                listener.onInputChanged(getPhoneCode());
            }
        }
    }

    /**
     * 绘制验证码的控件
     */
    public static class CodeItemView extends View {

        /**
         * Pixel sizes are read from dimension resources in the constructor. strokeWidth also sets
         * the inset used when drawing the selection border.
         */
        private int textSize;
        private int cornerRadius;
        private int strokeWidth;
        private int circleRadius;
        private int dotColor;

        private boolean securityEnabled;

        private TextPaint textPaint;

        private Paint fillPaint;

        private Paint strokePaint;

        private Paint dotPaint;

        private Path path;

        private String number;

        private boolean selected;


        /**
         * The paints are built once here and reused by every onDraw. Text, fill and border colors
         * are resolved from theme attributes through ThemeUtils, while the dot color comes from a
         * color resource.
         */
        public CodeItemView(Context context) {
            super(context);
            textSize = getResources().getDimensionPixelSize(R.dimen.securecode_view_text_size);
            cornerRadius = getResources().getDimensionPixelSize(R.dimen.securecode_item_corner_radius);
            strokeWidth = getResources().getDimensionPixelSize(R.dimen.securecodeitem_stroke_width);
            circleRadius = getResources().getDimensionPixelSize(R.dimen.securecode_view_circle_radius);
            dotColor = getContext().getResources().getColor(R.color.order_refund_color);

            textPaint = new TextPaint();
            fillPaint = new Paint();
            strokePaint = new Paint();
            dotPaint = new Paint();
            path = new Path();
            number = "";
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            textPaint.setColor(ThemeUtils.getColor(getContext(), R.attr.color_os_button_label));

            fillPaint.setColor(ThemeUtils.getColor(getContext(), R.attr.color_os_list_item_bg));

            strokePaint.setColor(ThemeUtils.getColor(getContext(), R.attr.colorPrimary));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);

            dotPaint.setColor(dotColor);
            dotPaint.setAntiAlias(true);
        }

        /**
         * Draws in layers: the filled rounded background over the full bounds, then the border if
         * selected, then the character if one is present, or a centred dot instead when masking is
         * on.
         */
        @Override
        public void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            RectF rectF = new RectF(0, 0, width, height);
            path = RoundRectPath.build(path, rectF, cornerRadius);
            canvas.drawPath(path, fillPaint);
            if (selected) {
                // A stroke is centred on its path, so the border rectangle is inset by half the
                // stroke width to keep the border inside the view. With strokeWidth 4, the
                // rectangle runs from 2 to width-2.
                int halfStrokeWidth = strokeWidth >> 1;
                rectF.set(halfStrokeWidth, halfStrokeWidth, width - halfStrokeWidth, height
                        - halfStrokeWidth);
                path = RoundRectPath.build(path, rectF, cornerRadius);
                canvas.drawPath(path, strokePaint);
            }
            if (!TextUtils.isEmpty(number)) {
                if (securityEnabled) {
                    canvas.drawCircle(width/2, height/2, circleRadius, dotPaint);
                } else {
                    // The horizontal start is the view's centre minus half the measured text
                    // width.
                    float startX = width / 2 - textPaint.measureText(number) / 2;
                    Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
                    // ascent is negative and descent positive, so subtracting their average from
                    // the centre moves the baseline down far enough to centre the glyphs
                    // vertically. With ascent -30 and descent 8, the baseline lands 11 px below
                    // the centre.
                    float startY = height / 2 - ((fontMetricsInt.descent + fontMetricsInt.ascent) / 2);

                    canvas.drawText(number, startX, startY, textPaint);
                }
            }
        }

        /**
         * These setters only store state. Callers must call invalidate for the change to show, as
         * refreshItems and the focus listener do.
         */
        public void setEnableSecurity(boolean enableSecurity) {
            this.securityEnabled = enableSecurity;
        }

        public void setIsSelected(boolean selected) {
            this.selected = selected;
        }

        public void setNumber(String number) {
            this.number = number;
        }

    }

    /**
     * CodeInputView is consisted of CodeItemView.
     */
    private LinearLayout codeContainer;

    /**
     * EditText that receives the user's input.
     */
    private EditText editText;

    public MyNearCodeInputView(Context context) {
        this(context, null);
    }

    public MyNearCodeInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * On API 29 and above, force dark is turned off for this view.
     */
    public MyNearCodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        codes = new ArrayList<>();
        codeViews = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.setForceDarkAllowed(false);
        }
        // Attribute index 0 gives the box count (default 6) and index 1 the masking flag (default
        // false). The TypedArray is recycled right after reading.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.COUICodeInputView, defStyleAttr, 0);
        codeCount = ta.getInteger(0, defaultLength);
        enableSecurity = ta.getBoolean(1, false);
        ta.recycle();

        // Inflating with this as the root attaches the layout directly. initView has to run
        // afterwards so it can find the container and the EditText inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.md_item_captcha_view, this);
        initView(view);
    }

    private void initView(View rootView) {
        int codeWidth = getResources().getDimensionPixelSize(R.dimen.securecode_item_width);
        int codeSpace = getResources().getDimensionPixelSize(R.dimen.securecode_item_space);

        codeContainer = rootView.findViewById(R.id.code_container);
        // Each box gets a fixed width and full height. Start margins skip the first box and end
        // margins skip the last, so neighbouring boxes are 2 × codeSpace apart and the outer edges
        // have no margin; codeSpace 4 gives gaps of 8.
        for (int i = 0; i< codeCount; i++) {
            CodeItemView child = new CodeItemView(getContext());
            child.setEnableSecurity(enableSecurity);
            LayoutParams params = new LayoutParams(codeWidth, LayoutParams.MATCH_PARENT);
            if (i!=0) {
                params.setMarginStart(codeSpace);
            }
            if (i!=codeCount-1) {
                params.setMarginEnd(codeSpace);

            }
            codeContainer.addView(child, params);
            codeViews.add(child);
        }
        // The first box starts highlighted. This needs codeCount of at least 1, because get(0) on
        // an empty list throws.
        codeViews.get(0).setIsSelected(true);

        editText = rootView.findViewById(R.id.code_edittext);
        //关闭输入法，使用自定义键盘
        editText.setShowSoftInputOnFocus(false);
        // Focus goes to the hidden EditText so that typed text and key events reach its listeners.
        editText.requestFocus();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text fires afterTextChanged again with empty text, and the length
                // check ends that second pass. As a result, each input is handled once and the
                // field never accumulates characters.
                if (null != s && s.length() > 0) {
                    editText.setText("");
                    // When every box is filled, new input is dropped, but the boxes are still
                    // refreshed and the listener is notified again.
                    if (codes.size() < codeCount) {
                        String code = s.toString().trim();
                        // Input longer than one character replaces all existing entries instead of
                        // appending. With codeCount 6, "1234567" is cut to "123456". Input made
                        // only of whitespace trims to empty and changes nothing.
                        if (code.length() > 1) {
                            if (code.length() > codeCount) {
                                code = code.substring(0, codeCount);
                            }
                            List<String> strings = Arrays.asList(code.split(""));
                            codes = new ArrayList<>(strings);
                        } else if (code.length() == 1) {
                            codes.add(code);
                        }
                    }
                    refreshItems();
                    notifyResult();
                }
            }
        });

        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a delete-key ACTION_DOWN with at least one entry is consumed, removing the
                // last entry. The matching ACTION_UP and all other keys return false and go on to
                // the EditText.
                if (hasCodes(codes)) {
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (codes.size() > 0) {
                            codes.remove(codes.size() - 1);
                            refreshItems();
                            notifyResult();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The box at the next input position follows focus, clamped to the last box when
                // all are filled. With 6 boxes, 3 entries highlight box 3 and 6 entries highlight
                // box 5.
                CodeItemView itemView =
                        codeViews.get(Math.min(codes.size(), codeCount - 1));
                itemView.setIsSelected(hasFocus);
                itemView.invalidate();
            }
        });
    }

    private boolean hasCodes(List<String> codes) {
        return !codes.isEmpty();
    }

    /**
     * 绘制密码框内的所有子item的显示
     */
    private void refreshItems() {
        int size = codes.size();
        for (int i = 0; i < codeCount; i++) {
            String code = (size > i) ? codes.get(i) : "";
            CodeItemView childView = codeViews.get(i);
            childView.setNumber(code);
            // One box is selected: the box at index size, which is the next empty slot, or the
            // last box when all are filled. With codeCount 6, size 2 selects box 2 and size 6
            // selects box 5; boxes past size are cleared to empty.
            childView.setIsSelected(
                    size == codeCount && i == codeCount - 1 ? true : size == i);
            childView.invalidate();
        }
    }

    /**
     * Set the codes by string
     * @param code inputed code string
     */
    private void setCodesByString(String code) {
        // Rebuilds the entries from scratch from the trimmed string, truncated to codeCount. It
        // refreshes the boxes but does not notify the listener.
        codes.clear();
        String setedCode = code.trim();
        if (setedCode.length() == 1) {
            codes.add(setedCode);
        } else if (setedCode.length() > 1) {
            if (setedCode.length() > codeCount) {
                setedCode = setedCode.substring(0, codeCount);
            }
            List<String> strings = Arrays.asList(setedCode.split(""));
            codes = new ArrayList<>(strings);
        }
        refreshItems();
    }

    /**
     * Joins the entries in order, giving an empty string when there are none.
     */
    public String getPhoneCode() {
        StringBuilder sb = new StringBuilder();
        for (String s : codes) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Rebuilds from the current code plus the new text, then notifies. For example, "12" plus "3"
     * gives entries "1", "2", "3" and onInputChanged("123"). Appending to a full code is cut off
     * by truncation, so onSuccess fires again with the same code.
     */
    public void appendCode(String code) {
        setCode(getPhoneCode() + code);
        notifyResult();
    }

    public void deleteLastCode() {
        if (codes.size() > 0) {
            codes.remove(codes.size() - 1);
            refreshItems();
        }
        // The listener is notified even when nothing was deleted, so an empty view reports
        // onInputChanged with an empty string.
        notifyResult();
    }

    /**
     * Request focus of the code editor.
     */
    public void requestEditFocus() {
        editText.requestFocus();
    }

    /**
     * Set the display code.
     *
     * @param content the content to be displayed
     */
    public void setCode(String content) {
        // Unlike appendCode, setting the code directly does not notify the listener.
        setCodesByString(content);
    }

    /**
     * Only one listener is held. A later call replaces it, and passing null stops reporting.
     */
    public void setOnInputListener(MyNearCodeInputView.OnInputListener listener) {
        this.listener = listener;
    }


}
