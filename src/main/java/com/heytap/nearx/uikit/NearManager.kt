package com.heytap.nearx.uikit

/** Which of the UI kit's visual themes the app runs with (theme 1 unless set). */
object NearManager {
    const val THEME_1 = 1
    const val THEME_2 = 2

    @JvmStatic
    var theme: Int = THEME_1

    @JvmStatic
    fun isTheme2(): Boolean = theme == THEME_2
}
