/*
 * Wraps a BaseResponse with a list of block check results, one AllocData per entry; data stays
 * null until set.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import java.util.List;

/**
 * 备份文件分块校验结果
 */

public class AllocResponse extends BaseResponse {

    private List<AllocData> data;

    public List<AllocData> getData() {
        return data;
    }

    public void setData(List<AllocData> data) {
        this.data = data;
    }
}
