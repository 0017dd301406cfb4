/*
 * Abstraction over where OLive data comes from, exposed as streams.
 */
package com.oplus.gallery.olive_decoder.source

import java.io.InputStream

interface OLiveSource {
    /**
     * 读取单个文件所有的数据。返回为 null 时表示文件已被删除
     */
    fun openStream(): InputStream?
}
