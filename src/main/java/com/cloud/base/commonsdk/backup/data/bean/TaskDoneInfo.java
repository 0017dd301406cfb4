/*
 * Tracks whether a named task is done and moves lists of these records to and from JSON with Gson.
 * generateDefault builds a not-done entry, arrayToJson serializes a list, and isAllDone parses one
 * back through jsonToList and stops at the first entry not done. equals(String) matches an entry
 * to a task name.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import utils.CloudLog;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.cloud.base.commonsdk.baseutils.JsonUtils;

public class TaskDoneInfo {
    private static final String TAG = "TaskDoneInfo";

    private String taskName;

    private boolean isDone;

    /**
     * Output of this method is what jsonToList and isAllDone read back.
     */
    public static String arrayToJson(ArrayList<TaskDoneInfo> list) {
        return JsonUtils.toJson(list);
    }

    /**
     * generateDefault 获取默认未完成的TaskDoneInfo
     *
     * @param taskName 名称
     * @return TaskDoneInfo
     */
    public static TaskDoneInfo generateDefault(String taskName) {
        TaskDoneInfo taskDone = new TaskDoneInfo();
        taskDone.setTaskName(taskName);
        taskDone.setDone(false);
        return taskDone;
    }

    /**
     * isAllDone 判断是否全部完成
     *
     * @param info Json String
     * @return True：完成，False：未完成
     */
    public static boolean isAllDone(String info) {
        // A parse failure yields null here, and null or an empty list both count as all done.
        ArrayList<TaskDoneInfo> historyTaskList = jsonToList(info);

        if (historyTaskList == null || historyTaskList.isEmpty()) {
            return true;
        } else {
            // Null entries are skipped; for a list with a done task a and a not-done task b, the
            // loop returns false at b.
            for (TaskDoneInfo taskDone : historyTaskList) {
                if (taskDone != null && !taskDone.isDone()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * jsonToList json to arraylist with gson
     *
     * @param json json
     * @return list, or null when parsing fails
     */
    @Nullable
    public static ArrayList<TaskDoneInfo> jsonToList(String json) {
        ArrayList<TaskDoneInfo> arrayList = null;
        try {
            // The anonymous TypeToken subclass keeps the generic element type so Gson builds
            // TaskDoneInfo objects.
            Type type = new TypeToken<ArrayList<TaskDoneInfo>>() {
            }.getType();
            arrayList = new Gson().fromJson(json, type);
        } catch (Exception e) {
            CloudLog.e(TAG, "jsonToList error: " + e.getMessage());
        }
        return arrayList;
    }

    /**
     * Compares only the task name via TextUtils.equals, so two null names match; this overloads
     * Object.equals rather than overriding it.
     */
    public boolean equals(String name) {
        return TextUtils.equals(taskName, name);
    }

    public String getTaskName() {
        return taskName;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public String toString() {
        return "TaskDoneInfo{" +
                "taskName='" + taskName + '\'' +
                ", isDone=" + isDone +
                '}';
    }
}
