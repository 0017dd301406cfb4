/*
 * Serves cloud status queries to other apps through ContentProvider.call rather than through
 * cursors. Each call is first logged and reported with the caller's package. It is then routed by
 * its outer method name: "get_cloud_status" hands the inner name (arg) and the bundle to
 * dispatchCloudStatusQuery, and "get_cloud_nortatec_function" goes to getSupportFunctionStatus. A
 * few answers are computed here from PrivacyAgreement, StatusHelper and CommonUtils, and the rest
 * come from abstract hooks that a subclass implements. Answers are Bundles, mostly one boolean
 * under "key", and null stands for no answer or a failure.
 */
package com.cloud.base.commonsdk.state;

import logging.Logger;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cloud.base.commonsdk.syncmanager.agent.SyncAgentConstants;
import oplus.bootreg.util.CommonUtils;
import com.heytap.cloud.privacyapi.PrivacyAgreement;

import l4.StatusHelper;

import r2.ProviderCallEvent;

/**
 * 公共模块Provider
 */
public abstract class BaseStatusProvider extends ContentProvider {
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("ocloudstatus", "cloud_status", 1000);
    }

    /**
     * Answers has_agree_user_agreement by putting the PrivacyAgreement.hasAgreed result under
     * "key", so this branch always returns a non-null bundle.
     */
    private Bundle getAgreementStatus(Context context) {
        Bundle bundle = new Bundle();
        boolean isAgree = PrivacyAgreement.hasAgreed(context);
        bundle.putBoolean("key", isAgree);
        return bundle;
    }

    /**
     * Only the inner name "query_long_alloc" gets an answer, a bundle with key_share_file_support
     * = 1; any other name, null included, returns null, and args is never read.
     */
    private Bundle getSupportFunctionStatus(@Nullable String method, @Nullable Bundle args) {
        Bundle bundle = new Bundle();
        if (TextUtils.equals("query_long_alloc", method)) {
            bundle.putInt("key_share_file_support", 1);
            return bundle;
        }
        return null;
    }

    private Bundle getLongDataStatus(Context context, Bundle args) {
        // A null args bundle and a missing "key" entry both give null; a missing "module" is
        // passed on to StatusHelper.queryLongData as null.
        if (args == null) {
            Logger.error("BaseStatusProvider", "return result null by params null");
            return null;
        }
        String module = args.getString("module");
        String key = args.getString("key");

        if (key == null) {
            return null;
        }

        return StatusHelper.queryLongData(context, module, key);
    }

    /**
     * Answers query_support_module_switch_guide with a boolean under "key" chosen by the "module"
     * entry; null args give null, while a null or unlisted module gives false.
     */
    private Bundle getSwitchGuideSupport(Bundle args) {
        if (args == null) {
            Logger.error("BaseStatusProvider", "return result null by params null");
            return null;
        }
        String module = args.getString("module");

        Bundle bundle = new Bundle();
        // album, record, contact, bookmark and news are always true; note is true only while
        // CommonUtils.isFeatureRestricted() is false, so "note" with the restriction on yields key
        // = false.
        if (SyncAgentConstants.DataType.GALLERY.equals(module)) {
            bundle.putBoolean("key", true);
        } else if (SyncAgentConstants.DataType.NOTE.equals(module)) {
            boolean isSdCard = CommonUtils.isFeatureRestricted();
            if (!isSdCard) {
                bundle.putBoolean("key", true);
            } else {
                bundle.putBoolean("key", false);
            }
        } else if (SyncAgentConstants.DataType.RECORD.equals(module)) {
            bundle.putBoolean("key", true);
        } else if (SyncAgentConstants.DataType.CONTACT.equals(module)) {
            bundle.putBoolean("key", true);
        } else if (SyncAgentConstants.DataType.BOOKMARK.equals(module) || SyncAgentConstants.DataType.NEWS.equals(module)) {
            bundle.putBoolean("key", true);
        } else {
            bundle.putBoolean("key", false);
        }
        return bundle;
    }

    /**
     * The arg of call() arrives here as method and picks the handler by exact match; any unlisted
     * name, null included, falls through to the subclass's queryUnknownCall. Example:
     * call("get_cloud_status", "query_all", b) reaches queryAll(context, b).
     */
    private Bundle dispatchCloudStatusQuery(@Nullable String method, @Nullable Bundle args) {
        Context context = getContext();
        if (context == null) {
            Logger.error("BaseStatusProvider", "return result null by context null");
            return null;
        }

        if (TextUtils.equals("query_select", method)) {
            return querySelect(context, args);
        } else if (TextUtils.equals("query_all_cloud_switch_status_and_backup_status", method)) {
            return queryPeldaVanAndBackupStatus(context);
        } else if (TextUtils.equals("query_all", method)) {
            return queryAll(context, args);
        } else if (TextUtils.equals("query_long_data", method)) {
            return getLongDataStatus(context, args);
        } else if (TextUtils.equals("query_all_module_is_open", method)) {
            return queryAllModuleIsOpen(context);
        } else if (TextUtils.equals("query_support_module_switch_guide", method)) {
            return getSwitchGuideSupport(args);
        } else if (TextUtils.equals("open_one_module_switch", method)) {
            return openOneModuleSwitch(context, args);
        } else if (TextUtils.equals("has_agree_user_agreement", method)) {
            return getAgreementStatus(context);
        } else if (TextUtils.equals("should_show_education_screen", method)) {
            return getEducationScreenStatus(context);
        } else if (TextUtils.equals("query_all_status", method)) {
            return queryAllStatus(context);
        } else {
            return queryUnknownCall(context, args);
        }
    }

    /**
     * Answers should_show_education_screen with StatusHelper.shouldShowEducationScreen() under
     * "key", logging the value before returning it.
     */
    private Bundle getEducationScreenStatus(Context context) {
        Bundle bundle = new Bundle();
        boolean isAgreed = StatusHelper.shouldShowEducationScreen();
        Logger.error("BaseStatusProvider", "shouldShowEducationScreen    agree = " + isAgreed);
        bundle.putBoolean("key", isAgreed);
        return bundle;
    }

    /**
     * Reports one ProviderCallEvent per call, carrying the restriction flag as text, the caller's
     * package (empty when unknown), the outer method as mode and arg as op.
     */
    private void traceProviderCall(String mode, String op) {
        //埋点打印调用方包名和接口名、接口入参
        try {
            String isPrivacyOn = String.valueOf(CommonUtils.isFeatureRestricted());
            //调用方包名
            String callerPkgName = getCallingPackage();
            if (callerPkgName == null) {
                callerPkgName = "";
            }
            zk.StatisticsReporter.getInstance().report(ProviderCallEvent.build(isPrivacyOn, callerPkgName, mode, op));
        } catch (Exception e) {
            Logger.error("BaseStatusProvider", "traceProviderCall, exception = " + e.getMessage());
        }
    }

    /**
     * Entry point for ContentResolver.call on this provider: the outer method selects a family of
     * queries and arg names the query inside it.
     */
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle args) {

        try {
            Logger.info("BaseStatusProvider", " CallingPackage = " + getCallingPackage() + " method = " + method + " arg = " + arg);
            //此接口调用收单一下归因到调用接口的包名下面
            traceProviderCall(method, arg);

            if ("get_cloud_status".equals(method)) {
                return dispatchCloudStatusQuery(arg, args);
            } else if ("get_cloud_nortatec_function".equals(method)) {
                return getSupportFunctionStatus(arg, args);
            }
            // Unrecognised outer names go to the base ContentProvider.call, which returns null.
            return super.call(method, arg, args);
        } catch (Exception e) {
            Logger.error("BaseStatusProvider", " Exception = " + e + "\n msg= " + e.getLocalizedMessage());
        }

        return null;
    }


    /**
     * Row access is not served because all data goes through call(): query, getType and insert
     * return null, and update and delete report 0 rows.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }


    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    /**
     * Returning true reports a successful load; nothing is prepared here because every answer is
     * computed per call.
     */
    @Override
    public boolean onCreate() {
        Logger.debug("BaseStatusProvider","onCreate");
        return true;
    }


    /*************************子类实现方法*********************************/

    /**
     * 子类实现，返回各模块的开关是否打开
     */
    protected abstract Bundle queryAll(Context context, Bundle args);

    /**
     * 子类实现，获取整个云空间开关和各模块备份状态
     */
    protected abstract Bundle queryPeldaVanAndBackupStatus(Context context);

    /**
     * 子类实现，获取所有模块的状态
     */
    protected abstract Bundle queryAllStatus(Context context);

    /**
     * 子类实现，查询所有模块的开启和关闭状态
     */
    protected abstract Bundle queryAllModuleIsOpen(Context context);


    /**
     * 子类实现，处理 query_select 查询
     */
    protected abstract Bundle querySelect(Context context, Bundle args);

    /**
     * 子类实现，处理其余未匹配的查询
     */
    protected abstract Bundle queryUnknownCall(@NonNull Context context, Bundle args);

    /**
     * 子类实现，打开某个模块的开关
     */
    protected abstract Bundle openOneModuleSwitch(Context context, Bundle args);
}
