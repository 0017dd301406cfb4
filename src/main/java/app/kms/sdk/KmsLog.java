/*
 * Logging helpers: debug messages print only when debugEnabled is set, while errors always print,
 * tagged with the calling class, method and line read from the current stack.
 */
package app.kms.sdk;

import android.util.Log;

class KmsLog {
    private static boolean debugEnabled = false;

    static void logDebug(String msg) {
        if (debugEnabled) {
            Log.d("KmsSdk", msg);
        }
    }

    static void logDebugTag(String tag, String msg) {
        if (debugEnabled) {
            Log.d("KmsSdk" + tag, msg);
        }
    }

    static void logError(String tag, String msg) {
        Log.e(getClassTag(), msg);
    }

    static void logException(Exception e) {
        Log.e(getClassTag(), getExceptionMsg(e));
    }

    private static String getClassTag() {
        // On Android, frames 0 and 1 fetch the stack, 2 is getClassTag and 3 is logError or
        // logException, so 4 is the code that called them.
        int stackLevel = 4;
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[stackLevel];
        if (stackTraceElement == null) {
            return "KmsSdk";
        }
        String clzName = stackTraceElement.getClassName();
        // Keeps the simple class name, so a.b.Foo becomes Foo; with no dot, lastIndexOf gives -1
        // and the whole name stays.
        clzName = clzName.substring(clzName.lastIndexOf(".") + 1);
        return String.format("KmsSdk-%s.%s(%d)", clzName, stackTraceElement.getMethodName(),
                stackTraceElement.getLineNumber());
    }

    private static String getExceptionMsg(Exception ex) {
        return "ex msg:" + ex.getMessage() + ", localeMsg:" + ex.getLocalizedMessage() + ", cause:" + ex.getCause();
    }
}
