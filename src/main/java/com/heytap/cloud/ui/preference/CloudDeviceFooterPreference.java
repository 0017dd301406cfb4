/*
 * Preference that shows a footer text built from a format string with an embedded jump tip. On
 * each bind, the tip part becomes a clickable span in normal and pressed colors, and it forwards
 * taps to the optional OnFooterClickListener. The span touch movement method lets the TextView
 * deliver those taps.
 */
package com.heytap.cloud.ui.preference;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.heytap.cloud.R;

import dc.DimenUtils;

import span.PressableClickableSpan;

public class CloudDeviceFooterPreference extends Preference {

	private final Context         context;
	/**
	 * This stays null when the XML constructor is used, so taps on the tip do nothing.
	 */
	private       OnFooterClickListener listener;

	public CloudDeviceFooterPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initLayout();
	}

	public CloudDeviceFooterPreference(Context context, OnFooterClickListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.initLayout();
	}

	private void initLayout() {
		this.setLayoutResource(R.layout.fragment_device_footer);
	}

	@Override
	public void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		TextView tvFooter = (TextView) holder.itemView.findViewById(R.id.tv_footer);
		if (tvFooter != null) {
			String jumpTip = context.getString(R.string.manager_bottom_jump_tip);
			String text = String.format(context.getString(R.string.manager_bottom_tip),
					jumpTip);
			// The span covers the tip's position inside the formatted text; for example, tip "Go"
			// in "Tap Go now" gives start 4 and end 6.
			int highlightIndex = text.indexOf(jumpTip);
			int end = highlightIndex + jumpTip.length();
			SpannableString spannableStr = new SpannableString(text);
			spannableStr.setSpan(
					new PressableClickableSpan(DimenUtils.getColor(R.color.cloud_multi_device_color_normal),
							DimenUtils.getColor(R.color.cloud_multi_device_color_press)) {
						@Override
						public void onClick(@NonNull View widget) {
							if (listener != null) {
								listener.onFooterClick(widget);
							}
						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							// The underline that clickable spans draw by default is removed, so
							// only the color marks the link.
							ds.setUnderlineText(false);
						}
					}, highlightIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvFooter.setText(spannableStr);
			// Without a span-aware movement method, the TextView would not pass taps to the
			// clickable span.
			tvFooter.setMovementMethod(new span.SpanTouchMovementMethod());
		}
	}

	public interface OnFooterClickListener {

		void onFooterClick(View view);

	}

}
