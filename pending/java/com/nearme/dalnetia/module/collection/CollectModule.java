/*
 * Classifies module strings. "browser" is the upload module and maps to transfer type 2.
 * "lock_screen" and "ugc" are link modules, and they, like any other string, map to type 0. The
 * listener helpers return the collect listener for upload modules or type 2, and the upload
 * listener otherwise.
 */
package com.nearme.dalnetia.module.collection;

import android.text.TextUtils;

import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;
import com.nearme.clouddisk.manager.transfer.CloudTransferManager;

public class CollectModule {

    /**
     * 卡卡类型
     */
    public static boolean isCollectModule(String debug) {
        // Calling equals on the literals makes a null argument return false.
        return "lock_screen".equals(debug) || "browser".equals(debug) || "ugc".equals(debug);
    }

    /**
     * 判断是否是卡卡收集上传
     */
    public static boolean isUploadModule(String debug) {
        return "browser".equals(debug);
    }

    /**
     * 判断是否卡卡链接
     */
    public static boolean isLinkModule(String debug) {
        return "lock_screen".equals(debug) || "ugc".equals(debug);
    }

    public static CloudTransferManager.OnOnTransferListener getUiListener(String debug) {
        if (isUploadModule(debug)) {
            return CloudTransferManager.getInstance().getCollectListener();
        }
        return CloudTransferManager.getInstance().getUplistener();
    }

    /**
     * Only "browser" yields 2. "lock_screen" gives 0, which isCollectType rejects.
     */
    public static int adaptTransferType(String debug) {
        if (isUploadModule(debug)) {
            return 2;
        }
        return 0;
    }

    public static String adaptTransferTypeString(String debug) {
        return String.valueOf(adaptTransferType(debug));
    }

    public static boolean isCollectType(int transferType) {
        return 2 == transferType;
    }

    /**
     * Requires a non-null entry, transfer type 2, a link module, and at least one non-empty link
     * URL or link id.
     */
    public static boolean isLinkBackupData(CloudFileTransEntity entry) {
        return entry != null && isCollectType(entry.getTransferType())
                && CollectModule.isLinkModule(entry.getModule()) &&
                (!TextUtils.isEmpty(entry.getLinkUrl()) || !TextUtils.isEmpty(entry.getLinkId()));
    }

    public static CloudTransferManager.OnOnTransferListener getUiListener(int transferType) {
        if (isCollectType(transferType)) {
            return CloudTransferManager.getInstance().getCollectListener();
        }
        return CloudTransferManager.getInstance().getUplistener();
    }
}
