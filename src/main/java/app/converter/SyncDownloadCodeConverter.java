/*
 * Room type converters that store SyncDownloadCode as JSON text via Gson, falling back to SUCCESS
 * in both directions.
 */
package app.converter;

import android.text.TextUtils;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.storage.db.bean.SyncDownloadCode;

public class SyncDownloadCodeConverter {
    @TypeConverter
    public SyncDownloadCode toSyncDownloadCode(String value) {
        // An empty or null column reads back as SUCCESS; otherwise the JSON is parsed with a
        // TypeToken for the enum type.
        return TextUtils.isEmpty(value) ? SyncDownloadCode.SUCCESS : (SyncDownloadCode) GsonUtil.fromJsonWithType(value, new TypeToken<SyncDownloadCode>() {
        }.getType());
    }

    @TypeConverter
    public String toDbString(SyncDownloadCode syncDownloadCode) {
        String json = GsonUtil.toJson2(syncDownloadCode);
        // If serialisation gives an empty string, the JSON of SUCCESS is stored instead.
        if (!TextUtils.isEmpty(json)) {
            return json;
        }
        return GsonUtil.toJson2(SyncDownloadCode.SUCCESS);
    }
}
