package com.cloud.base.commonsdk.atlas;

import com.cloud.base.commonsdk.atlas.database.impl.SharedAtlasDaoImpl;

/** The albums kept on the device. */
public final class AtlasCacheManager {
    private static final AtlasCacheManager INSTANCE = new AtlasCacheManager();

    public static AtlasCacheManager getInstance() {
        return INSTANCE;
    }

    /** Drops a deleted or left album from the local cache. */
    public void clearAtlas(String atlasId) {
        SharedAtlasDaoImpl.Companion.getInstance().deleteAtlas(atlasId);
    }
}
