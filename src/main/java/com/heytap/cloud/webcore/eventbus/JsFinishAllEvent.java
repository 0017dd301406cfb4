/*
 * Carries no data; @Keep stops shrinkers from removing or renaming it.
 */
package com.heytap.cloud.webcore.eventbus;

import androidx.annotation.Keep;

@Keep
public class JsFinishAllEvent {
}
