/*
 * A content observer base that remembers which file and key it watches and turns each content
 * change into a main-thread onValueChanged call for them.
 */
package cloud.ixsavo;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import kv.store.KvStore;

abstract class ValueObserver extends ContentObserver implements KvStore.Migrator {
    private Context context;
    private String fileName;
    private String key;
    private Handler mHandler = null;

    protected ValueObserver(Handler handler) {
        // The caller's handler only picks the thread on which ContentObserver delivers onChange;
        // dispatch always goes through the main-looper handler.
        super(handler);
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The fields are read at dispatch time, so the setters must run before any change arrives, or
     * the callback receives nulls.
     */
    private void dispatchChange() {
        onValueChanged(context, fileName, key);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    // 切换到主线程分发变化
    @Override
    public void onChange(boolean selfChange, @Nullable Uri uri) {
        mHandler.post(this::dispatchChange);
    }

    @Override
    public abstract void onValueChanged(Context context, String fileName, String key);
}
