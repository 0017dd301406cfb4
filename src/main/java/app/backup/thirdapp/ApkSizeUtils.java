/*
 * Measures an installed package's on-disk size by listing its base APK and split APKs through
 * SplitInfoReader and summing the lengths of their files.
 */
package app.backup.thirdapp;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backup.split.SplitInfo;
import backup.split.SplitInfoReader;

public class ApkSizeUtils {

    public static List<SplitInfo> getPackageInfos(String packageName, boolean containSplitFilter) {
        List<SplitInfo> res = new ArrayList<>();

        // Without a base split the package is treated as absent, so its splits are not read and an
        // empty list comes back.
        SplitInfo baseSplit = SplitInfoReader.getInstance().getBaseSplitInfo(packageName, containSplitFilter);
        if (baseSplit == null) {
            return res;
        }

        res.add(baseSplit);

        List<SplitInfo> splitApps = SplitInfoReader.getInstance().getSplitInfos(packageName, containSplitFilter);
        if (splitApps != null && !splitApps.isEmpty()) {
            res.addAll(splitApps);
        }
        return res;
    }

    public static long getPackageTotalSize(String packageName) {
        long totalSize = 0;

        List<SplitInfo> allPackageList =  getPackageInfos(packageName, false);
        if (allPackageList == null || allPackageList.isEmpty()) {
            return totalSize;
        }

        for (SplitInfo packageInfo : allPackageList) {
            if (packageInfo == null || TextUtils.isEmpty(packageInfo.getSourceCodePath())) {
                continue;
            }
            File file = new File(packageInfo.getSourceCodePath());
            // File.length gives 0 for a path that does not exist, so a missing file adds nothing;
            // e.g. a 10 MB base plus one 2 MB split gives 12 MB.
            totalSize += file.length();
        }

        return totalSize;
    }

}
