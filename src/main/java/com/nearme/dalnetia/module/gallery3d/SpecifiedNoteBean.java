/*
 * Holds one row from the specified-album-name provider: an English name plus simplified and
 * traditional Chinese variants. It picks the variant that matches the device's primary locale.
 */
package com.nearme.dalnetia.module.gallery3d;

import android.content.res.Configuration;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.baseutils.ResourceUtil;

import java.util.Locale;

public class SpecifiedNoteBean {
    public String folder;
    public String note;
    public String note_zh_rCN;
    public String note_zh_rTW;

    public static SpecifiedNoteBean switchCursor2Bean(@NonNull Cursor cursor) {
        // Despite @NonNull, a null cursor returns null instead of throwing. Otherwise the cursor's
        // current row is read, so the caller must position the cursor first.
        if (cursor == null) {
            return null;
        }

        SpecifiedNoteBean bean = new SpecifiedNoteBean();
        bean.folder = cursor.getString(cursor.getColumnIndex("folder_path"));
        bean.note = cursor.getString(cursor.getColumnIndex("name_en"));
        bean.note_zh_rCN = cursor.getString(cursor.getColumnIndex("name_ch"));
        bean.note_zh_rTW = cursor.getString(cursor.getColumnIndex("name_tw"));

        return bean;
    }

    @Override
    public String toString() {
        return "folder-note=[" + folder + ", " + note + ", " + note_zh_rCN + ", " + note_zh_rTW + "]";
    }

    public String getNoteName() {
        Configuration config = ResourceUtil.getResources().getConfiguration();
        Locale locale = config.getLocales().get(0);

        // Only the locale strings "zh_CN" and "zh_TW" pick a Chinese name, and only when that name
        // is non-empty. For example, zh_TW with an empty note_zh_rTW falls through to the English
        // note, as does every other locale.
        if (locale != null) {
            String localStr = locale.toString();

            if (!TextUtils.isEmpty(localStr)) {
                if (TextUtils.equals("zh_CN", localStr)) {
                    if (!TextUtils.isEmpty(note_zh_rCN)) {
                        return note_zh_rCN;
                    }
                } else if (TextUtils.equals("zh_TW", localStr)) {
                    if (!TextUtils.isEmpty(note_zh_rTW)) {
                        return note_zh_rTW;
                    }
                }
            }
        }

        return note;
    }

    public String getDefaultNoteName() {
        return note;
    }

}
