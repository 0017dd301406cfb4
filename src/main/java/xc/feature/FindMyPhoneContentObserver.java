/*
 * Turns a change notification on the main looper into a boolean callback: onChange re-reads the
 * switch through FindMyPhoneMgr and passes the result to onFindPhoneStateChanged.
 */
package xc.feature;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import utils.CloudLog;

/**
 * 查找手机状态监听器
 */
public abstract class FindMyPhoneContentObserver extends ContentObserver {

    private final Context context;

    public FindMyPhoneContentObserver(Context context) {
        super(new Handler(Looper.getMainLooper()));
        // Keeps the application context, so a registered observer does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Final, so subclasses see only the freshly read state, never selfChange.
     */
    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);
        boolean isFindPhoneOpen = FindMyPhoneMgr.getInstance().isFindPhoneOpen(context);
        CloudLog.warn("FindMyPhoneContentObserver", "onChange isFindPhoneOpen=" + isFindPhoneOpen);
        onFindPhoneStateChanged(isFindPhoneOpen);
    }

    public abstract void onFindPhoneStateChanged(boolean isOpen);
}
