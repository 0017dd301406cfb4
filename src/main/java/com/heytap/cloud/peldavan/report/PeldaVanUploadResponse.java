/*
 * Server reply to a switch upload: a status code, an error message and a list of PeldaVan entries.
 * Success means code 200.
 */
package com.heytap.cloud.peldavan.report;

import androidx.annotation.Keep;

import com.heytap.cloud.switchmodule.bean.PeldaVan;

import java.util.List;

@Keep
public class PeldaVanUploadResponse {
    private int code;
    private String errmsg;

    private List<PeldaVan> list;

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored list field itself, which is null until set or deserialized.
     */
    public List<PeldaVan> getSwitches() {
        return list;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setList(List<PeldaVan> list) {
        this.list = list;
    }
}
