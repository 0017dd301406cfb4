/*
 * Wraps a weak Activity reference and exposes the same reference through `activity`.
 */
package clickcheck

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * 活动引用类，用于包装活动的弱引用
 * @param activitySF 活动实例的弱引用，避免内存泄漏
 */
class ActivityRef(val activitySF: WeakReference<Activity>) {
    val activity: WeakReference<Activity> get() = activitySF
}
