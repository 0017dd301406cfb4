package com.heytap.cloud.ui.preference

/**
 * 自定义需要filter的item需要extend
 */
interface PreferenceItem
