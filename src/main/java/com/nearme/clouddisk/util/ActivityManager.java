/*
 * Tracks open activities in a stack, adding on one call and removing on another, and finishes them
 * singly, by class, by a list of classes, or all at once. The one instance comes from a holder
 * class, so it is built on first use. All stack methods lock on that instance.
 */
package com.nearme.clouddisk.util;

import android.app.Activity;

import java.util.List;
import java.util.Stack;

public class ActivityManager {
    /**
     * Static, but set only by the private constructor, which runs once through Creator.
     */
    private static Stack<Activity> mStack;

    public static ActivityManager getInstance() {
        return Creator.INSTANCE;
    }

    private ActivityManager() {
        mStack = new Stack<>();
    }

    //获取顶栈Activity
    public synchronized Activity currentActivity() {
        Activity activity = null;
        if (mStack != null && !mStack.isEmpty()) {
            activity = mStack.lastElement();
        }
        return activity;
    }

    //退出应用程序
    public void AppExit() {
        finishAllActivity();
    }

    //添加 Activity 到堆栈
    public synchronized void addActivity(Activity activity) {
        mStack.add(activity);
    }

    //从堆栈中移除Activity
    public synchronized void removeActivity(Activity activity) {
        mStack.remove(activity);
    }

    //结束指定的Activity
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            mStack.remove(activity);
            activity.finish();
        }
    }

    //结束当前 Activity
    public synchronized void finishActivity() {
        Activity activity = mStack.lastElement();
        finishActivity(activity);
    }

    //根据指定的类名，查找 Activity
    public synchronized Activity findActivity(Class<?> cls) {
        Activity result = null;
        // 根据class name判断
        for (Activity activity : mStack) {
            if (activity.getClass().equals(cls)) {
                result = activity;
                break;
            }
        }
        return result;
    }

    //根据指定的类名，结束 Activity
    public synchronized void finishActivity(Class<?> cls) {
        // 根据class name判断
        for (int i = 0; i < mStack.size(); i++) {
            Activity activity = mStack.get(i);
            if (activity.getClass().equals(cls)) {
                // Only the first match from the bottom is finished. The early return also avoids
                // reading indices that shifted after the removal.
                finishActivity(activity);
                return;
            }
        }
    }

    //结束指定的Activity们
    public synchronized void finishActivities(List<Class<?>> clzList) {
        for (int i = 0; i < clzList.size(); i++) {
            // 倒序遍历所有Activity 并finish，移除元素时不会跳过下一个
            for (int j = mStack.size() - 1; j >= 0; j--) {
                Activity activity = mStack.get(j);
                if (activity.getClass().equals(clzList.get(i))) {
                    finishActivity(activity);
                }
            }
        }
    }

    //结束除指定的Activity之外所有的
    public synchronized void finishAllExceptActivity(Class<?> cls) {
        // Goes from top to bottom, so removing the current element does not move the ones still to
        // visit.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            Activity activity = mStack.get(i);
            if (!activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    //结束所有 Activity
    public synchronized void finishAllActivity() {
        // Only calls finish, without removing, so the indices stay stable; the single clear
        // afterwards empties the stack.
        for (int i = 0, size = mStack.size(); i < size; i++) {
            if (null != mStack.get(i)) {
                mStack.get(i).finish();
            }
        }
        mStack.clear();
    }

    private static class Creator {
        static final ActivityManager INSTANCE = new ActivityManager();
    }
}
