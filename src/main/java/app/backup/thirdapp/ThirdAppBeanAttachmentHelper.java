/*
 * Builds the ThirdAppBeanAttachmentInfo records that describe one APK of an app, and reads or
 * patches those records through a ThirdAppBean. Four builders cover different sources: a download
 * response for the base APK or one feature split, an ExistApkInfo paired with a SplitInfo, and a
 * SplitInfo alone. Each builder stamps apkType "base" or "feature", or copies the split's own
 * type, so later code can tell a base APK from its splits. fillLogoInfo is shared by the two
 * download-based builders. The per-field getters return a fixed fallback ("" or -1) when the bean
 * or its attachment is null, so callers can use them without their own null checks.
 */
package app.backup.thirdapp;

import android.text.TextUtils;

import utils.CloudLog;
import backup.split.SplitInfo;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBeanAttachmentInfo;
import com.heytap.cloud.backuprestore.module.filetrans.upload.bean.AppSourceType;
import com.heytap.cloud.backuprestore.net.request.ApkDownloadRspData;
import com.heytap.cloud.backuprestore.net.request.ApkFeatureRspInfo;
import com.heytap.cloud.backuprestore.net.request.ApkLogoDownloadInfo;
import com.heytap.cloud.backuprestore.net.request.ExistApkInfo;
import com.heytap.cloud.backuprestore.net.request.FeatureInfoRsp;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;

/**
 * Every member is static and each builder returns a new attachment object, so no state is shared
 * between calls.
 */
public class ThirdAppBeanAttachmentHelper {
    private static final String TAG = "ThirdAppBeanAttachmentHelper";

    /**
     * Base-APK attachment from a download response. Split name and apk type are both "base", and
     * the feature version is fixed at 0. Name, version, signature and store state are copied
     * straight from the response. Logo fields are added only when the response carries logo info.
     */
    public static ThirdAppBeanAttachmentInfo buildBaseApkAttachment(ApkDownloadRspData apkDownloadRspData) {
        ThirdAppBeanAttachmentInfo attachmentInfo = new ThirdAppBeanAttachmentInfo();
        attachmentInfo.setAppPkgName(apkDownloadRspData.getAppPkgName());
        attachmentInfo.setAppName(apkDownloadRspData.getAppName());
        attachmentInfo.setAppVersionCode(apkDownloadRspData.getAppVersionCode());
        attachmentInfo.setSplitName("base");
        attachmentInfo.setFeatureVersionCode(0L);
        attachmentInfo.setApkType("base");
        attachmentInfo.setSign(apkDownloadRspData.getAppSign());
        attachmentInfo.setAppState(apkDownloadRspData.getAppState());
        fillLogoInfo(apkDownloadRspData.getLogoDownloadInfo(), attachmentInfo);

        return attachmentInfo;
    }

    /**
     * Works like buildBaseApkAttachment, except that split name and feature version come from the
     * given feature entry and the type is "feature". App-level fields still come from the parent
     * response, so every split built from one response shares its package, version, signature and
     * state.
     */
    public static ThirdAppBeanAttachmentInfo buildFeatureApkAttachment(ApkDownloadRspData apkDownloadRspData,
            ApkFeatureRspInfo apkFeatureRspInfo) {
        ThirdAppBeanAttachmentInfo attachmentInfo = new ThirdAppBeanAttachmentInfo();
        attachmentInfo.setAppPkgName(apkDownloadRspData.getAppPkgName());
        attachmentInfo.setAppName(apkDownloadRspData.getAppName());
        attachmentInfo.setAppVersionCode(apkDownloadRspData.getAppVersionCode());
        attachmentInfo.setSplitName(apkFeatureRspInfo.getFeatureName());
        attachmentInfo.setFeatureVersionCode(apkFeatureRspInfo.getRevisionCode());
        attachmentInfo.setApkType("feature");
        attachmentInfo.setSign(apkDownloadRspData.getAppSign());
        attachmentInfo.setAppState(apkDownloadRspData.getAppState());
        fillLogoInfo(apkDownloadRspData.getLogoDownloadInfo(), attachmentInfo);
        return attachmentInfo;
    }

