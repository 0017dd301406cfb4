/*
 * Request naming the atlas and space that items should be added to, plus the items themselves. The
 * items reuse the QueryItemRes.Item type. Every constructor implicitly runs AtlasReq(), so each
 * instance gets a fresh uniqueId and source 1.
 */
package com.cloud.base.commonsdk.atlas.model.request;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;

import java.util.List;

@Keep
public class AddItemReq extends AtlasReq {
    private String atlasId;
    private String spaceId;
    private List<QueryItemRes.Item> addItems;

    /**
     * The fields stay null until set, so the list must be supplied through the setter before use.
     */
    public AddItemReq() {}

    public List<QueryItemRes.Item> getAddItems() {
        return addItems;
    }

    public String getAtlasId() {
        return atlasId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    /**
     * Stores the given list reference as is, without copying it.
     */
    public void setAddItems(List<QueryItemRes.Item> addItems) {
        this.addItems = addItems;
    }

    public void setAtlasId(String atlasId) {
        this.atlasId = atlasId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public AddItemReq(String atlasId, String spaceId, List<QueryItemRes.Item> addItems) {
        this.atlasId = atlasId;
        this.spaceId = spaceId;
        this.addItems = addItems;
    }
}
