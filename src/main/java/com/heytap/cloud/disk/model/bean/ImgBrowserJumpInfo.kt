/*
 * Pairs a clicked position with the media list it belongs to, with value equality over both
 * fields.
 */
package com.heytap.cloud.disk.model.bean

import com.nearme.dalnetia.template.viewpager.media.MediaEntity

class ImgBrowserJumpInfo (val clickPos: Int, val dataList: List<MediaEntity>){
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImgBrowserJumpInfo) return false
        if (clickPos != other.clickPos) return false
        if (dataList != other.dataList) return false
        return true
    }

    /**
     * Both fields that equals compares feed the hash, so equal instances hash alike.
     */
    override fun hashCode(): Int{
        return 31*clickPos.hashCode() + dataList.hashCode()
    }

    override fun toString(): String{
        return "JumpLocalImgBrowserActivityInfo(clickPos=$clickPos, dataList=$dataList)"
    }
}