    /**
     * Base-APK attachment from an ExistApkInfo record. Unlike the download builders, it sets app
     * source and the signature list taken from splitInfo. It sets only the icon id rather than all
     * four logo fields, and it sets no app state.
     */
    public static ThirdAppBeanAttachmentInfo buildExistAppAttachment(ExistApkInfo existApkInfo, SplitInfo splitInfo) {
        ThirdAppBeanAttachmentInfo attachmentInfo = new ThirdAppBeanAttachmentInfo();
        String packageName = existApkInfo.getAppPkgName();
        attachmentInfo.setAppPkgName(packageName);
        // An empty name in the record falls back to a lookup by package name through
        // ThirdAppInfoHelper.
        if (!TextUtils.isEmpty(existApkInfo.getAppName())) {
            attachmentInfo.setAppName(existApkInfo.getAppName());
        } else {
            attachmentInfo.setAppName(ThirdAppInfoHelper.getAppName(packageName));
        }
        // The version code arrives as a string. If parsing throws, for example on "12a" or null,
        // the error is logged and -1 is stored, so the build still completes.
        long versionCode = -1;
        try {
            versionCode = Long.parseLong(existApkInfo.getAppVersionCode());
        } catch (Exception e) {
            CloudLog.error(TAG,
                    "buildExistAppAttachments parseLong err,existApkInfo.getAppVersionCode="
                            + existApkInfo.getAppVersionCode());
        }
        attachmentInfo.setAppVersionCode(versionCode);
        attachmentInfo.setSign(existApkInfo.getAppSign());
        attachmentInfo.setAppIcon(existApkInfo.getLogoOcloudId());
        attachmentInfo.setAppSource(existApkInfo.getAppSource());
        attachmentInfo.setFeatureVersionCode(0L);
        attachmentInfo.setSplitName("base");
        attachmentInfo.setApkType("base");
        attachmentInfo.setSignList(splitInfo.getSignList());
        return attachmentInfo;
    }

    /**
     * Feature-split counterpart of buildExistAppAttachment. App-level fields are filled the same
     * way, while split name and revision come from the feature response.
     */
    public static ThirdAppBeanAttachmentInfo buildExistFeatureAttachment(ExistApkInfo existApkInfo,
            FeatureInfoRsp apkFeatureRspInfo, SplitInfo splitInfo) {
        ThirdAppBeanAttachmentInfo attachmentInfo = new ThirdAppBeanAttachmentInfo();
        String packageName = existApkInfo.getAppPkgName();
        attachmentInfo.setAppPkgName(packageName);
        if (!TextUtils.isEmpty(existApkInfo.getAppName())) {
            attachmentInfo.setAppName(existApkInfo.getAppName());
        } else {
            attachmentInfo.setAppName(ThirdAppInfoHelper.getAppName(packageName));
        }
        long appVersionCode = -1;
        try {
            appVersionCode = Long.parseLong(existApkInfo.getAppVersionCode());
        } catch (Exception e) {
            CloudLog.error(TAG,
                    "buildExistAppAttachments parseLong err,existApkInfo.getAppVersionCode="
                            + existApkInfo.getAppVersionCode());
        }
        attachmentInfo.setAppVersionCode(appVersionCode);
        attachmentInfo.setSign(existApkInfo.getAppSign());
        attachmentInfo.setAppIcon(existApkInfo.getLogoOcloudId());
        attachmentInfo.setAppSource(existApkInfo.getAppSource());
        attachmentInfo.setSplitName(apkFeatureRspInfo.getFeatureName());
        // The revision code is also a string here. A failed parse leaves -1 as the stored feature
        // version instead of aborting the build.
        long featureVersionCode = -1;
        try {
            featureVersionCode = Long.parseLong(apkFeatureRspInfo.getRevisionCode());
        } catch (Exception e) {
            CloudLog.error(TAG,
                    "buildExistAppAttachments parseLong err,existApkInfo.getAppVersionCode="
                            + existApkInfo.getAppVersionCode());
        }
        attachmentInfo.setFeatureVersionCode(featureVersionCode);
        attachmentInfo.setSignList(splitInfo.getSignList());
        attachmentInfo.setApkType("feature");
        return attachmentInfo;
    }

