/*
 * Lazily created singleton that detects, reads, toggles and watches the find-phone feature. The
 * package and action names are stored encoded and passed through an XOR helper when they are used.
 * hasFindPhone asks the package manager for receivers of the open action. isFindPhoneOpen reads
 * the secure setting findmyphone_switch. openFindPhone checks isFindPhoneSupported before it
 * broadcasts open or close. The register and unregister methods attach a
 * FindMyPhoneContentObserver to that setting's URI and should be given the same observer instance.
 */
package xc.feature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import app.config3.AppConstants;
import com.heytap.cloud.commonbase.utils.ActivityNavUtil;
import com.heytap.cloud.commonbase.utils.StringXorUtils;
import com.heytap.cloud.commonbase.utils.SystemUserHelper;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;

import java.util.List;

import utils.CloudLog;

public final class FindMyPhoneMgr {
    /**
     * Values of findmyphone_switch: only OPEN_VALUE counts as open, and UNSET_VALUE is left when
     * the read throws.
     */
    public static int UNSET_VALUE = -1;
    public static int DEFAULT_VALUE = 0;
    public static int OPEN_VALUE = 1;

    /**
     * INSTANCE is built on the first getInstance call, and JVM class initialization makes that
     * creation thread-safe.
     */
    private static class Holder {
        // 延迟初始化单例
        public static FindMyPhoneMgr INSTANCE = new FindMyPhoneMgr();
    }

    private FindMyPhoneMgr() {
    }

    /**
     * 获取懒加载单例对象
     */
    public static FindMyPhoneMgr getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 检查手机是否安装查找手机app
     */
    public boolean hasFindPhone(Context context) {
        // A null context, a missing package manager or any exception all give false.
        if (context == null) {
            CloudLog.error("FindMyPhoneMgr", "hasFindPhone false by context null");
            return false;
        }
        try {
            Intent intent = new Intent(getOpenAction());
            intent.setPackage(getFindPhonePackage());
            if (context.getPackageManager() == null) {
                CloudLog.error("FindMyPhoneMgr", "hasFindPhone false by pm null");
                return false;
            }
            List<ResolveInfo> list = context.getPackageManager().queryBroadcastReceivers(intent,
                    64);
            // True only when at least one receiver in the target package handles the open action;
            // a null or empty list gives false.
            return list != null && !list.isEmpty();
        } catch (Exception e) {
            CloudLog.error("FindMyPhoneMgr", "hasFindPhone err: " + e.getMessage());
            return false;
        }
    }

    /**
     * 检查查找手机开关是否打开
     */
    public boolean isFindPhoneOpen(Context context) {
        // Starts at UNSET, so a failed read, such as one on a null context, logs -1 and returns
        // false; a missing setting reads as DEFAULT_VALUE 0, also false.
        int res = UNSET_VALUE;
        try {
            res = Settings.Secure.getInt(context.getContentResolver(),
                    "findmyphone_switch", DEFAULT_VALUE);
        } catch (Exception e) {
            CloudLog.error("FindMyPhoneMgr", "isFindPhoneOpen err: " + e.getMessage());
        }
        CloudLog.debug("FindMyPhoneMgr", "isFindPhoneOpen res: " + res);
        return res == OPEN_VALUE;
    }

    /**
     * Check find phone function available
     *
     * @param context       context
     * @return              true if find phone is supported.
     */
    public boolean isFindPhoneSupported(Context context) {
        if (context == null) {
            return false;
        }
        // Needs the apiHost package to be installed and the current user to be the system user.
        if (!ThirdAppInfoHelper.isPackageInstalled(context, AppConstants.apiHost)) {
            return false;
        }
        boolean res = SystemUserHelper.isSystemUser(context);
        CloudLog.debug("FindMyPhoneMgr", "isFindPhoneSupport res: " + res);
        return res;
    }

    /**
     * 跳转到查找手机
     */
    public void jumpToFindMyPhone(Activity activity, boolean isFirstBootGuide) {
        try {
            Intent intent = new Intent(AppConstants.statsKey);
            intent.setPackage(AppConstants.apiHost);
            intent.putExtra("navigate_parent_package", activity.getPackageName());
            intent.putExtra("isfirst_package_boot_guide", isFirstBootGuide);
            intent.putExtra("navigate_title_id", ActivityNavUtil.getTitleId(activity));
            // Any exception, such as no activity handling the action, is logged and swallowed.
            activity.startActivity(intent);
        } catch (Exception e) {
            CloudLog.error("FindMyPhoneMgr", "jumpToFindMyPhone e=" + e);
        }
    }

    /**
     * 发广播打开 or 关闭FindMyPhone
     */
    public void openFindPhone(Context context, boolean isOpen) {
        if (context == null) {
            CloudLog.error("FindMyPhoneMgr", "openFindPhone err context null");
            return;
        }
        CloudLog.debug("FindMyPhoneMgr", "openFindPhone : " + isOpen);
        if (!isFindPhoneSupported(context)) {
            CloudLog.info("FindMyPhoneMgr", "openFindPhone no find phone");
            return;
        }
        try {
            // The broadcast goes only to the find-phone package and names the caller in
            // from_package.
            String action = isOpen ? getOpenAction() : getCloseAction();
            Intent intent = new Intent(action);
            intent.setPackage(getFindPhonePackage());
            intent.putExtra("from_package", context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            CloudLog.error("FindMyPhoneMgr", "openFindPhone err:" + e.getMessage());
        }
    }

    /**
     * 注册查找手机状态监听器
     */
    public void registerFindPhoneStateListener(Context context, FindMyPhoneContentObserver observer) {
        Uri uri = Settings.Secure.getUriFor("findmyphone_switch");
        CloudLog.warn("FindMyPhoneMgr", "registerFindPhoneStateListener " + uri.toString());
        context = context.getApplicationContext();
        if (observer != null) {
            // notifyForDescendants is false, so only changes to this exact URI reach onChange.
            context.getContentResolver().
                    registerContentObserver(uri, false, observer);
        }
    }

    /**
     * 反注册查找手机状态监听器
     */
    public void unregisterFindPhoneStateListener(Context context, FindMyPhoneContentObserver observer) {
        CloudLog.warn("FindMyPhoneMgr", "unregisterFindPhoneStateListener");
        context = context.getApplicationContext();
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * 获取查找手机关闭广播的Action
     */
    private static String getCloseAction() {
        return decodeText("gxxg&af|mf|&ik|agf&GXMFWNAFLX@GFMWKIFKMD");
    }

    /**
     * 获取查找手机打开广播的Action
     */
    private static String getOpenAction() {
        return decodeText("gxxg&af|mf|&ik|agf&GXMFWNAFLX@GFM");
    }

    /**
     * 获取查找手机的包名
     */
    private static String getFindPhonePackage() {
        return decodeText("kge&kgdgzg{&nafleqx`gfm");
    }

    /**
     * 解密文本
     */
    private static String decodeText(String text) {
        // The same routine serves for encoding and decoding, because XOR with the same key undoes
        // itself.
        return StringXorUtils.xorEncrypt(text, 8);
    }
}
