/*
 * Base for backup selection pages: it stores the Context and lazily loads a placeholder icon from
 * the global context, which subclasses read through iconDrawable.
 */
package com.cloud.base.commonsdk.backup.core.impl

import com.heytap.cloud.R

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import app.context.GlobalContext

/**
 * 备份选择器的公共实现
 */
abstract class BackupSubpageSelection<T>(
    val context: Context
) {

    /**
     * Resolved once per instance on first read; a null result is unwrapped with !! by subclasses.
     */
    private val iconDrawableLazy = lazy {
        ContextCompat.getDrawable(GlobalContext.getContext(), R.drawable.module_backup_placeholder_app_icon)
    }

    /**
     * 占位图标
     */
    protected val iconDrawable: Drawable?
        get() = iconDrawableLazy.value
}
