/*
 * A link span that keeps URLSpan's styling and click handling but turns the underline off after
 * the parent styles the text.
 */
package com.heytap.cloud.widget;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {
    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
