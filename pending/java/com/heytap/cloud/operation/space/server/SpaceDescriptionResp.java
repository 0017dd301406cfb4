/*
 * Response body that extends BaseResp and carries one upgrade-space description string inside a
 * nested DataBean; both levels override toString so a logged response shows the nested text.
 */
package com.heytap.cloud.operation.space.server;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SpaceDescriptionResp extends BaseResp {
    public DataBean data;

    public SpaceDescriptionResp(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SpaceDescriptionResp{" + "data=" + data + "}";
    }

    /**
     * The no-argument constructor fills data with an empty DataBean, so a response built this way
     * never has a null data field.
     */
    public SpaceDescriptionResp() {
        data = new DataBean();
    }

    @Keep
    public static class DataBean implements Serializable {
        public String upgradeSpaceDescription;

        @Override
        public String toString() {
            return "DataBean{" + "upgradeSpaceDescription='" + upgradeSpaceDescription + "'" + "}";
        }
    }
}
