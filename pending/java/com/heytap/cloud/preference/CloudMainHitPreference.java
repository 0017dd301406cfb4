/*
 * A preference row that shows a localized hint in which the first occurrence of the server host is
 * styled as an underline-free link in the theme's primary color. Tapping anywhere on the text
 * sends an ACTION_VIEW intent for https plus that host. The host and url are read from
 * ServerConfig when each instance is created.
 */
package com.heytap.cloud.preference;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.garberex.appcompat.preference.COUIPreference;
import com.heytap.cloud.R;
import com.heytap.cloud.widget.URLSpanNoUnderline;

import app.support.AppContextHolder;

import serverconfig.ServerConfig;

import x6.ColorResolver;

public class CloudMainHitPreference extends COUIPreference {
    final String host = ServerConfig.INSTANCE.getHost();
    final String url = "https://" + ServerConfig.INSTANCE.getHost();

    public CloudMainHitPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        TextView hitView = holder.itemView.findViewById(R.id.tips_add_cloud);
        if (hitView == null) {
            return;
        }
        String hitText = holder.itemView.getResources().getString(R.string.toast_about_cloud_not_support_or_restricted);
        // The localized string must contain host. For example, a 12-character host found at index
        // 20 gives a span from 20 to 32. If it is absent, indexOf returns -1 and setSpan rejects
        // the negative start.
        int startIndex = hitText.indexOf(host);
        int endIndex = host.length() + startIndex;
        SpannableString text = new SpannableString(hitText);
        text.setSpan(new URLSpanNoUnderline(host), startIndex, endIndex, 0);
        // The color is resolved from the application context's theme attribute, not from the row's
        // own context.
        text.setSpan(new ForegroundColorSpan(ColorResolver.getAttrColor(AppContextHolder.getContext(), R.attr.couiColorPrimary))
                , startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hitView.setText(text);
        // The listener is on the whole text view, not only the span, and it starts the intent from
        // the view's context.
        hitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                v.getContext().startActivity(intent);
            }
        });
    }

    public CloudMainHitPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CloudMainHitPreference(Context context) {
        super(context);
    }
}
