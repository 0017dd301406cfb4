/*
 * A jump-style preference that can draw a small dot at the end of its title text, controlled by
 * showPoint.
 */
package com.heytap.cloud.preference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import com.heytap.cloud.R;
import com.heytap.clouddisk.widget.NearJumpPreference;
import com.heytap.cloud.commonbase.utils.DensityUtil;

public class CloudPointPreference extends NearJumpPreference {
    private boolean showPoint = false;
    private Context context;

    public CloudPointPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        showPoint = false;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The title view is looked up by a raw numeric resource id. If it is not found, binding
        // stops after the base class work.
        TextView titleView = holder.itemView.findViewById(2131296714);
        if (titleView == null) {
            return;
        }
        // The dot is sized 7 dp square and placed 10 dp from the text. When the flag is off, all
        // compound drawables are cleared, so a rebound view drops an earlier dot.
        if (showPoint) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.point_icon);
            drawable.setBounds(0, 0, DensityUtil.dp2px(7), DensityUtil.dp2px(7));
            titleView.setCompoundDrawablePadding(DensityUtil.dp2px(10));
            titleView.setCompoundDrawables(null, null, drawable, null);
        } else {
            titleView.setCompoundDrawables(null, null, null, null);
        }
    }

    public CloudPointPreference(Context context) {
        super(context, null);
    }
}
