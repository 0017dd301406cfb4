package com.heytap.cloud.webext.eventbus;

import androidx.annotation.Keep;

/**
 * js调用关闭所有页面的事件。
 */
@Keep
public class JsFinishAllEvent {
}
