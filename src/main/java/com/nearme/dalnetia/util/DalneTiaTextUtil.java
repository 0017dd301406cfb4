/*
 * Builds InputFilters that are appended to an EditText's existing filters: one drops input
 * containing emoji, one drops input containing characters not allowed in file names, and one caps
 * the total length. The two rejecting filters share decideToShowToast, which uses a static
 * timestamp to avoid a burst of toasts. All static state, including the compiled patterns and the
 * guard flags, is shared by every EditText these filters are attached to. The remaining methods
 * are small CharSequence helpers that tolerate null input.
 */
package com.nearme.dalnetia.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.StringRes;

import app.context.GlobalContext;

import com.heytap.cloud.ui.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.CloudLog;

public final class DalneTiaTextUtil {

    private static final String TAG = "DalneTiaTextUtils";

    private DalneTiaTextUtil() {
        throw new RuntimeException("DalneTiaTextUtils cannot be instantiated");
    }

    /**
     * Compiled on first use by containsEmoji and then reused.
     */
    private static Pattern sEmojiPattern;

    private static Pattern sFileNameIllegalPattern;

    private static String sLastUpdateInput = "";

    /**
     * Time in milliseconds of the last rejected input, used to suppress repeat toasts.
     */
    private static long sUpdateLastTime = 0;

    /**
     * Guards set while a rejection is being handled; each add call resets its guard to false
     * before attaching the filter.
     */
    private static boolean filterEmoji;
    private static boolean filter;

