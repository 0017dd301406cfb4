package com.heytap.cloud.disk.model.bean

import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes

/**
 * 操作完成后的结果[密封类]
 */
sealed class ResultAction {
    /**
     * 失败结果
     * @param msg 文本消息提示
     */
    data class ResultFailed(val msg: String = "") : ResultAction()

    /**
     * @param resId Toast消息
     */
    data class ResultToast(@StringRes val resId: Int) : ResultAction()

    /**
     * @param intent Intent对象
     * @param needTransition 是否需要转场动画
     */
    data class ResultIntent(val intent: Intent, val needTransition: Boolean = false) : ResultAction()

    /**
     * 选择文件类型结点
     * @param uri 目标结果地址
     * @param openFlag 打开标识
     */
    data class ResultDialogChooseType(val uri: Uri, val openFlag: Boolean) : ResultAction()

    /**
     * 安装App结果
     * @param showName 显示App的名称
     * @param installAppName 意属安装的App名称
     */
    data class ResultDialogInstallApp(val showName: String, val installAppName: String) : ResultAction()
}
