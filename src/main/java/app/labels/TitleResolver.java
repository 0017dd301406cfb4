package app.labels;

import com.heytap.cloud.R;

import android.text.TextUtils;

/**
 * 解析标题
 */
public class TitleResolver {

    /**
     * Matching is exact and case-sensitive; null or any unlisted title falls back to the space
     * title.
     */
    public static int getTitleResId(String title) {
        return TextUtils.equals("Family", title) ? R.string.labels_family_title
                : TextUtils.equals("Backup", title) ? R.string.labels_backup_title
                : TextUtils.equals("Drive", title) ? R.string.labels_drive_title
                : TextUtils.equals("Album", title) ? R.string.labels_album_title
                : R.string.labels_space_title;
    }
}
