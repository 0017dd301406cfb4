package app.labels;

import com.heytap.cloud.R;

import android.text.TextUtils;

/**
 * 解析标题
 */
public class TitleResolver {

    /**
     * Matching is exact and case-sensitive; null or any unlisted title falls back to the space
     * title. The result is the module's colour in the space chart (its callers set it as colorRes).
     */
    public static int getTitleResId(String title) {
        return TextUtils.equals("Family", title) ? R.color.labels_family_title
                : TextUtils.equals("Backup", title) ? R.color.labels_backup_title
                : TextUtils.equals("Drive", title) ? R.color.labels_drive_title
                : TextUtils.equals("Album", title) ? R.color.labels_album_title
                : R.color.labels_space_title;
    }
}
