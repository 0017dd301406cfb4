/*
 * The request sends a list of MD5 strings, and the reply returns the subset it lists under exists.
 */
package com.nearme.dalnetia.data.bean.response;

import com.heytap.cloud.base.BaseResp;

import java.util.List;

public class FileBatchIsUpLoadResp extends BaseResp {
    private DataBean data;

    /**
     * Reads through data, so it needs a reply that carried a data object.
     */
    public List<String> getExistMd5List() {
        return data.getList();
    }

    public static class DataBean {
        private List<String> exists;

        public List<String> getList() {
            return exists;
        }
    }

    public static class FileBatchIsExistRequest extends BaseRequest {
        private List<String> md5s;

        public FileBatchIsExistRequest(List<String> md5s) {
            this.md5s = md5s;
        }
    }
}
