/*
 * Works out and caches two app-private directory paths: the internal files directory, and a
 * download_file folder under the cache directory that is created when it is missing. Both paths
 * end with a separator. The static fields are filled when the class loads. If no context is
 * available at that point they hold "", and each getter tries again on every call until a context
 * exists. getUserDir adds a per-user subfolder to one of these roots, creates it on disk, and
 * returns "" when the root cannot be worked out.
 */
package com.cloud.framework.io.impl;

import android.content.Context;
import android.text.TextUtils;

import app.context.GlobalContext;

import java.io.File;

public class StorageDirs {
  private static String filesDirPath = initFilesDirPath();
  private static String downloadDirPath = initDownloadDirPath();

  /**
   * Returns "" rather than null when there is no context, so callers can test the result with
   * TextUtils.isEmpty.
   */
  private static String initFilesDirPath() {
    Context ctx = GlobalContext.getContext();
    if (ctx == null) {
      return "";
    }
    return ctx.getFilesDir().getAbsolutePath() + File.separator;
  }

  /**
   * The userId is ignored, and every user gets 4194304 bytes, which is 4 × 1024 × 1024 (4 MiB).
   */
  public static int getMaxFileSize(String userId) {
    return 4194304;
  }

  public static String getFilesDirPath() {
    if (TextUtils.isEmpty(filesDirPath)) {
      filesDirPath = initFilesDirPath();
    }
    return filesDirPath;
  }

  public static String getDownloadDirPath() {
    if (TextUtils.isEmpty(downloadDirPath)) {
      downloadDirPath = initDownloadDirPath();
    }
    return downloadDirPath;
  }

  public static String getUserDir(String userId) {
    String userDir;
    String cloudRoot;
    //私密保险箱缓存放在download_file目录下
    if (TextUtils.equals("privatesafe", userId)) {
      cloudRoot = getDownloadDirPath();
      if (TextUtils.isEmpty(cloudRoot)) {
        return "";
      }
      // For example, with a cache directory of /c the result is /c/download_file/privatesafe/.
      userDir = cloudRoot + userId + File.separator;
      File file = new File(userDir);
      if (!file.exists()) {
        file.mkdirs();
      }
      return userDir;
    } else {
      if (TextUtils.isEmpty(getFilesDirPath())) {
        return "";
      }
      cloudRoot = getFilesDirPath();
      // Any other id goes under the files directory, so with /f as that directory, userId u1
      // becomes /f/u1/.
      userDir = cloudRoot + userId + File.separator;
      File file = new File(userDir);
      if (!file.exists()) {
        file.mkdirs();
      }
      return userDir;
    }
  }

  private static String initDownloadDirPath() {
    Context ctx = GlobalContext.getContext();
    if (ctx == null) {
      return "";
    }
    String userDir =
        ctx.getCacheDir().getAbsolutePath()
            + File.separator
            + "download_file"
            + File.separator;
    File file = new File(userDir);
    if (!file.exists()) {
      file.mkdirs();
    }
    return userDir;
  }
}
