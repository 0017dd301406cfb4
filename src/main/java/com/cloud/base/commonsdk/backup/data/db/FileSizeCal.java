/*
 * Takes the leading run of file metadata entries whose combined size stays under a megabyte
 * budget, splitting a long file list into batches one call at a time.
 */
package com.cloud.base.commonsdk.backup.data.db;

import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean;

import java.util.ArrayList;
import java.util.List;

public class FileSizeCal {
    public final static int ONE_BATH_SIZE = 25;
    private static final long MB = 1024 * 1024;

    public static List<FileMetaBean> spiltFileList(List<? extends FileMetaBean> list, int bathSize) {
        // bathSize is in megabytes, so ONE_BATH_SIZE of 25 gives a budget of 26,214,400.
        long bathMBSize = bathSize * MB;
        long currentMBSize = 0;
        List<FileMetaBean> retList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            FileMetaBean thirdAppBean = list.get(i);
            currentMBSize += thirdAppBean.getFileSize();
            // Strictly less than: sizes of 10, 10 and 5 MB against 25 MB reach exactly 25 at the
            // third, so only two are returned.
            if (currentMBSize < bathMBSize) {
                retList.add(thirdAppBean);
            } else {
                // always return at least one file, even if it alone exceeds the batch size
                if (retList.isEmpty()) {
                    retList.add(thirdAppBean);
                }
                break;
            }
        }

        // An empty input gives an empty list; entries after the first overflow are left for a
        // later call.
        return retList;
    }
}
