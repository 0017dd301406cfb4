package com.heytap.clouddisk.module.collection;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.cloud.disk.TransferType;
import com.heytap.cloud.disk.db.DalneTiaTransferDbManager;
import com.heytap.cloud.disk.transfer.TransferTypeDispatcher;
import com.heytap.cloud.disk.transfer.task.TransferTaskListener;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer;
import com.heytap.sdk.clouddisk.collection.DiskCollectParams;
import com.nearme.dalnetia.module.collection.DiskCollectErrCode;
import com.nearme.dalnetia.util.DalneTiaUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import account.manager.CloudAccountManager;
import app.context.GlobalContext;
import logging.Logger;

/**
 * The disk's collection for other apps: checks what the disk needs before it takes a module's
 * files (privacy agreement, file access, sign-in, the disk switch, cloud space), and puts the
 * handed files into the disk's upload list. Each uploaded file is reported to the callbacks
 * registered under its module (DalneTiaCollectService.CollectHandler, what 2).
 */
final class CollectManager2 {

    private static final String TAG = "CollectManager2";
    static final int CODE_PASS = 0;
    static final int CODE_ERROR = 1;
    static final int CODE_SWITCH_OFF = 2;
    /** 3 and 4 as the disk's upload service answers them (CloudDiskResult). */
    static final int CODE_CTA = 3;
    static final int CODE_FILE_PERMISSION = 4;
    static final int CODE_NOT_LOGIN = 403;

    /** Uri of a collected file not yet uploaded, to the module that handed it in. */
    private static final Map<String, String> sCollecting = new ConcurrentHashMap<>();
    private static final TransferTaskListener sUploadListener = transfer -> {
        String uri = transfer.getUri();
        String module = Integer.valueOf(4).equals(transfer.getTransferStatus()) && uri != null ? sCollecting.remove(uri) : null;
        if (module != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            uris.add(Uri.parse(uri));
            Bundle data = new Bundle();
            data.putParcelableArrayList("uri", uris);
            send(2, module, data);
        }
    };
    private static boolean sListening;

    private CollectManager2() {
    }

    /**
     * notifyPass: also tell the module's callbacks when every condition passes (what 0);
     * needFileAccess: the files will be read, so the disk's file permission is needed too.
     */
    static int checkCondition(String module, boolean notifyPass, boolean needFileAccess) {
        Context context = GlobalContext.getContext();
        CloudAccountManager account = CloudAccountManager.getInstance();
        int code;
        if (TextUtils.isEmpty(module)) {
            code = CODE_ERROR;
        } else if (!CloudPrivacyManager.isAgreed(context)) {
            code = CODE_CTA;
        } else if (needFileAccess && !DalneTiaUtil.checkFilePermission(context)) {
            code = CODE_FILE_PERMISSION;
        } else if (!account.isLogin2()) {
            code = CODE_NOT_LOGIN;
        } else if (!account.isModuleEnabled("com.heytap.cloudDalneTiaSetting")) {
            code = CODE_SWITCH_OFF;
        } else if (isCloudSpaceShort()) {
            code = DiskCollectErrCode.CODE_SPACE_NOT_ENOUGH;
        } else {
            code = CODE_PASS;
        }
        Logger.debug(TAG, "checkCondition module: " + module + " code: " + code);
        if (code == CODE_PASS && notifyPass) {
            send(0, module, null);
        }
        return code;
    }

    static int collect(String module, List<DiskCollectParams> params) {
        int code = checkCondition(module, false, true);
        if (code != CODE_PASS) {
            return code;
        }
        List<Uri> uris = new ArrayList<>();
        if (params != null) {
            for (DiskCollectParams item : params) {
                if (item != null && item.uri != null) {
                    uris.add(item.uri);
                    sCollecting.put(item.uri.toString(), module);
                }
            }
        }
        synchronized (CollectManager2.class) {
            if (!sListening) {
                sListening = true;
                TransferTypeDispatcher.INSTANCE.registerListener(TransferType.TYPE_UPLOAD, sUploadListener);
            }
        }
        List<Uri> handed = new ArrayList<>(uris);
        // Drops from uris each uri whose file can't be read.
        DalneTiaUtil.execUploadFileInBackground(uris);
        handed.removeAll(uris);
        for (Uri uri : handed) {
            sCollecting.remove(uri.toString());
        }
        return uris.isEmpty() ? CODE_ERROR : CODE_PASS;
    }

    /** An upload of the disk failed for lack of cloud space (failReason 2), as its transfer list shows. */
    private static boolean isCloudSpaceShort() {
        for (DalneTiaTransfer transfer : DalneTiaTransferDbManager.INSTANCE.getListByTransferTypeAndStatus(TransferType.TYPE_UPLOAD, 3)) {
            if (Integer.valueOf(2).equals(transfer.getFailReason())) {
                return true;
            }
        }
        return false;
    }

    private static void send(int what, String module, Bundle data) {
        DalneTiaCollectService.CollectHandler handler = DalneTiaCollectService.getHandler();
        if (handler == null) {
            Logger.error(TAG, "send " + what + " no service for module: " + module);
            return;
        }
        Message msg = handler.obtainMessage(what, module);
        if (data != null) {
            msg.setData(data);
        }
        handler.sendMessage(msg);
    }
}