    /**
     * Builds an attachment from split metadata alone, with no server response. The app name is
     * always looked up by package name, the apk type is whatever SplitInfo reports, and the source
     * is fixed to CLOUD_PRIVATE.
     */
    public static ThirdAppBeanAttachmentInfo buildAttachmentFromInfo(SplitInfo splitInfo) {
        ThirdAppBeanAttachmentInfo attachmentInfo = new ThirdAppBeanAttachmentInfo();
        String packageName = splitInfo.getPackageName();
        attachmentInfo.setAppPkgName(packageName);
        attachmentInfo.setAppName(ThirdAppInfoHelper.getAppName(packageName));
        attachmentInfo.setAppVersionCode(splitInfo.getVersionCode());
        attachmentInfo.setSplitName(splitInfo.getSplitName());
        attachmentInfo.setFeatureVersionCode(splitInfo.getRevisionCode());
        attachmentInfo.setApkType(splitInfo.getSplitType());
        attachmentInfo.setSign(splitInfo.getSign());
        attachmentInfo.setSignList(splitInfo.getSignList());
        attachmentInfo.setAppSource(AppSourceType.CLOUD_PRIVATE.getType());
        return attachmentInfo;
    }

    /**
     * Copies icon id, md5, size and download URL from the logo info. A null on either argument
     * makes this a no-op, so a response without logo info leaves the icon fields unset.
     */
    public static void fillLogoInfo(ApkLogoDownloadInfo apkLogoDownloadInfo, ThirdAppBeanAttachmentInfo attachmentInfo) {
        if (apkLogoDownloadInfo == null || attachmentInfo == null) {
            return;
        }
        attachmentInfo.setAppIcon(apkLogoDownloadInfo.getOcloudId());
        attachmentInfo.setAppIconMd5(apkLogoDownloadInfo.getMd5());
        attachmentInfo.setAppIconSize(apkLogoDownloadInfo.getSize());
        attachmentInfo.setAppIconDownloadUrl(apkLogoDownloadInfo.getDownloadUrl());
    }

    /**
     * Returns "" when there is no bean or attachment, so checks such as "base".equals(...) treat
     * such beans as non-base.
     */
    public static String getApkType(ThirdAppBean thirdAppBean) {
        if (thirdAppBean == null) {
            return "";
        }

        ThirdAppBeanAttachmentInfo attachmentInfo = thirdAppBean.getThirdAppBeanAttachmentInfo();
        if (attachmentInfo == null) {
            return "";
        }

        return attachmentInfo.getApkType();
    }

    public static String getAppName(ThirdAppBean thirdAppBean) {
        if (thirdAppBean == null) {
            return "";
        }

        ThirdAppBeanAttachmentInfo attachmentInfo = thirdAppBean.getThirdAppBeanAttachmentInfo();
        if (attachmentInfo == null) {
            return "";
        }

        return attachmentInfo.getAppName();
    }

    /**
     * -1 is the not-available value for this getter and for the other int and long getters below.
     */
    public static int getAppSource(ThirdAppBean thirdAppBean) {
        if (thirdAppBean == null) {
            return -1;
        }

        ThirdAppBeanAttachmentInfo attachmentInfo = thirdAppBean.getThirdAppBeanAttachmentInfo();
        if (attachmentInfo == null) {
            return -1;
        }

        return attachmentInfo.getAppSource();
    }

