package com.nearme.dalnetia.util;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;
import com.nearme.dalnetia.manager.common.DalneTiaManager;

import java.io.File;

/** Whether a transfer's local file is still there and readable, by URI in sandbox mode, else by path. */
public final class FileExist {

    private FileExist() {
    }

    public static boolean checkFileExist(CloudFileTransEntity entity) {
        if (entity == null) {
            return false;
        }
        if (DalneTiaManager.isSandboxMode(entity.getModule()) && entity.getUri() != null) {
            return checkUriAccessPermission(entity.getUri());
        }
        String path = entity.getLocalPath();
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** True when the URI can be opened for reading now. */
    public static boolean checkUriAccessPermission(Uri uri) {
        Context context = DalneTiaManager.getInstance().getContext();
        if (uri == null || context == null) {
            return false;
        }
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            return pfd != null;
        } catch (Exception e) {
            return false;
        }
    }
}
