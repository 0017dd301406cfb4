/*
 * Describes where a jump button leads, as a numeric jump type from the companion constants plus a
 * string value whose meaning depends on that type. The nested objects are the fixed default
 * targets the module types refer to. Web targets carry a path, quick-app and deep-link targets a
 * URI, browser targets a full URL, and out-app targets a JSON object naming an intent action with
 * optional extras and package. Both fields are nullable, so other instances may carry neither.
 */
package com.heytap.cloud.homepage.model

import androidx.annotation.Keep

/**
 * 跳转Bean model
 **/
@Keep
open class CloudModuleSpaceJumpBean(val type: Int?, val value: String?) {
    
    /**
     * The codes run from 1 to 6, and any other type has no named meaning here.
     */
    companion object {
        const val JUMP_TYPE_WEB = 1  //跳webView
        const val JUMP_TYPE_QUICK_APP = 2 // 跳快应用
        const val JUMP_TYPE_BROWSER = 3 // 跳浏览器
        const val JUMP_TYPE_OUT_APP = 4 // 跳第三方应用
        const val JUMP_TYPE_DEEPLINK = 5 // 跳 DeepLink
        const val JUMP_TYPE_CLOUD_PAGE = 6 //跳新增云页面
         
    }

    override fun toString(): String {
        return "CloudModuleSpaceJumpBean(type=$type, value=$value)"
    }
    
    object AlbumJumpBean : CloudModuleSpaceJumpBean(JUMP_TYPE_WEB, "/cloud-album/?pageStyle=3&interceptBack=true&backPress=true&needAddTaskBarMargin=false")

    object NoteJumpBean : CloudModuleSpaceJumpBean(JUMP_TYPE_QUICK_APP, "hap://app/com.heytap.cloudservice/page/note")

    object ContactJumpBean : CloudModuleSpaceJumpBean(JUMP_TYPE_QUICK_APP, "hap://app/com.heytap.cloudservice/page/contact")

    object AudioJumpBean : CloudModuleSpaceJumpBean(JUMP_TYPE_QUICK_APP, "hap://app/com.heytap.cloudservice/page/audio")

    /**
     * Out-app values are JSON text, so quotes are escaped inside the Kotlin string and the result
     * must stay valid JSON.
     */
    object WlanSettingsJumpBean : CloudModuleSpaceJumpBean(JUMP_TYPE_OUT_APP, "{\"action\":\"wireless.settings.SAVED_WLAN\"}")

    /**
     * extras maps a key to an object that gives a type name and the value as a string.
     */
    object FileSafeEncryptionJumpBean : CloudModuleSpaceJumpBean(JUMP_TYPE_OUT_APP, "{\"action\":\"com.oplus.filemanager.FILE_SAFE\",\"extras\":{\"to_category_key\":{\"type\":\"Int\",\"value\":\"100\"}},\"packageName\":\"com.oplus.encryption\"}")

    object ColorOsFileSafeJumpBean : CloudModuleSpaceJumpBean(JUMP_TYPE_OUT_APP, "{\"action\":\"com.coloros.filemanager.FILE_SAFE\",\"packageName\":\"com.coloros.encryption\"}")

    object CalendarJumpBean : CloudModuleSpaceJumpBean(JUMP_TYPE_OUT_APP, "{\"action\":\"oplus.intent.calendar.ALL_IN_ONE_VIEW\"}")

    object BrowserJumpBean : CloudModuleSpaceJumpBean(JUMP_TYPE_BROWSER, "https://cloud.example/module.html#/browser")

    object CodebookJumpBean : CloudModuleSpaceJumpBean(JUMP_TYPE_OUT_APP, "{\"action\":\"oplus.action.CODEBOOK_MAIN\",\"packageName\":\"com.coloros.codebook\"}")

    object MemoryJumpBean : CloudModuleSpaceJumpBean(JUMP_TYPE_DEEPLINK, "aim://memory/memory")

    /**
     * This is OTHER's default target, typed as a web jump with an empty value.
     */
    object EmptyJumpBean : CloudModuleSpaceJumpBean(JUMP_TYPE_WEB, "")
}
