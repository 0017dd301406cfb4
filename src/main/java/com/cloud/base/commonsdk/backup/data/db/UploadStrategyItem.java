/*
 * Plain holder that pairs an UploadFileCount with a query index starting at 0 and a finish flag
 * starting at false; its setters only assign fields.
 */
package com.cloud.base.commonsdk.backup.data.db;

import com.cloud.base.commonsdk.backup.data.db.bean.UploadFileCount;

public class UploadStrategyItem{
        UploadFileCount fileCount ;
        /**
         * Nothing in this class advances the index; it changes only through setQueryIndex.
         */
        long queryIndex = 0;
        boolean isFinish = false;
        public UploadStrategyItem(UploadFileCount fileCount) {
            this.fileCount = fileCount;
        }

        public UploadFileCount getFileCount() {
            return fileCount;
        }

        public long getQueryIndex() {
            return queryIndex;
        }

        public boolean isFinish() {
            return isFinish;
        }


        public void setFileCount(UploadFileCount fileCount) {
            this.fileCount = fileCount;
        }

        public void setFinish(boolean finish) {
            isFinish = finish;
        }

        public void setQueryIndex(long queryIndex) {
            this.queryIndex = queryIndex;
        }
    }
