/*
 * Media module info that chooses the selection SQL for a media query: a non-empty "sql" field in
 * the module config's data-rule JSON takes precedence, and otherwise
 * MediaQueryUtils.buildMediaSelection builds one from the module name.
 */
package com.cloud.base.commonsdk.backup.data.db.entity;

import android.text.TextUtils;

import com.cloud.base.commonsdk.backup.util.MediaQueryUtils;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupRestoreMediaModuleInfo extends BackupRestoreModuleInfo {
    public static final String KEY_PERMISSION_CHECK = "key_permission";
    private static final String SQL = "sql";
    private static final String TAG = "BackupRestoreMediaModuleInfo";

    public String getMediaSql(String module) {
        String dataRule = getModuleConfig().getDataRule();
        if (!TextUtils.isEmpty(dataRule)) {
            // Falls through to the built selection in three cases: an empty data rule, JSON with a
            // missing or empty sql field (for "{}", optString gives ""), or unparseable JSON,
            // which is logged.
            try {
                String optString = new JSONObject(dataRule).optString(SQL);
                BackupRestoreLog.debug(TAG, "getMediaSql.." + module + ",sql=" + optString);
                if (!TextUtils.isEmpty(optString)) {
                    return optString;
                }
            } catch (JSONException e) {
                BackupRestoreLog.error(TAG, "getMediaSql error = " + e.getMessage());
            }
        }
        return MediaQueryUtils.buildMediaSelection(module);
    }
}
