package o9;

import android.text.TextUtils;

import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;

import java.util.List;

/** Counts the album items added on this phone that have not reached the album server (no global id yet). */
public final class UnsyncedCounter {
    private UnsyncedCounter() {
    }

    public static int countUnsynced(List<QueryItemRes.Item> items) {
        int count = 0;
        for (QueryItemRes.Item item : items) {
            if (TextUtils.isEmpty(item.getGlobalId())) {
                count++;
            }
        }
        return count;
    }
}
