/*
 * Serializable wrapper around a single AtlasRes with a getter and setter; toString nests the
 * atlas's own toString and prints null while it is unset.
 */
package com.cloud.base.commonsdk.atlas.model.response;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CreateAtlasRes implements Serializable {
    private AtlasRes atlas;

    public AtlasRes getAtlas() {
        return atlas;
    }

    public void setAtlas(AtlasRes atlas) {
        this.atlas = atlas;
    }

    @Override
    public String toString() {
        return "CreateAtlasRes{" +
                "atlas=" + atlas +
                '}';
    }
}
