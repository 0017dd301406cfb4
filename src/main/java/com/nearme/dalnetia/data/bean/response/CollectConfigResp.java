/*
 * Reply listing entries of dirId, module and name, held in public fields that are read directly.
 */
package com.nearme.dalnetia.data.bean.response;

import com.heytap.cloud.base.BaseResp;

import java.util.List;

public class CollectConfigResp extends BaseResp {
    public List<DataBean> data;
    public static class DataBean {
        public String dirId;
        public String module;
        public String name;
    }
}
