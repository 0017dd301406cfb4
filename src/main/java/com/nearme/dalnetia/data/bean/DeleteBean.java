/*
 * Pairs a global id with a flag telling whether it names a directory.
 */
package com.nearme.dalnetia.data.bean;

public class DeleteBean {
    public String globalId;
    public boolean isDir;

    public DeleteBean(String globalId, boolean dir) {
        this.globalId = globalId;
        isDir = dir;
    }
}
