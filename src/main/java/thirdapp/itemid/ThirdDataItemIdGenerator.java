/*
 * Produces the next item id for a module by reading the largest stored id from that module's
 * repository and adding one, or 1 when none is stored. The method is synchronized on the class, so
 * only one call runs at a time.
 */
package thirdapp.itemid;

import android.text.TextUtils;

import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;

public class ThirdDataItemIdGenerator {
    public static synchronized long generateItemId(String module) {
        long itemId = 1;
        String maxItemId = queryMaxItemId(module);
        BackupRestoreLog.debug("ThirdDataItemIdGenerator", "generateItemId, itemId = " + maxItemId);
        if (!TextUtils.isEmpty(maxItemId)) {
            // For example, a stored maximum of "41" gives 42. A non-numeric string makes parseLong
            // throw NumberFormatException.
            itemId = Long.parseLong(maxItemId) + 1;
        }
        return itemId;
    }


    private static String queryMaxItemId(String module) {
        return ThirdDataRepository.factory.getOrCreate(module).getMaxItemId();
    }
}
