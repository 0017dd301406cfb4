/*
 * A fixed-layout preference row that shows the WeChat compatibility tips.
 */
package com.heytap.cloud.backup.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.heytap.cloud.R;

public class WechatCompatibleTipsPreference extends Preference {

    public WechatCompatibleTipsPreference(Context context) {
        super(context);

        setLayoutResource(R.layout.preference_wechat_compatible_tips);
        // Only an instance built in code is disabled, so it cannot be clicked. One inflated from
        // XML keeps the enabled state its attributes give.
        setEnabled(false);
    }

    public WechatCompatibleTipsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_wechat_compatible_tips);
    }
}
