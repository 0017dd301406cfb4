package com.heytap.cloud.backup.bean;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/** One page of the space rule dialog: its picture and its caption. */
public class SizeRuleItem {
    private final int iconRes;
    private final int title;

    public SizeRuleItem(@DrawableRes int iconRes, @StringRes int title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitle() {
        return title;
    }
}
