/*
 * Reads split APK details for an installed package through one process-wide instance bound to the
 * application context. getSplitInfos returns one SplitInfo per split, typed config or feature by
 * name, and getBaseSplitInfo describes the base APK under the name "base". Both methods look up
 * the package info, the version and the signatures the same way, and they hash the APK file only
 * when asked to.
 */
package backup.split;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import androidx.annotation.ChecksSdkIntAtLeast;

import app.context.GlobalContext;

import com.heytap.cloud.commonbase.utils.Md5Utils;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;

import backup.util.SignatureUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplitInfoReader {
    /**
     * True from API 22 on, because the check is SDK_INT greater than LOLLIPOP; below that
     * getSplitInfos returns null at once.
     */
    @ChecksSdkIntAtLeast(api = 22)
    private static final boolean supportsSplits = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP;
    private Context context;

    /**
     * Holder is loaded on the first getInstance call, so the instance and its context lookup are
     * created lazily and only once, under the JVM's class initialization guarantees.
     */
    private static class Holder {
        public static SplitInfoReader instance = new SplitInfoReader(GlobalContext.getContext());
    }

    public static SplitInfoReader getInstance() {
        return Holder.instance;
    }

    public List<SplitInfo> getSplitInfos(String pkg, boolean isNeedMd5) {
        if (!supportsSplits) {
            return null;
        }
        PackageInfo packageInfo = ThirdAppInfoHelper.getPackageInfo2(this.context, pkg, 0);
        if (packageInfo == null) {
            return null;
        }
        long version = ThirdAppInfoHelper.getInstalledVersionCode(this.context, pkg);
        // Signature data is read once and shared by every split entry of the package.
        String sign = SignatureUtil.getPublicKey(this.context, pkg);
        List<String> signList = SignatureUtil.getApkSignList(this.context, pkg);
        String[] splitNames = packageInfo.splitNames;
        String[] splitSourceDirs = packageInfo.applicationInfo.splitSourceDirs;
        // A package with no splits gives null rather than an empty list, so callers must check for
        // null.
        if (splitNames == null || splitNames.length <= 0 || splitSourceDirs == null || splitSourceDirs.length <= 0) {
            return null;
        }
        int[] splitRevisionCodes;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            splitRevisionCodes = packageInfo.splitRevisionCodes;
        } else {
            splitRevisionCodes = new int[splitSourceDirs.length];
            for (int i = 0; i < splitRevisionCodes.length; i++) {
                PackageInfo archPackageInfo = ThirdAppInfoHelper.getArchivePackageInfo(this.context,
                        splitSourceDirs[i], 0);
                splitRevisionCodes[i] = archPackageInfo.applicationInfo.metaData.getInt(
                        "android.revisionCode");
            }
        }
        List<SplitInfo> splitInfos = new ArrayList<>();
        // splitNames, splitSourceDirs and splitRevisionCodes are read at the same index, so they
        // are treated as parallel arrays that describe the same split.
        for (int i2 = 0; i2 < splitNames.length; i2++) {
            String md5 = "";
            if (isNeedMd5) {
                md5 = Md5Utils.md5OfFile(new File(splitSourceDirs[i2]));
            }
            // For example, a split named config.arm64_v8a is typed config, and one named camera is
            // typed feature.
            splitInfos.add(new SplitInfo(pkg, version, splitNames[i2], splitRevisionCodes[i2],
                    splitSourceDirs[i2], md5, SplitNameUtils.isConfigSplit(splitNames[i2]) ?
                    "config" : "feature", sign, signList));
        }
        return splitInfos;
    }

    public SplitInfo getBaseSplitInfo(String pkg, boolean isNeedMd5) {
        PackageInfo packageInfo = ThirdAppInfoHelper.getPackageInfo2(this.context, pkg, 0);
        if (packageInfo == null) {
            return null;
        }
        long version = ThirdAppInfoHelper.getInstalledVersionCode(this.context, pkg);
        String sourceDir = packageInfo.applicationInfo.sourceDir;
        // baseRevisionCode is read only on API 22 and up; older devices get 0.
        int revisionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ? packageInfo.baseRevisionCode : 0;
        String md5 = "";
        if (isNeedMd5) {
            md5 = Md5Utils.md5OfFile(new File(sourceDir));
        }
        String sign = SignatureUtil.getPublicKey(this.context, pkg);
        List<String> signList = SignatureUtil.getApkSignList(this.context, pkg);
        return new SplitInfo(pkg, version, "base", revisionCode, sourceDir, md5, "base", sign,
                signList);
    }

    /**
     * With a null context the field stays null and is passed as is to every helper call.
     */
    private SplitInfoReader(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }
}
