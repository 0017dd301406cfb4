/*
 * Allocation reply returned by CommonFileNetHelper.getAllocInfo. Its data field holds the
 * AllocData entries and stays null when the reply has no data key.
 */
package com.cloud.base.commonsdk.protocol.commonfile;

import com.cloud.base.commonsdk.protocol.syncbean.BaseResponse;

import java.util.List;

public class AllocResponse extends BaseResponse{


    /**
     * data : [{"fileId":"1_4012_id31_5a14_4f65_405aae5af1","md5":"be1","alloc":true,"exist":true}]
     */
    private List<AllocData> data;

    public List<AllocData> getData() {
        return data;
    }

    public void setData(List<AllocData> data) {
        this.data = data;
    }

}