    public static void addEmojiInputFilter(EditText editText, @StringRes final int toast) {
        filterEmoji = false;
        addInputFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CloudLog.warn(TAG, "addEmojiInputFilter  source = " + source + " dest = " + dest + " filterEmoji = " + filterEmoji);
                // A rejection returns the span of dest being replaced, which leaves the text
                // unchanged; when typing at the cursor, dstart equals dend, so the result is ""
                // and the new input is simply dropped.
                if (!filterEmoji && containsEmoji(source)) {
                    filterEmoji = true;
                    decideToShowToast(source, toast);
                    filterEmoji = false;
                    if (dest != null) {
                        return dest.subSequence(dstart, dend);
                    }
                }
                return source;
            }
        });
    }

    public static void addIllgalFileNameInputFilter(EditText editText, @StringRes final int toast) {
        filter = false;
        addInputFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CloudLog.warn(TAG, "addIllgalFileNameInputFilter source = " + source + " dest = " + dest + " filter = " + filter);
                // Same rejection scheme as the emoji filter, but it triggers on any forbidden
                // file-name character in the inserted text.
                if (!filter && containsIllegalCharFileName(source)) {
                    filter = true;
                    decideToShowToast(source, toast);
                    filter = false;
                    if (dest != null) {
                        return dest.subSequence(dstart, dend);
                    }
                }
                return source;
            }
        });
    }


    /**
     * Copies the current filters into an array one slot longer and puts the new filter last, so
     * filters that were already attached run before it.
     */
    public static void addInputFilter(EditText editText, InputFilter inputFilter) {
        InputFilter[] inputFilters = editText.getFilters();
        int oldLength = inputFilters == null ? 0 : inputFilters.length;
        InputFilter[] newFilters = new InputFilter[oldLength + 1];
        System.arraycopy(inputFilters, 0, newFilters, 0, oldLength);
        newFilters[oldLength] = inputFilter;
        editText.setFilters(newFilters);
    }

    /**
     * 设置限制最大长度输入
     *
     * @param editText editText
     * @param length   maxLength
     * @param toast    reach max length, show toast msg, if toast is 0, it wont show toast
     */
    public static void addLengthInputFilter(EditText editText, final int length, @StringRes final int toast) {

        addInputFilter(editText, new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                if (TextUtils.isEmpty(source)) {
                    return source;
                }

                int charsToInput = source.length();
                // When the field is empty, an oversized paste is trimmed to the limit without a
                // toast; with length 10 and a 15-character paste, the first 10 characters are
                // kept.
                if (TextUtils.isEmpty(dest)) {
                    if (charsToInput > length) {
                        return source.subSequence(0, length);
                    }
                }

                return handleSource(source, dest, dstart, dend, charsToInput);
            }

            private CharSequence handleSource(CharSequence source, Spanned dest, int dstart, int dend, int charsToInput) {
                int destLength = dest.length();
                // The room left counts the characters being replaced as free; with length 20, 18
                // characters present and 2 selected, remainLength is 4, so inserting 5 characters
                // keeps 4 and shows the toast.
                int remainLength = length - destLength + (dend - dstart);
                // Clamped so that text already over the limit accepts no more input instead of
                // passing a negative end to subSequence.
                if (remainLength < 0) {
                    remainLength = 0;
                }
                if (charsToInput > remainLength) {
                    if (toast != 0) {
                        ToastUtils.showToast(GlobalContext.getContext(), toast);
                    }
                    return source.subSequence(0, remainLength);
                }
                return source;
            }

        });

    }

    /**
     * 是否包含表情的字符
     *
     * @param source source sequence
     * @return whether source contains emoji
     */
    public static boolean containsEmoji(CharSequence source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }

        if (sEmojiPattern == null) {
            // find() is used, so a single character from any of these ranges anywhere in the
            // source is enough to count as emoji.
            sEmojiPattern = Pattern.compile(
                    "\u2b55|\u2b50|[\u2600-\u27ff]"
                            + "|[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDD00-\uD83E\uDFFF]"
                            + "|[\u2600-\u27ff]|[\uE000-\uF8FF]"

            );
        }
        Matcher matcher = sEmojiPattern.matcher(source);
        return matcher.find();
    }

    /**
     * 是否包含非法的文件名字符
     *
     * @param source source sequence
     * @return whether source contains illegal file name characters
     */
    public static boolean containsIllegalCharFileName(CharSequence source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }

        if (sFileNameIllegalPattern == null) {
            // The character class covers backslash, slash, *, :, ?, <, >, | and double quote; one
            // occurrence anywhere is a match.
            sFileNameIllegalPattern = Pattern.compile(".*["
                    + "\\\\" + '/'
                    + "*" + ":" + "?" + "<" + ">" + "|"
                    + "\"" + "]+?.*");
        }
        Matcher matcher = sFileNameIllegalPattern.matcher(source);
        return matcher.find();
    }

    /**
     * 限制快速连续输入，只显示一个toast
     */
    private static void decideToShowToast(CharSequence source, @StringRes int toast) {
        if (toast != 0) {

            CloudLog.warn(TAG, "decideToShowToast  source = " + source);
            // A toast is shown only if at least 100 ms have passed since the last rejection; the
            // timestamp is updated even when the toast is skipped, so rejections arriving less
            // than 100 ms apart keep it quiet.
            if (System.currentTimeMillis() - sUpdateLastTime >= 100) {
                ToastUtils.showToast(GlobalContext.getContext(), toast);
            }
            sLastUpdateInput = source.toString();
            sUpdateLastTime = System.currentTimeMillis();
        }
    }

    /**
     * check if the input char is empty
     *
     * @param text charSequence
     * @return emptyValue
     */
    public static boolean isEmpty(CharSequence text) {
        // Unlike isNullOrEmpty, null is reported as not empty here.
        return text != null && text.length() == 0;
    }

    /**
     * check if the char is NullOrEmpty
     *
     * @param text charSequence
     * @return Nullorempty
     */
    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * substring text
     *
     * @param text         charSeq
     * @param startIndex   startIndex
     * @param endExclusive endIndex
     * @return textSubstring
     */
    public static String substring(CharSequence text, int startIndex, int endExclusive) {
        if (text == null) {
            return null;
        }
        // The end is clamped to the text length and an inverted range gives ""; for example
        // "abcdef" with 2 and 10 gives "cdef", while 8 and 10 gives "".
        int end = Math.min(endExclusive, text.length());
        return startIndex > end ? "" : text.subSequence(startIndex, end).toString();
    }

}
