package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

import java.util.List;

/** Answer of the metadata backup request: the server's global file id for each item it took. */
@Keep
public class MetaDataBackupResponse extends BaseResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    @Keep
    public static class Data {
        private List<GlobalFileIdMapper> matchIdList;

        public List<GlobalFileIdMapper> getMatchIdList() {
            return matchIdList;
        }
    }
}
