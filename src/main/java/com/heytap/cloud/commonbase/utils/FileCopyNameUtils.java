/*
 * Builds a new name for a copy of a file by adding or raising a numeric "_N" suffix before the
 * extension. makeCopyName splits the name at its last dot and checks whether the part before it
 * already ends in a number. nextAvailableName then tests the candidate name plus extension on the
 * file system and counts upward until no such file exists.
 */
package com.heytap.cloud.commonbase.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;

import utils.CloudLog;

public class FileCopyNameUtils {

    @Nullable
    public static String makeCopyName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String copyName;
        String extension;
        String prefix;
        // A name without a dot, such as "readme", gets no copy name and returns null; the
        // extension keeps its leading dot.
        int typeIndex = fileName.lastIndexOf(".");
        if (typeIndex < 0) {
            return null;
        }
        extension = fileName.substring(typeIndex);
        prefix = fileName.substring(0, typeIndex);
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        //重复规则：添加"_数字"到文件名称，确保唯一
        if (prefix.contains("_")) {
            String suffix = prefix;
            // Pieces from split never contain "_", so this loop ends after one pass with the last
            // piece; "photo_3" gives "3".
            while (suffix.contains("_")) {
                String[] split = prefix.split("_");
                suffix = split.length > 0 ? split[split.length - 1] : "";
            }
            if (suffix.matches("[0-9]+")) {
                try {
                    // A digit run too long for a long throws here, and the name then falls back to
                    // getting a new "_1"-style suffix appended.
                    long suffixNum = Long.parseLong(suffix);
                    prefix = nextAvailableName(extension, prefix, suffixNum);
                } catch (Exception e) {
                    CloudLog.error("FileNameUtil", "error: " + e.getMessage());
                    prefix = nextAvailableName(extension, prefix, 0);
                }
            } else {
                prefix = nextAvailableName(extension, prefix, 0);
            }
        } else {
            prefix = nextAvailableName(extension, prefix, 0);
        }
        copyName = prefix + extension;
        CloudLog.debug("FileNameUtil", "new copy name is " + copyName);
        return copyName;
    }

    /**
     * With suffix 3 and prefix "photo_3" the format keeps "photo_" and tries "photo_4" first. With
     * suffix 0 it appends instead, so "report" tries "report_1" and "photo_0" tries "photo_0_1".
     */
    private static String nextAvailableName(String extension, String prefix, long suffix) {
        long nextSuffix;
        String nameFormat;
        if (suffix == 0) {
            nextSuffix = suffix + 1;
            nameFormat = prefix + "_";
        } else {
            nextSuffix = suffix + 1;
            nameFormat = prefix.substring(0, prefix.lastIndexOf("_") + 1);
        }
        String nextName = nameFormat + nextSuffix;
        File file = new File(nextName + extension);
        while (file.exists()) {
            nextSuffix += 1;
            nextName = nameFormat + nextSuffix;
            file = new File(nextName + extension);
        }
        return nextName;
    }
}