    /**
     * Returns the same -1 fallback. Callers compare the result with the download response's
     * store-state constants.
     */
    public static int getAppState(ThirdAppBean thirdAppBean) {
        if (thirdAppBean == null) {
            return -1;
        }

        ThirdAppBeanAttachmentInfo attachmentInfo = thirdAppBean.getThirdAppBeanAttachmentInfo();
        if (attachmentInfo == null) {
            return -1;
        }

        return attachmentInfo.getAppState();
    }

    public static String getAppIcon(ThirdAppBean thirdAppBean) {
        if (thirdAppBean == null) {
            return "";
        }

        ThirdAppBeanAttachmentInfo attachmentInfo = thirdAppBean.getThirdAppBeanAttachmentInfo();
        if (attachmentInfo == null) {
            return "";
        }

        return attachmentInfo.getAppIcon();
    }

    public static String getAppIconDownloadUrl(ThirdAppBean thirdAppBean) {
        if (thirdAppBean == null) {
            return "";
        }

        ThirdAppBeanAttachmentInfo attachmentInfo = thirdAppBean.getThirdAppBeanAttachmentInfo();
        if (attachmentInfo == null) {
            return "";
        }

        return attachmentInfo.getAppIconDownloadUrl();
    }

    public static String getAppIconMd5(ThirdAppBean thirdAppBean) {
        if (thirdAppBean == null) {
            return "";
        }

        ThirdAppBeanAttachmentInfo attachmentInfo = thirdAppBean.getThirdAppBeanAttachmentInfo();
        if (attachmentInfo == null) {
            return "";
        }

        return attachmentInfo.getAppIconMd5();
    }

    /**
     * -1L and -1 on the two null paths are the same long value.
     */
    public static long getAppIconSize(ThirdAppBean thirdAppBean) {
        if (thirdAppBean == null) {
            return -1L;
        }

        ThirdAppBeanAttachmentInfo attachmentInfo = thirdAppBean.getThirdAppBeanAttachmentInfo();
        if (attachmentInfo == null) {
            return -1;
        }

        return attachmentInfo.getAppIconSize();
    }

    public static String getAppPkgName(ThirdAppBean thirdAppBean) {
        if (thirdAppBean == null) {
            return "";
        }

        ThirdAppBeanAttachmentInfo attachmentInfo = thirdAppBean.getThirdAppBeanAttachmentInfo();
        if (attachmentInfo == null) {
            return "";
        }

        return attachmentInfo.getAppPkgName();
    }

    public static String getSplitName(ThirdAppBean thirdAppBean) {
        if (thirdAppBean == null) {
            return "";
        }

        ThirdAppBeanAttachmentInfo attachmentInfo = thirdAppBean.getThirdAppBeanAttachmentInfo();
        if (attachmentInfo == null) {
            return "";
        }

        return attachmentInfo.getSplitName();
    }

    public static long getAppVersionCode(ThirdAppBean thirdAppBean) {
        if (thirdAppBean == null) {
            return -1;
        }

        ThirdAppBeanAttachmentInfo attachmentInfo = thirdAppBean.getThirdAppBeanAttachmentInfo();
        if (attachmentInfo == null) {
            return -1;
        }

        return attachmentInfo.getAppVersionCode();
    }

    /**
     * Unlike the getters, this method writes. If the bean has no attachment, a new empty one is
     * created and given the icon id, and the setter call below is what attaches that new object to
     * the bean. A null bean is ignored.
     */
    public static void setAppIcon(ThirdAppBean thirdAppBean, String ocloudId) {
        if (thirdAppBean == null) {
            return;
        }

        ThirdAppBeanAttachmentInfo attachmentInfo = thirdAppBean.getThirdAppBeanAttachmentInfo();
        if (attachmentInfo == null) {
            attachmentInfo = new ThirdAppBeanAttachmentInfo();
        }
        attachmentInfo.setAppIcon(ocloudId);
        thirdAppBean.setThirdAppBeanAttachmentInfo(attachmentInfo);
    }
}
