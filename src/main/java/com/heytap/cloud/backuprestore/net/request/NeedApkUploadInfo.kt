package com.heytap.cloud.backuprestore.net.request

import androidx.annotation.Keep

/**
 * desp: 需要被上传的apk的信息
 */
/**
 * @param marketResource 是否是应用市场资源
 */
@Keep
data class NeedApkUploadInfo(
    val marketResource: Boolean,
    val appPkgName: String,
    val appVersionCode: Long?,  //只有普通应用才需要这2个字段
    val appSign: String?,
    val md5: String,
    val size: Long,
    val fileType: Int,
    val transparent: String?)
