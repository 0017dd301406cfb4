/*
 * One entry of an allocation reply: file id, alloc and exist flags, and its MD5.
 */
package com.cloud.base.commonsdk.protocol.commonfile;

public class AllocData {
    public String fileId;
    public boolean alloc;
    public boolean exist;
    public String md5;
}
