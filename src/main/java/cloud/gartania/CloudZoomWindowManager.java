/*
 * Static helpers around the system zoom-window service. registerObserver wraps a callback in an
 * observer, registers it with the service, and unregisters it when the given lifecycle reaches
 * ON_DESTROY. openZoomWindow checks that a package is supported and launches it in zoom windowing
 * mode, throwing when it can't. The remaining methods report whether zoom windows are supported,
 * the current zoom state, whether an activity's size matches given bounds, and which package is on
 * top, read through reflection on task-manager classes.
 */
package cloud.gartania;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.heytap.cloud.webcore.zoomwindow.CloudZoomWindowObserver;
import com.oplus.os.OplusBuild;
import com.oplus.zoomwindow.IOplusZoomWindowObserver;
import com.oplus.zoomwindow.OplusZoomWindowInfo;
import com.oplus.zoomwindow.OplusZoomWindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import utils.CloudLog;

/**
 * 开放小窗口管理类
 *
 */
public class CloudZoomWindowManager {
    private static final String TAG = "CloudZoomWindowManager";

    /**
     * 注册小窗口监听, 宿主销毁时自动注销
     *
     * @param owner         宿主FragmentActivity
     * @param observerOwner 监听所绑定的生命周期
     * @param callback      小窗口监听回调
     */
    public static void registerObserver(FragmentActivity owner, LifecycleOwner observerOwner, ZoomWindowCallback callback) throws Throwable {
        // Missing arguments are logged and ignored rather than thrown, so the caller gets no
        // signal.
        if (owner == null || observerOwner == null || callback == null) {
            CloudLog.error(TAG, "params is null");
            return;
        }
        // The owner activity goes to the observer, while observerOwner only decides when the
        // observer is unregistered.
        IOplusZoomWindowObserver observer = new CloudZoomWindowObserver(owner, callback);
        OplusZoomWindowManager.getInstance().registerZoomWindowObserver(observer);
        // Without this lifecycle hook the observer would stay registered with the system service
        // after its host is gone.
        observerOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) ->
                onOwnerEvent(observer, source, event));
    }

    /**
     * 宿主销毁时注销小窗口监听
     *
     * @param observer 已注册的监听
     * @param source   生命周期宿主
     * @param event    生命周期事件
     */
    private static void onOwnerEvent(IOplusZoomWindowObserver observer, LifecycleOwner source, Lifecycle.Event event) {
        // Other lifecycle events are ignored, so the observer stays active through pause and stop.
        if (Lifecycle.Event.ON_DESTROY.equals(event)) {
            OplusZoomWindowManager.getInstance().unregisterZoomWindowObserver(observer);
        }
    }

    /**
     * 打开小窗口
     *
     * @param context     上下文
     * @param packageName 需要在小窗口显示的应用包名
     */
    public static void openZoomWindow(Context context, String packageName) throws Throwable {
        CloudLog.debug(TAG, "openZoomWindow: pkg = " + packageName);
        // Only the target and caller package names are supplied; -1 and null are passed as they
        // are.
        boolean isSupport = OplusZoomWindowManager.getInstance().isSupportZoomMode(packageName, -1, context.getPackageName(), null);
        if (!isSupport) {
            CloudLog.debug(TAG, "packageName:" + packageName + ", isSupportZoomMode = " + isSupport);
            // An unsupported package throws a plain Throwable, so callers must catch Throwable,
            // not Exception.
            throw new Throwable("is no Support Zoom Mode");

        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            CloudLog.error(TAG, "packageName:" + packageName + " has no launch intent");
            throw new Throwable("no launch intent for " + packageName);
        }
        if (intent != null) {
            // NEW_TASK lets the launch work from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Bundle options = new Bundle();
        // 100 为小窗口的windowingMode
        options.putInt("android.activity.windowingMode", 100);
        // The options bundle carries the windowing mode, and that is what opens the app in the
        // small window instead of full screen.
        context.startActivity(intent, options);
    }

    /**
     * 隐藏ZoomWindow2
     */
    public static void hideZoomWindow2() throws Throwable {
        CloudLog.debug(TAG, "hideZoomWindow");
        // Errors from the service propagate to the caller; nothing is caught here.
        OplusZoomWindowManager.getInstance().hideZoomWindow(2);
    }

    /**
     * 是否支持小窗口
     *
     * @return true 支持
     */
    public static boolean isSupportZoomWindow() {
        try {
            // Any Throwable, such as a class missing from the system, counts as unsupported.
            return OplusBuild.getOplusOSVERSION() >= 19;
        } catch (Throwable throwable) {
            CloudLog.error(TAG, "isSupport error:" + throwable.getMessage());
            return false;
        }
    }

    /**
     * 获取当前小窗口的状态
     *
     * @return zoomWindow Info
     */
    public static OplusZoomWindowInfo getCurrentZoomState() throws Throwable {
        OplusZoomWindowInfo windowInfo = OplusZoomWindowManager.getInstance().getCurrentZoomWindowState();
        CloudLog.debug(TAG, "currentZoomWindowState:" + windowInfo);
        return windowInfo;
    }

    /**
     * 判断是否处于小窗口模式
     *
     * @param activity 需要判断的activity
     * @param bounds   小窗口对应的bounds
     * @return true 处于小窗口模式
     */
    public static boolean isWindowMatch(Activity activity, Rect bounds) {
        int zoomWindowWidth = bounds.width();
        int zoomWindowHeight = bounds.height();
        CloudLog.debug(TAG, "zoom window:" + bounds);
        // From API 30 the size comes from WindowMetrics; older versions fall back to the decor
        // view's laid-out size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect windowBounds = activity.getSystemService(WindowManager.class).getCurrentWindowMetrics().getBounds();
            CloudLog.debug(TAG, "current window:" + windowBounds);
            // Either dimension matching is enough: bounds of 1080x1200 against a window of
            // 1080x2400 return true on width alone.
            return zoomWindowWidth == windowBounds.width() || zoomWindowHeight == windowBounds.height();
        } else {
            // A decor view that has not been laid out yet reports 0 by 0, which only matches
            // bounds with a zero side.
            View decorView = activity.getWindow().getDecorView();
            CloudLog.debug(TAG, "current window: width = " + decorView.getWidth() + ", height = " + decorView.getHeight());
            return zoomWindowWidth == decorView.getWidth() || zoomWindowHeight == decorView.getHeight();
        }
    }

    /**
     * 判断当前活动的activity是否在允许的范围内
     *
     * @return true 在允许的范围内
     */
    public static boolean isTopActivityAllowed(String launchPkg) {
        String topActivityPackage = getTopActivityPackage();
        // TextUtils.equals treats two nulls as equal, so when the top package can't be read, a
        // null launchPkg still matches.
        return TextUtils.equals(topActivityPackage, "com.android.permissioncontroller") ||
            TextUtils.equals(topActivityPackage, launchPkg) ||
            TextUtils.equals(topActivityPackage, "com.heytap.mcs");
    }

    private static String getTopActivityPackage() {
        Object componentName;
        try {
            // Before API 30 the task manager is reached through a private field of an app-switch
            // singleton; from API 30 a task-manager singleton exposes the same method directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                Class ColorAppSwitchManagerClass = Class.forName("com.color.app.ColorAppSwitchManager");
                Method methodGetInstance = ColorAppSwitchManagerClass.getMethod("getInstance");
                Object ColorAppSwitchManager = methodGetInstance.invoke(ColorAppSwitchManagerClass);
                Field fieldmOAms = ColorAppSwitchManagerClass.getDeclaredField("mOAms");
                // The field is private, so access must be opened before it can be read.
                fieldmOAms.setAccessible(true);
                Object ColorActivityTaskManager = fieldmOAms.get(ColorAppSwitchManager);
                Class ColorActivityTaskManagerClass = Class.forName("android.app.ColorActivityTaskManager");
                Method methodGetTopActivityComponentName = ColorActivityTaskManagerClass.getMethod("getTopActivityComponentName");
                componentName = methodGetTopActivityComponentName.invoke(ColorActivityTaskManager);
            } else {
                Class OplusActivityTaskManagerClass = Class.forName("android.app.OplusActivityTaskManager");
                Method methodGetInstance = OplusActivityTaskManagerClass.getMethod("getInstance");
                Object oplusActivityTaskManager = methodGetInstance.invoke(OplusActivityTaskManagerClass);
                Method methodGetTopActivityComponentName = OplusActivityTaskManagerClass.getMethod("getTopActivityComponentName");
                componentName = methodGetTopActivityComponentName.invoke(oplusActivityTaskManager);
            }
        } catch (Throwable e) {
            CloudLog.error(TAG, "getTopActivityComponentName fail:" + e);
            return null;
        }
        // A null or unexpected return type also yields null.
        if (componentName instanceof ComponentName) {
            CloudLog.debug(TAG, "getTopActivityComponentName: " + componentName);
            return ((ComponentName) componentName).getPackageName();
        }
        CloudLog.error(TAG, "invoke failed, result is null or not ComponentName.");
        return null;
    }
}
